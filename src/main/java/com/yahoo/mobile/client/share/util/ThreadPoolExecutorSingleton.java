/*
 * Runs tasks on one shared scheduled pool of CPU count plus one core threads, created lazily by
 * getInstance and torn down by stop, after which the next getInstance builds a fresh pool. Every
 * submitting, executing and scheduling method wraps its task in ThrowingRunnable or
 * ThrowingCallable before handing it to the pool. That way a task's exception is rethrown on the
 * UI thread instead of staying only in its Future. The runnable wrapper also times each successful
 * run and reports it to the duration stats while enableDurationStats has them turned on. Lifecycle
 * and status methods pass straight through to the pool.
 */
package com.yahoo.mobile.client.share.util;

import app.util2.NamedThreadFactory;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A shared {@link java.util.concurrent.ScheduledThreadPoolExecutor} with CPU count + 1 core
 * threads. Submitted tasks are wrapped so that their exceptions are rethrown on the UI thread.
 */
public class ThreadPoolExecutorSingleton implements ScheduledExecutorService {
    private static final String TAG = "ThreadPoolExecutorSingleton";
        
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully built instance
     * published by another thread.
     */
    private static volatile ThreadPoolExecutorSingleton sInstance = null;
    
    /**
     * Created once per instance; stop shuts it down, so a caller still holding an old instance
     * keeps a pool whose default policy rejects new tasks with RejectedExecutionException.
     */
    private ScheduledThreadPoolExecutor mExecutor;
    /**
     * Null while stats are off; each ThrowingRunnable reads it after its task finishes.
     */
    private NamedDurationSummaryStats mDurationSummaryStats;

    private static final long TERMINATION_TIMEOUT_MS = 500;    
    private static final String THREADPOOL_PREFIX = "ThreadPoolExecutorSingleton-ThreadPool";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * For example, four processors give five core threads; a ScheduledThreadPoolExecutor works
     * with a fixed core size, so this is the pool's working thread count.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    
    /**
     * The common path reads the volatile field without locking; the lock and second check keep two
     * racing first callers from building two pools.
     */
    public static ThreadPoolExecutorSingleton getInstance() {
        if (sInstance == null) {
            synchronized(ThreadPoolExecutorSingleton.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolExecutorSingleton();
                }
            }
        }
        
