/*
 * Runs a queue's work by forwarding it to a target queue, or on the calling thread when there is
 * no target. A serial queue keeps a FIFO pending deque and a busy flag, both guarded by the object
 * lock. drain starts at most one task, and each finished task triggers the next drain. A
 * thread-local stack records which queues the current thread is inside, so runSync can run inline
 * instead of waiting on itself.
 */
package com.yahoo.actorkit;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;

/**
 * A queue on a target queue: a serial queue runs its tasks one at a time, in order, on the target;
 * a concurrent queue hands each task to onActive. A suspended queue holds its tasks until resumed.
 */
public class QueueImpl extends QueueBase {
    /**
     * A single daemon thread serves all delayed posts, so pending timers never keep the JVM alive;
     * when it fires, the task only goes through runAsync on that thread.
     */
    private static final Timer timer = new Timer("QueueImpl timer", true);
    /** The queues whose tasks the current thread is running, innermost last. */
    private static final ThreadLocal<List<QueueBase>> running = ThreadLocal.withInitial(ArrayList::new);

    public final QueueBase target;
    public final boolean concurrent;
    private final ArrayDeque<Task> pending = new ArrayDeque<>();
    private boolean busy;
    private boolean suspended;

    public QueueImpl(String name, QueueBase target, boolean concurrent) {
        super(name);
        this.target = target;
        this.concurrent = concurrent;
    }

    @Override
    public boolean onActive(Task task) {
        // A null target, or a target that returns no future, gives false, and the caller then runs
        // the task on its own thread.
        return target != null && target.runAsync(task) != null;
    }

    @Override
    public Future<Void> runAsync(Runnable command) {
        // A Task passed in is queued as it is, keeping its own owner and future.
        Task task = command instanceof Task ? (Task) command : new Task(this, command);
        if (concurrent) {
            // Wrapped so that runTask pushes this queue onto the running stack while the task
            // runs.
            if (!onActive(new Task(this, () -> runTask(task)))) {
                runTask(task);
            }
            return task;
        }
        synchronized (this) {
            pending.add(task);
        }
        drain();
        return task;
    }

    @Override
    public void runSync(Runnable command) {
        // Waiting here would deadlock when this thread is already inside a task of this queue,
        // because a serial queue stays busy until that task returns.
        if (running.get().contains(this)) {
            command.run();
            return;
        }
        Future<Void> future = runAsync(command);
        boolean interrupted = false;
        while (true) {
            try {
                future.get();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            } catch (Exception e) {
                break;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Future<Void> runAfter(Runnable command, long delay) {
        Task task = command instanceof Task ? (Task) command : new Task(this, command);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runAsync(task);
            }
        };
        task.setTimerTask(timerTask);
        timer.schedule(timerTask, delay);
        return task;
    }

    public synchronized void suspend() {
        suspended = true;
    }

    public void resume() {
        synchronized (this) {
            suspended = false;
        }
        drain();
    }

    private void drain() {
        Task next;
        synchronized (this) {
            if (busy || suspended || pending.isEmpty()) {
                return;
            }
            // busy stays set until the step's finally block, so a second drain returns early and
            // tasks never overlap.
            busy = true;
            next = pending.poll();
        }
        Task step = new Task(this, () -> {
            try {
                runTask(next);
            } finally {
                synchronized (QueueImpl.this) {
                    busy = false;
                }
                drain();
            }
        });
        if (!onActive(step)) {
            step.run();
        }
    }

    private void runTask(Task task) {
        List<QueueBase> stack = running.get();
        stack.add(this);
        try {
            task.run();
        } finally {
            stack.remove(stack.size() - 1);
        }
    }
}
