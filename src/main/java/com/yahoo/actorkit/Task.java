/*
 * Wraps a Runnable as a Future whose completion is a one-count latch, released either when run
 * finishes or when cancel succeeds first. Both get methods block on that latch and report
 * cancellation with CancellationException; otherwise they return null.
 */
package com.yahoo.actorkit;

import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One unit of work on a queue; its Future completes when the work has run or was cancelled.
 */
public class Task implements Runnable, Future<Void> {
    public final QueueBase owner;
    public final Runnable command;
    /**
     * Released once, either in run's finally block (even if the command throws) or by a successful
     * cancel.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Volatile so that a cancel on one thread is seen by a run or get on another.
     */
    private volatile boolean cancelled;
    private volatile TimerTask timerTask;

    public Task(QueueBase owner, Runnable command) {
        this.owner = owner;
        this.command = command;
    }

    public void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        try {
            // A task cancelled before it runs skips its command, but still releases the latch.
            if (!cancelled) {
                command.run();
            }
        } finally {
            done.countDown();
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // A latch already at zero, from a finished run or an earlier cancel, means cancel returns
        // false and changes nothing.
        if (done.getCount() == 0) {
            return false;
        }
        cancelled = true;
        // Read once into a local so that the null check and the cancel use the same TimerTask.
        TimerTask timer = timerTask;
        if (timer != null) {
            timer.cancel();
        }
        done.countDown();
        return true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return cancelled || done.getCount() == 0;
    }

    @Override
    public Void get() throws InterruptedException, ExecutionException {
        done.await();
        if (cancelled) {
            throw new CancellationException();
        }
        return null;
    }

    @Override
    public Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        if (cancelled) {
            throw new CancellationException();
        }
        return null;
    }
}
