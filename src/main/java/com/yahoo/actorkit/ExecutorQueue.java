package com.yahoo.actorkit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorQueue extends Queue {
    /**
     * One daemon timer is shared by all queues, so pending delays never keep the JVM alive.
     */
    public static Timer timer;
    static {
        timer = new Timer("ExecutorQueue Global Timer", true);
    }
    public Executor executor;

    public ExecutorQueue(Executor executor, String name) {
        super(name, null, true);
        this.executor = executor;
    }

    public ExecutorQueue(String name, int numberOfThreads) {
        super(name, null, true);
        // Work queue capacity is four times the thread count, e.g. 8 threads give 32 waiting
        // slots.
        ArrayBlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(numberOfThreads * 4);
        // The core size is 8, or numberOfThreads when that is smaller.
        // Threads above the core size end after 1000 ms idle.
        executor = new ThreadPoolExecutor(Math.min(8, numberOfThreads), numberOfThreads, 1000, TimeUnit.MILLISECONDS, queue);
    }

    @Override
    public synchronized boolean onActive(Task task) {
        try {
            executor.execute(task);
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Create a Future object and schedule it to be run after a period of time from Timer in this class
     * @param command The runnable to be run.
     * @param delay The delay time in milliseconds
     * @return Future object.
     */
    @Override
    public Future<Void> runAfter(Runnable command, long delay) {
        Task task;
        if (command instanceof Task) {
            task = (Task) command;
        }
        else {
            task = new Task(this, command);
        }

        TimerTask timerTask = new TimerTask(){
            @Override
            public void run() {
                // The task goes to its owner's queue, which may differ from this one when an
                // existing Task was passed in.
                task.owner.runAsync(task);
            }
        };

        task.setTimerTask(timerTask);
        timer.schedule(timerTask, delay);

        return task;
    }
}
