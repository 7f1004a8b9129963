/*
 * Runs a group of tasks on its own bounded thread pool and, once the group is shut down and
 * finished, reports whether every tracked task returned Boolean true. Only submit(Callable) and
 * the invokeAll methods record their futures in a shared list; submitted Runnables and execute run
 * untracked. The expected order is to submit, call shutdown, wait with awaitTermination() up to
 * the configured timeout, then ask allTasksSucceeded, which answers false while the pool has not
 * terminated.
 */
package com.yahoo.mobile.client.share.util;

import app.util2.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A wrapper around {@link ThreadPoolExecutor} for controlling group completion of threads. It
 * tracks the results of submitted callables and sets a maximum time to finish any pending tasks
 * within the thread pool.
 */
public class WaitForCompletionExecutorService implements ExecutorService {
    
    private static final String TAG = "WaitForCompletionExecutorService";

    private ThreadPoolExecutor mExecutor;
    /**
     * Holds at most 128 waiting tasks; once it is full and every thread is busy, the pool's
     * default policy rejects further tasks with RejectedExecutionException.
     */
    private BlockingQueue<Runnable> mRunnableQueue;
    private long mTaskTimeoutMs;
    /**
     * Futures checked by allTasksSucceeded; it grows with each tracked submission and is never
     * cleared.
     */
    private List<Future<?>> mFuturesList;

    private static final String THREADPOOL_PREFIX = "WaitForCompletionExecutorService-ThreadPool";
    /**
     * Core and maximum sizes are equal, so the pool keeps exactly four threads and the keep-alive
     * time never shrinks it.
     */
    private static final int CORE_POOL_SIZE = 4;
    private static final int MAXIMUM_POOL_SIZE = 4;
    private static final int KEEP_ALIVE_MS = 1000;
    private static final int TASK_TIMEOUT_MS = 10000;
    private static final int QUEUE_SIZE = 128;
    
    /**
     * Always returns false, so each future from it makes allTasksSucceeded report failure.
     */
    public static class BooleanCallable implements Callable<Boolean> {
        @Override
        public Boolean call() throws Exception {
            return false;
        }
    }

    public WaitForCompletionExecutorService() {
        mRunnableQueue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);
        mFuturesList = new ArrayList<Future<?>>();

        mTaskTimeoutMs = TASK_TIMEOUT_MS;
        mExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_MS,
                TimeUnit.MILLISECONDS,
                mRunnableQueue,
                new NamedThreadFactory(THREADPOOL_PREFIX));
    }

    /**
     * Keep-alive is in milliseconds, and completionTimeoutMs becomes the wait used by the
     * no-argument awaitTermination; the queue stays at 128 whatever pool sizes are given.
     */
    public WaitForCompletionExecutorService(int corePoolSize, int maximumPoolSize,
                                            long keepAliveTime, long completionTimeoutMs,
                                            String threadpoolPrefix) {
        mRunnableQueue = new LinkedBlockingQueue<Runnable>(QUEUE_SIZE);
        mFuturesList = new ArrayList<Future<?>>();

        mTaskTimeoutMs = completionTimeoutMs;
        mExecutor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.MILLISECONDS,
                mRunnableQueue,
                new NamedThreadFactory(threadpoolPrefix));
    }
    
    public boolean allTasksSucceeded() {
        // isTerminated is true only after shutdown and the end of every task, which also means
        // each future.get below returns without blocking.
        if (!isTerminated()) {
            return false;
        }

        boolean allSucceeded = true;
        for (Future<?> future : mFuturesList) {
            try {
                Object result = future.get();

                // Only a Boolean true passes; null, any other type and false all fail. For
                // example, results true, true, false give false at the third future. With no
                // tracked futures the loop is skipped and the answer is true.
                if (!(result instanceof Boolean) ||
                        (result instanceof Boolean && !((Boolean) result))) {
                    allSucceeded = false;
                    break;
                }
            } catch (InterruptedException | ExecutionException | CancellationException e) {
                // A task that threw or was cancelled counts as a failure, as does an interrupt of
                // the calling thread.
                allSucceeded = false;
                break;
            }
        }

        return allSucceeded;
    }
    
    
    //
    // ExecutorService methods
    //

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return mExecutor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return mExecutor.isTerminated();
    }
    
    public boolean awaitTermination() throws InterruptedException {
        // Uses the per-instance timeout, 10000 ms unless the constructor set another.
        return awaitTermination(mTaskTimeoutMs, TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit)
            throws InterruptedException {
        return mExecutor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        Future<T> future = mExecutor.submit(task);
        mFuturesList.add(future);
        return future;
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        // Runnable submissions are not added to the futures list, so their outcome never affects
        // allTasksSucceeded.
        return mExecutor.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return mExecutor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        // Blocks until every task is done, then records all of the futures.
        List<Future<T>> futures = mExecutor.invokeAll(tasks);
        mFuturesList.addAll(futures);
        return futures;
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> tasks, long timeout,
            TimeUnit unit) throws InterruptedException {
        // Futures of tasks cancelled by the timeout are tracked too; their get() throws
        // CancellationException, which allTasksSucceeded counts as a failure.
        List<Future<T>> futures = mExecutor.invokeAll(tasks, timeout, unit);
        mFuturesList.addAll(futures);
        return futures;
    }

    @Deprecated
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Deprecated
    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
            long timeout, TimeUnit unit) throws InterruptedException,
            ExecutionException, TimeoutException {
        // Not supported
        throw new UnsupportedOperationException();
    }

    @Override
    public void execute(Runnable command) {
        // Untracked, like the Runnable submit overloads.
        mExecutor.execute(command);
    }
    
}
