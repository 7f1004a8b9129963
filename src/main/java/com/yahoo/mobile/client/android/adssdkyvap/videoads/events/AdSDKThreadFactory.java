/*
 * Names each new thread with the pool name and a running number.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the ad SDK's executors after the pool ("name-1", "name-2", …); written
 * from the Dispatcher, its only user.
 */
public class AdSDKThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Atomic, so threads made at the same moment from different callers still get distinct
     * numbers; incrementAndGet starts the numbers at 1.
     */
    private final AtomicInteger count = new AtomicInteger();

    public AdSDKThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
