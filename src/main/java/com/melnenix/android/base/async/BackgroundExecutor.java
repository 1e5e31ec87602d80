/*
 * Wraps another ExecutorService so that every task it runs first sets the worker thread's Android
 * priority to the value given at construction. Callables are wrapped in ExecutorCallable, which
 * posts onFinish to the main thread once the call returns or throws, but only when the callable is
 * a CallableWithFinish. Runnables get the priority and nothing else. Shutdown, termination and
 * waiting calls pass straight to the wrapped executor, which owns the threads.
 */
package com.melnenix.android.base.async;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BackgroundExecutor implements ExecutorService {
    /**
     * Sets the priority of whichever worker thread runs the task; the priority is not reset
     * afterwards, so the thread keeps it until another wrapped task sets its own.
     */
    private static class ExecutorRunnable implements Runnable {
        private final int priority;
        private final Runnable runnable;

        public ExecutorRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            android.os.Process.setThreadPriority(priority);
            runnable.run();
        }
    }

    private static class ExecutorCallable<T> implements Callable<T> {
        private final Handler handler;
        private final int priority;
        private final Callable<T> callable;

        public ExecutorCallable(Handler handler, int priority, Callable<T> callable) {
            this.handler = handler;
            this.priority = priority;
            this.callable = callable;
        }

        @Override
        public T call() throws Exception {
            android.os.Process.setThreadPriority(priority);
            try {
                return callable.call();
            } finally {
                // This sits in finally, so onFinish is posted both on a normal return and when the
                // call throws. It goes through the handler, so it runs on the handler's thread,
                // not on the worker.
                if (callable instanceof CallableWithFinish<?>) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((CallableWithFinish<?>) callable).onFinish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Bound to the main looper once, at class load, so every onFinish posted by this class runs on
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor;
    private final int priority;

    public BackgroundExecutor(ExecutorService executor) {
        // THREAD_PRIORITY_DEFAULT is 0, the normal application priority on the Android scale,
        // where lower numbers mean higher priority.
        this(executor, android.os.Process.THREAD_PRIORITY_DEFAULT);
    }

    public BackgroundExecutor(ExecutorService executor, int priority) {
        this.executor = executor;
        this.priority = priority;
    }

    @Override
    public void execute(Runnable command) {
        // Null is rejected here because the wrapper passed on is never null; without this check
        // the delegate would accept the task and the failure would only appear later, as a
        // NullPointerException on the worker.
        if (command == null) {
            throw new NullPointerException("command cannot be null");
        }
        executor.execute(new ExecutorRunnable(priority, command));
    }

    @Override
    public void shutdown() {
        executor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (task == null) {
            throw new NullPointerException("task cannot be null");
        }
        // Only this overload and the invoke methods wrap tasks in ExecutorCallable, so only tasks
        // handed over as Callables get onFinish; Runnables given to execute or submit never do.
        return executor.submit(new ExecutorCallable<T>(mainHandler, priority, task));
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (task == null) {
            throw new NullPointerException("task cannot be null");
        }
        // The result object goes to the delegate unchanged, and its Future returns it once the
        // wrapped runnable completes.
        return executor.submit(new ExecutorRunnable(priority, task), result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) {
            throw new NullPointerException("task cannot be null");
        }
        return executor.submit(new ExecutorRunnable(priority, task));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // Each task is wrapped first so it gets the priority and the onFinish handling; the
        // delegate only ever sees the wrappers.
        Collection<? extends Callable<T>> callables = wrapCallables(tasks);
        return executor.invokeAll(callables);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
        Collection<? extends Callable<T>> callables = wrapCallables(tasks);
        return executor.invokeAll(callables, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        Collection<? extends Callable<T>> callables = wrapCallables(tasks);
        return executor.invokeAny(callables);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        Collection<? extends Callable<T>> callables = wrapCallables(tasks);
        return executor.invokeAny(callables, timeout, unit);
    }

    /**
     * Fills an ArrayList in the input's iteration order, so the Futures from invokeAll line up
     * with the caller's tasks. A null collection throws NullPointerException at size().
     */
    private <T> Collection<? extends Callable<T>> wrapCallables(Collection<? extends Callable<T>> callables) {
        Collection<ExecutorCallable<T>> processed = new ArrayList<ExecutorCallable<T>>(callables.size());
        for (Callable<T> callable : callables) {
            processed.add(new ExecutorCallable<T>(mainHandler, priority, callable));
        }
        return processed;
    }
}
