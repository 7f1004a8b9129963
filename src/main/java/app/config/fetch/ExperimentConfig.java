/*
 * Holds the config built by ExperimentParser.parseConfig: one FeatureEntry per PropertyKey, each
 * experiment's assigned value by experiment name, checkpoint times and a log string.
 */
package app.config.fetch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/* 
 * This class represents the config that is been surface to client
 * This config is been provided by Server.
 */ 
public class ExperimentConfig {
    @h.g.c.z.b("mExperimentsMetaInfo")
    public HashMap<String, String> experimentsMetaInfo;
    @h.g.c.z.b("mPropertyValues")
    public HashMap<PropertyKey, FeatureEntry> propertyValues;
    @h.g.c.z.b("mCheckPoints")
    public List<Long> checkPoints;
    @h.g.c.z.b("mLogString")
    public String logString = "";

    public ExperimentConfig(HashMap<PropertyKey, FeatureEntry> mPropertyValues,
                            HashMap<String, String> mExperimentsMetaInfo,
                            Set<Long> checkpoints, String logDataString) {
        this.propertyValues = mPropertyValues;
        this.experimentsMetaInfo = mExperimentsMetaInfo;
        // Copies the checkpoint set into a list whose order follows the set's iteration; a null
        // set makes the ArrayList constructor throw NullPointerException.
        this.checkPoints = new ArrayList<Long>(checkpoints);
        this.logString = logDataString;
    }

    public boolean isEmpty() {
        // A null map and an empty map both count as empty, whatever the metadata or checkpoints
        // hold.
        return propertyValues == null || propertyValues.size() == 0;
    }
}
