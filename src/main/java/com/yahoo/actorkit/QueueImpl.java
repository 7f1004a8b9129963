package com.yahoo.actorkit;

import java.util.ArrayDeque;
import java.util.concurrent.Future;

/**
 * A queue of tasks. A serial queue runs one task at a time, in order; a concurrent one hands each
 * task on as it comes. Tasks are handed to the target queue, or run by onActive where there is
 * none. A paused queue keeps its tasks until resume().
 */
public class QueueImpl extends QueueBase {
    private final boolean concurrent;
    private final ArrayDeque<Task> pending = new ArrayDeque<>();
    private int active;
    private boolean paused;

    public QueueImpl(String name, QueueBase target, boolean concurrent) {
        super(name, target);
        this.concurrent = concurrent;
    }

    /** Runs the task; false when it could not be started now. */
    public boolean onActive(final Task task) {
        if (target == null) {
            task.run();
        } else {
            target.runAsync(task);
        }
        return true;
    }

    @Override
    public Future<Void> runAsync(Runnable runnable) {
        Task task = runnable instanceof Task && ((Task) runnable).owner == this ? (Task) runnable : new Task(this, runnable);
        synchronized (this) {
            pending.add(task);
        }
        drain();
        return task;
    }

    @Override
    public void runSync(Runnable runnable) {
        if (Task.isRunningOn(this)) {
            runnable.run();
            return;
        }
        Future<Void> future = runAsync(runnable);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception ignored) {
        }
    }

    @Override
    public Future<Void> runAfter(Runnable runnable, long waitTimeInMillis) {
        Task task = new Task(this, runnable);
        ExecutorQueue.timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                runAsync(task);
            }
        }, waitTimeInMillis);
        return task;
    }

    protected void pause() {
        synchronized (this) {
            paused = true;
        }
    }

    protected void resume() {
        synchronized (this) {
            paused = false;
        }
        drain();
    }

    @Override
    void onTaskFinished(Task task) {
        synchronized (this) {
            active--;
        }
        drain();
    }

    private void drain() {
        while (true) {
            Task next;
            synchronized (this) {
                if (paused || pending.isEmpty() || (!concurrent && active > 0)) {
                    return;
                }
                next = pending.poll();
                active++;
            }
            if (!onActive(next)) {
                synchronized (this) {
                    active--;
                    pending.addFirst(next);
                }
                return;
            }
        }
    }
}
