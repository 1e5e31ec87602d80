/*
 * Presents a Future of some subtype of T as a Future<T>, forwarding every call unchanged, so
 * cancellation, state, results and any thrown exception or timeout all come from the delegate.
 */
package com.melnenix.android.tam.utils;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 包装一个Future
 */
public class WrappedFuture<T> implements Future<T> {
    /**
     * The wildcard allows wrapping a Future of a subtype; values read through get are still typed
     * as T.
     */
    private final Future<? extends T> delegate;

    public WrappedFuture(Future<? extends T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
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
    public T get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }
}
