/*
 * Lets a caller block on an asynchronous Retrofit request. Retrofit calls success or failure,
 * which store the outcome and set done, while get polls done every millisecond. cancel only sets
 * the flags and does not stop the request itself.
 */
package com.melnenix.android.tam.remote;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Adapts a Retrofit callback to a Future by polling. The flags are volatile, so a waiting thread
 * sees the callback thread's result.
 */
public class FutureCallback<T> implements Future<T>, Callback<T>
{
	private volatile boolean cancelled, done;
	/**
	 * result and error are written before the volatile done flag and read only after done is seen,
	 * which is what makes them visible to the waiting thread.
	 */
	private T result;
	private RetrofitError error;

	@Override
	public void success(T t, Response response)
	{
		result = t;
		done = true;
	}

	@Override
	public void failure(RetrofitError error)
	{
		this.error = error;
		done = true;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		cancelled = true;
		done = true;
		// Always returns true, even when the request has already finished. After this call, get
		// throws CancellationException whatever success or failure stores.
		return true;
	}

	@Override
	public boolean isCancelled()
	{
		return cancelled;
	}

	@Override
	public boolean isDone()
	{
		return done;
	}

	@Override
	public T get() throws InterruptedException, ExecutionException
	{
		while (!isDone())
		{
			if (isCancelled())
				throw new InterruptedException();
			Thread.sleep(1L);
		}
		// Cancellation takes precedence over a stored result or error.
		if (isCancelled())
			throw new CancellationException();
		if (error != null)
			throw new ExecutionException(error);
		return result;
	}

	@Override
	public T get(long timeout, TimeUnit unit)
			throws InterruptedException, ExecutionException, TimeoutException
	{
		// The deadline uses wall-clock milliseconds, so a timeout of 0 throws TimeoutException on
		// the first pass unless the call is already done.
		long maxTime = System.currentTimeMillis() + unit.toMillis(timeout);
		while (!isDone())
		{
			if (isCancelled())
				throw new InterruptedException();
			if (System.currentTimeMillis() >= maxTime)
				throw new TimeoutException();
			Thread.sleep(1L);
		}
		if (isCancelled())
			throw new CancellationException();
		if (error != null)
			throw new ExecutionException(error);
		return result;
	}
}
