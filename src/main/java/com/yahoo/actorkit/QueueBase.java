/*
 * Base of every queue: a public name plus onActive, which returns false so the caller can run the
 * task itself.
 */
package com.yahoo.actorkit;

/**
 * A queue that tasks and other queues can be run on.
 */
public abstract class QueueBase implements IQueue {
    public final String name;

    protected QueueBase(String name) {
        this.name = name;
    }

    /**
     * Starts the task; false when it could not be started.
     */
    public abstract boolean onActive(Task task);
}