        return sInstance;
    }
    
    public void stop() {
        // Locks on the same class object as getInstance, so a stop cannot interleave with the
        // creation of a new instance.
        synchronized(ThreadPoolExecutorSingleton.class) {
            
            // If we've stopped already, then return
            if (sInstance == null) {
                return;
            }
            
            // Now shutdown, clean up and close
            mExecutor.shutdownNow();
            try {
                mExecutor.awaitTermination(TERMINATION_TIMEOUT_MS, TimeUnit.MILLISECONDS);
            }
            catch(InterruptedException ie) {
            }
            
            // Clearing the field makes the next getInstance build a new pool rather than return
            // this shut-down one.
            sInstance = null;
        }
    }
    
    /**
     * Tasks given straight to the returned pool bypass the wrappers, so they get neither the
     * UI-thread rethrow nor timing.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return mExecutor;
    }

    /**
     * Creates stats only when none exist and enable is true; every other call sets them to null,
     * including enable true while stats already exist.
     */
    public void enableDurationStats(Context context, boolean enable) {
        if (mDurationSummaryStats == null && enable) {
            mDurationSummaryStats = new NamedDurationSummaryStats(context, "Stats-ThreadPool");
        }
        else {
            mDurationSummaryStats = null;
        }
    }

    public NamedDurationSummaryStats getDurationStats() {
        return mDurationSummaryStats;
    }

    /**
     * Public, so instances besides the shared one can be built, each with its own separate pool.
     */
    public ThreadPoolExecutorSingleton() {
        super();

        // Create a scheduled thread pool executor and keep as singleton
        mExecutor = new ScheduledThreadPoolExecutor(
                CORE_POOL_SIZE,
                new NamedThreadFactory(THREADPOOL_PREFIX));
    }

    //
    // ExecutorService methods
    //

    @Override
    public void shutdown() {
        mExecutor.shutdown();
    }

    @Override
    public void execute(Runnable runnable) {
        // Checked before wrapping because the wrapper would take null and fail only later, on a
        // pool thread.
        if (runnable == null) {
            throw new NullPointerException("Runnable null");
        }
        mExecutor.execute(new ThrowingRunnable(runnable));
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

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return mExecutor.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> callable) {
        if (callable == null) {
            throw new NullPointerException("Callable null");
        }
        return mExecutor.submit(new ThrowingCallable<T>(callable));
    }

    @Override
    public <T> Future<T> submit(Runnable runnable, T result) {
        if (runnable == null) {
            throw new NullPointerException("Runnable null");
        }
        return mExecutor.submit(new ThrowingRunnable(runnable), result);
    }

    @Override
    public Future<?> submit(Runnable runnable) {
        if (runnable == null) {
            throw new NullPointerException("Runnable null");
        }
        // The wrapper catches every Exception, so this Future completes normally even when the
        // task throws; the failure surfaces only on the UI thread.
        return mExecutor.submit(new ThrowingRunnable(runnable));
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        final List<Callable<T>> callableList;
        callableList = toThrowingCallables(tasks);

        return mExecutor.invokeAll(callableList);
    }

    @Override
    public <T> List<Future<T>> invokeAll(
            Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        final List<Callable<T>> callableList;

        // Unlike toThrowingCallables, a null tasks collection fails here on size() with
        // NullPointerException instead of becoming an empty list.
        callableList = new ArrayList<>(tasks.size());
        for (Callable<T> callable : tasks) {
            if (callable == null) {
                throw new NullPointerException("Callable null");
            }
            callableList.add(new ThrowingCallable<>(callable));
        }

        return mExecutor.invokeAll(callableList, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        final List<Callable<T>> callableList;

        callableList = toThrowingCallables(tasks);
        // The pool returns the first successful result, but each failing callable still posts its
        // exception to the UI thread, even when invokeAny itself succeeds.
        return mExecutor.invokeAny(callableList);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        
        final List<Callable<T>> callableList;

        callableList = toThrowingCallables(tasks);
        return mExecutor.invokeAny(callableList, timeout, unit);
    }

    @NonNull
    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }
        return mExecutor.schedule(new ThrowingRunnable(command), delay, unit);
    }

    @NonNull
    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        if (callable == null) {
            throw new NullPointerException("Callable null");
        }
        return mExecutor.schedule(new ThrowingCallable<V>(callable), delay, unit);
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay,
            long period, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        // A periodic task that throws is normally not run again; because the wrapper catches the
        // exception, this one keeps being rescheduled and posts each failure to the UI thread.
        return mExecutor.scheduleAtFixedRate(new ThrowingRunnable(command), initialDelay, period, unit);
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay,
            long delay, TimeUnit unit) {
        if (command == null) {
            throw new NullPointerException("Runnable null");
        }

        return mExecutor.scheduleWithFixedDelay(new ThrowingRunnable(command), initialDelay, delay,
                unit);
    }

    @NonNull
    private <T> List<Callable<T>> toThrowingCallables(@Nullable Collection<? extends Callable<T>> tasks) {
        final List<Callable<T>> callableList;
        if (tasks == null) {
            callableList = new ArrayList<>(0);
        }
        else {
            callableList = new ArrayList<>(tasks.size());
            for (Callable<T> callable : tasks) {
                if (callable == null) {
                    throw new NullPointerException("Callable null");
                }
                callableList.add(new ThrowingCallable<>(callable));
            }
        }
        return callableList;
    }

    /**
     * Throws the given throwable as is, without wrapping checked exceptions.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrowUnchecked(Throwable throwable) throws E {
        // With E given as RuntimeException, the compiler asks for no throws clause, and the erased
        // cast lets a checked exception pass through unchanged.
        throw (E) throwable;
    }

    /**
     * A wrapper that rethrows exceptions on the UI thread. It takes care of any duration
     * measurement of the enclosed Runnable.
     */
    class ThrowingRunnable implements Runnable {
        /**
         * Inner, not static, so run reads the outer instance's current stats field.
         */
        Runnable mRunnable;

        public ThrowingRunnable(@NonNull Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                // elapsedRealtime is a monotonic clock in milliseconds, so wall-clock changes do
                // not skew the result; for example, a start of 1000 and an end of 1250 record 250.
                long startTimeMs = SystemClock.elapsedRealtime();
                mRunnable.run();
                // Read into a local once so that a concurrent enableDurationStats(false) cannot
                // null the field between the check and accept.
                NamedDurationSummaryStats durationSummaryStats = mDurationSummaryStats;
                if (durationSummaryStats != null) {
                    long durationMs = SystemClock.elapsedRealtime() - startTimeMs;
                    // Only runs that finish without an exception reach this; a throwing task skips
                    // straight to the catch.
                    durationSummaryStats.accept(mRunnable, durationMs);
                }
            } catch (final Exception e) {
                // Only Exception is caught, so an Error stays on the pool thread; from a pool
                // thread this posts, and the rethrow happens later in the UI thread's message
                // loop, where nothing catches it.
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rethrows the original exception object, keeping its type and stack
                        // trace.
                        ThreadPoolExecutorSingleton.<RuntimeException>rethrowUnchecked(e);
                    }
                });
            }
        }
    }

    /**
     * A wrapper that rethrows exceptions on the UI thread.
     */
    class ThrowingCallable<T> implements Callable<T> {
        private Callable<T> mCallable;

        public ThrowingCallable(@NonNull Callable<T> callable) {
            mCallable = callable;
        }

        /**
         * The failure goes to the UI thread and is also thrown again, so a caller of get() sees an
         * ExecutionException.
         */
        @Override
        public T call() throws Exception {
            try {
                return mCallable.call();
            } catch (final Exception e) {
                // The UI thread receives a RuntimeException wrapping the original, unlike
                // ThrowingRunnable, which rethrows the original itself.
                UiThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        throw new RuntimeException(e);
                    }
                });
                throw e;
            }
        }
    }
}
