package com.yahoo.actorkit;

import java.util.ArrayDeque;
import java.util.TimerTask;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One unit of work of a queue. While it runs, its owner counts as the current queue of the thread,
 * so that runSync on that queue from inside it runs at once.
 */
public class Task implements Runnable, Future<Void> {
    static final ThreadLocal<ArrayDeque<QueueBase>> RUNNING = ThreadLocal.withInitial(ArrayDeque::new);

    public final QueueBase owner;
    private final Runnable runnable;
    private TimerTask timerTask;
    private boolean started;
    private boolean done;
    private boolean cancelled;

    public Task(QueueBase owner, Runnable runnable) {
        this.owner = owner;
        this.runnable = runnable;
    }

    public synchronized void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    static boolean isRunningOn(QueueBase queue) {
        return RUNNING.get().contains(queue);
    }

    @Override
    public void run() {
        synchronized (this) {
            if (cancelled || started) {
                done = true;
                notifyAll();
                owner.onTaskFinished(this);
                return;
            }
            started = true;
        }
        ArrayDeque<QueueBase> running = RUNNING.get();
        running.push(owner);
        try {
            runnable.run();
        } finally {
            running.pop();
            synchronized (this) {
                done = true;
                notifyAll();
            }
            owner.onTaskFinished(this);
        }
    }

    @Override
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (started || done) {
            return false;
        }
        cancelled = true;
        if (timerTask != null) {
            timerTask.cancel();
        }
        return true;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isDone() {
        return done || cancelled;
    }

    @Override
    public synchronized Void get() throws InterruptedException, ExecutionException {
        while (!done && !cancelled) {
            wait();
        }
        if (cancelled && !started) {
            throw new CancellationException();
        }
        return null;
    }

    @Override
    public synchronized Void get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!done && !cancelled) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                throw new TimeoutException();
            }
            wait(left);
        }
        if (cancelled && !started) {
            throw new CancellationException();
        }
        return null;
    }
}
