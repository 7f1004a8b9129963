/*
 * Holds experiments by name behind the object lock. getExperiments hands out a copy, so callers
 * can iterate without holding the lock. The change index starts at "0", a value that
 * ParameterProvider leaves out of requests.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The experiments of the last fetch and the change index of the config they came with.
 */
public class Experiments {
    private final Map<String, Experiment> mExperiments = new HashMap<String, Experiment>();
    private String mLatestChangeIndex = "0";

    public synchronized void apply(List<Experiment> experiments, ConfigMeta meta) {
        // Replaces rather than merges: a null list empties the map, and a repeated name keeps the
        // last experiment.
        mExperiments.clear();
        if (experiments != null) {
            for (Experiment experiment : experiments) {
                mExperiments.put(experiment.getName(), experiment);
            }
        }
    }

    public synchronized Map<String, Experiment> getExperiments() {
        return new HashMap<String, Experiment>(mExperiments);
    }

    public synchronized String getLatestChangeIndex() {
        return mLatestChangeIndex;
    }

    public synchronized void setLatestChangeIndex(String changeIndex) {
        mLatestChangeIndex = changeIndex;
    }
}
