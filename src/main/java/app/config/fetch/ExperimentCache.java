package app.config.fetch;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stores experiments and the variants assigned to the current user.
 */
public class ExperimentCache {
    public JSONObject feature;

    /** The currently assigned variants, mapped to experiment names. */
    public final Map<String,Experiment> experimentsByName = new HashMap<>();
    /** The currently assigned variants, mapped to parameters. */
    public final Map<PropertyKey,Experiment> experimentsByKey = new HashMap<>();
   /**
    * The version of the saved configs.
    */
    public String configVersion = "0";

    /**
     * Constructs a ExperimentCache.
     */
    public ExperimentCache() {
    }

    /**
     * Adds a new Experiment to the cache.
     * @param experiment A new experiment instance with populated list of valid variants.
     * @return The previous experiment instance under the experiment name, or null if not present.
     */
    public synchronized Experiment addExperiment(final Experiment experiment) {
        // maintain a map of params to experiments
        for (ConfigJsonBuilder v: experiment.variants.values()) {
            // Every parameter of every variant maps to this experiment. A parameter shared by two
            // experiments maps to the one added last.
            for (PropertyKey k: v.map.keySet()) {
                experimentsByKey.put(k, experiment);
            }
        }
        // Replaces any experiment with the same name. Keys that only the replaced experiment used
        // stay in experimentsByKey.
        return experimentsByName.put(experiment.name, experiment);
    }
    /**
     * Returns a JSONObject representing all the current experiments & variants this user is
     * assigned to.
     */
    public JSONObject toJson() {
        JSONObject experimentsJson = new JSONObject();
        JSONObject combinedFile = new JSONObject();
        // Any JSON error stops the filling, and whatever was built so far is returned.
        try {
            combinedFile.put("responseType", "assigned");
            if (feature != null) {
                combinedFile.put("feature",  feature);
            }
            for (Map.Entry<String, Experiment> exptEntry : experimentsByName.entrySet()) {
                String exptName = exptEntry.getKey();
                Experiment expt = exptEntry.getValue();
                JSONObject exptJson = new JSONObject();
                ConfigJsonBuilder v = expt.resolveVariant();
                // Experiments with no resolved variant are left out of the output, including those
                // overridden to "___none___" or naming an unknown variant.
                if (v == null) {
                    Log.wtf("Experiments", "Cache file reconstruction encountered a null variant");
                    continue;
                }
                exptJson.put("variants", v.toJson());
                exptJson.put("assigned", v.name);

                experimentsJson.put(exptName, exptJson);
            }
            combinedFile.put("experiments", experimentsJson);
            if (feature != null) {
                combinedFile.put("feature",  feature);
            }
        } catch (Exception e) {
            /* Don't do anything. */
        }
        return combinedFile;
    }


}
