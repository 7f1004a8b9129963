package com.yahoo.actorkit;

import java.util.concurrent.Future;

/**
 * Base of every queue: a name and the queue its tasks are handed to (null for a root queue that
 * runs them itself).
 */
public abstract class QueueBase {
    public final String name;
    public final QueueBase target;

    protected QueueBase(String name, QueueBase target) {
        this.name = name;
        this.target = target;
    }

    public abstract Future<Void> runAsync(Runnable task);

    public abstract void runSync(Runnable task);

    public abstract Future<Void> runAfter(Runnable task, long waitTimeInMillis);

    /** Called by a task of this queue when it has run (or was cancelled before it ran). */
    abstract void onTaskFinished(Task task);
}
