/*
 * Base class for work whose outcome is reported to a TaskCompletionListener on the main thread.
 * submit stores the listener and the Future and hands the task to a BackgroundExecutor. After
 * call() ends, the executor posts onFinish, which reads the Future and calls onSuccess or onError.
 * When a listener is given, the Future is wrapped, so cancelling it first drops the listener and
 * calls onCancelled.
 */
package com.melnenix.android.base.async;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class BackgroundTask<T> implements CallableWithFinish<T> {
    private TaskCompletionListener<T> listener;
    private Future<T> future;

    /**
     * Synchronized with submit, so a task submitted from another thread reports only once its
     * future is stored.
     */
    @Override
    public final synchronized void onFinish() {
        TaskCompletionListener<T> listener = this.listener;
        if (listener != null) {
            try {
                // get() may wait briefly if the posted call runs before the worker has stored the
                // result. An exception thrown by call() arrives as an ExecutionException, and its
                // cause is what reaches onError.
                listener.onSuccess(future.get());
            } catch (InterruptedException e) {
                listener.onError(e);
            } catch (ExecutionException e) {
                listener.onError(e.getCause());
            }
        }
    }

    /**
     * Submits this task to the given executor.
     */
    public synchronized Future<T> submit(BackgroundExecutor executor, TaskCompletionListener<T> listener) {
        this.listener = listener;
        if (listener != null) {
            future = new CancellableFuture<T>(executor.submit(this));
        } else {
            future = executor.submit(this);
        }
        return future;
    }

    protected void onCancelled() {
        // do nothing by default
    }

    private class CancellableFuture<V> implements Future<V> {
        private final Future<V> delegate;

        public CancellableFuture(Future<V> delegate) {
            this.delegate = delegate;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // The listener is cleared before cancelling so that a later onFinish skips
            // future.get(), which would throw an uncaught CancellationException on the cancelled
            // Future.
            listener = null;
            onCancelled();
            return delegate.cancel(mayInterruptIfRunning);
        }

        @Override
        public boolean isCancelled() {
            return delegate.isCancelled();
        }

        @Override
        public boolean isDone() {
            return delegate.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            return delegate.get();
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            return delegate.get(timeout, unit);
        }
    }
}
