/*
 * Receives a background task's result; onError logs the failure unless a subclass overrides it.
 */
package com.melnenix.android.base.async;

import com.melnenix.android.base.utils.Logger;

public abstract class TaskCompletionListener<T> {
    public abstract void onSuccess(T result);

    public void onError(Throwable throwable) {
        Logger.e("Task error", throwable);
    }
}
