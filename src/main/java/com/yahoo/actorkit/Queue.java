/*
 * Exposes QueueImpl through the IQueue interface, with each queue method delegating straight to
 * the superclass. The two-argument constructor makes a non-concurrent queue, while the
 * three-argument one lets the caller choose.
 */
package com.yahoo.actorkit;

import java.util.concurrent.Future;

public class Queue extends QueueImpl implements IQueue {
    public Queue(String name, QueueBase mQueueBase) {
        super(name, mQueueBase, false);
    }

    @Override
    public Future<Void> runAfter(Runnable task, long waitTimeInMillis) {
        return super.runAfter(task, waitTimeInMillis);
    }

    @Override
    public Future<Void> runAsync(Runnable task) {
        return super.runAsync(task);
    }

    @Override
    public void runSync(Runnable task) {
        super.runSync(task);
    }

    public Queue(String name, QueueBase mQueueBase, boolean concurrent) {
        super(name, mQueueBase, concurrent);
    }
}
