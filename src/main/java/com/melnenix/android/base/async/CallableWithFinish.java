package com.melnenix.android.base.async;

import java.util.concurrent.Callable;

/**
 * Callable that is notified on UI thread when finished.
 */
public interface CallableWithFinish<T> extends Callable<T> {
    /**
     * Called after call() returns or throws.
     */
    void onFinish();
}
