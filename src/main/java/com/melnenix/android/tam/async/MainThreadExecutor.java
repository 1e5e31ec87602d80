/*
 * Runs submitted tasks on the main thread by posting them to one shared Handler, so each runs
 * later even when submitted from that thread.
 */
package com.melnenix.android.tam.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class MainThreadExecutor implements Executor {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void execute(Runnable runnable) {
        mainHandler.post(runnable);
    }

}
