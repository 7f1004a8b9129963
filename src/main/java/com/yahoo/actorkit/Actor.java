/*
 * Ties a named queue to a parent queue. Its child queues target this actor and are suspended from
 * construction, before any work can be posted to them.
 */
package com.yahoo.actorkit;

/**
 * An object whose work runs one task at a time, in order, on a queue.
 */
public class Actor extends Queue {

    public Actor(String name, QueueBase queue) {
        super(name, queue);
    }

    /**
     * A queue on this actor that holds its tasks until resume is called.
     */
    public DeferredQueue createDeferredQueue(String name) {
        return new DeferredQueue(name, this);
    }

    public static class DeferredQueue extends Queue {
        public DeferredQueue(String name, QueueBase actor) {
            super(name, actor);
            suspend();
        }
    }
}
