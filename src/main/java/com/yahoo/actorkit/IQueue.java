package com.yahoo.actorkit;

import java.util.concurrent.Future;

/**
 * IQueue is the basic interface of queue, Actor will use it to schedule their activities and their note
 * to another Actor.
 *
 */
public interface IQueue {
    /**
     * The way to run the Runnable which is implemented by each Actor after specified time.
     * @param task Runnable
     * @param waitTimeInMillis The waiting time
     * @return A future object, which you can cancel it to unschedule the task if it's not triggered yet.
     */
    Future<Void> runAfter(Runnable task, long waitTimeInMillis);

    /**
     * The way to run the Runnable which is implemented by each Actor
     * @param task Runnable
     * @return A future object, which you can cancel it to unschedule the task.
     */
    Future<Void> runAsync(Runnable task);

    /**
     * Run the Runnable synchronously, for example, queue.runSync(()-> log.debug("log something in this queue"));
     * But, this may cause deadlock if it's used improperly.
     * @param task Runnable
     */
    void runSync(Runnable task);
}
