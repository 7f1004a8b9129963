package com.yahoo.mobile.client.share.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * This is to store stopwatches that should be accessible outside of a single class. For example,
 * one class may start a stop watch to measure time in an activity, and another class may finish
 * the stop watch in another activity.
 *
 */
public class ActivityStopWatch {

    private static final ActivityStopWatch instance = new ActivityStopWatch();

    /**
     * This is a plain HashMap with no locking, and only getInstance is synchronized, so the add,
     * get and delete calls are not guarded.
     */
    private Map<String, StopWatch> stopWatches;

    private ActivityStopWatch() {
        stopWatches = new HashMap<String, StopWatch>();
    }

    public static synchronized ActivityStopWatch getInstance() {
        return instance;
    }

    public StopWatch addStopWatch(String key, StopWatch stopWatch) {
        // Returns the StopWatch this one replaced under the same key, or null if the key was new.
        return stopWatches.put(key, stopWatch);
    }

    public StopWatch getStopWatch(String key) {
        return stopWatches.get(key);
    }

    public StopWatch deleteStopWatch(String key) {
        return stopWatches.remove(key);
    }
}
