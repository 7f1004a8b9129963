/*
 * Keeps an ExperimentCache's variant overrides in line with stored bucket selections. The
 * constructor clears the cache and fills it from an empty experiment document. applyOverrides
 * merges the experiments meta info in the json field with the bucket selection read from
 * CacheStore, then calls setOverride for each name the cache holds. setOverride updates that
 * Experiment's overriddenVariant under the cache lock and saves the value through CacheStore. The
 * json field must be set before applyOverrides for its meta info to count.
 */
package app.config.fetch;

import android.content.Context;

import app.config.fetch.storage.CacheStore;
import app.config.meta.MetaResolver;
import app.util.StringUtils;

import com.google.common.base.Predicates;
import com.google.gson.Gson;
import com.yahoo.android.yconfig.Environment;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the experiment config, gets it from the cache and updates the bucket selection
 */
public class ExperimentManager {

    public MetaResolver source;
    public String json;
    public List<ConfigEntry> experiments;
    public ExperimentCache cache;
    public Context context;
    public Environment environment;
    public ConfigSettings settings;

    /**
     * Parses an empty experiment set and loads the result into the cache.
     */
    public ExperimentManager(Context context, ConfigSettings settings,
                             Environment environment,
                             List<ConfigEntry> experiments, ExperimentCache cache, MetaResolver source) {
        this.environment = environment;
        this.context = context;
        this.settings = settings;
        this.experiments = experiments;
        this.source = source;
        // Parsing a document with no experiments gives the starting set; a parse failure is
        // swallowed, which leaves tempExperimentVector null so the cache is only cleared.
        String serverJson = "{ \"experiments\" : {} }";
        final ExperimentParser parser = new ExperimentParser();
        Collection<Experiment> tempExperimentVector = null;
        try {
            tempExperimentVector = parser.parseExperiments(this.source, serverJson, null);
        } catch (Exception e) {
        }

        this.cache = cache;
        synchronized (cache) {
            synchronized (cache) {
                // Both maps are cleared even when parsing failed, so earlier experiments and
                // bucketing state do not survive construction.
                cache.experiments.clear();
                cache.bucketed.clear();
            }
            if (tempExperimentVector != null) {
                synchronized (cache) {
                    for (Experiment experiment : tempExperimentVector) {
                        cache.addExperiment(experiment);
                    }
                }

            }
        }

    }

    /**
     * Decides on final bucket selection for an experiment set - merges the experiments meta info of the stored json
     * with the cached bucket selection - the cached one wins in case of duplicate.
     */
    public void applyOverrides() {
        JSONObject finalbucketSelection = null;
        JSONObject bucketSelectionFromArray = null;
        // An empty or unset json gives an empty selection, so only cached selections can apply.
        if (StringUtils.isEmpty(this.json)) {
            bucketSelectionFromArray = new JSONObject();
        } else {
            HashMap<String, String> metaData = new HashMap<String, String>();
            try {

                Object obj = new Gson().fromJson(this.json, (Type) ConfigPayload.class);
                ConfigPayload object = Predicates.Y1(ConfigPayload.class).cast(obj);
                if (object != null) {
                    metaData = object.getExperimentsMetaInfo();
                }
            } catch (Exception e) {
            }
            // A json that fails to parse, or that has no meta info, leaves metaData empty instead
            // of stopping the merge.
            bucketSelectionFromArray = new JSONObject(metaData);
        }

        JSONObject bucketSelectionFromCache = CacheStore.readBucketSelect();

        if (bucketSelectionFromCache != null) {
            JSONObject bucketSelectionMerged = new JSONObject();
            Iterator<String> keysFromArray = bucketSelectionFromArray.keys();
            Iterator<String> keysFromCache = bucketSelectionFromCache.keys();
            try {
                while (keysFromArray.hasNext()) {
                    String key = keysFromArray.next();
                    // optString turns non-string values into their string form, so the merged
                    // object holds only strings.
                    bucketSelectionMerged.put(key, bucketSelectionFromArray.optString(key));
                }
                // Cache keys are put after the meta-info keys, so a duplicate takes the cached
                // value; for example, {"exp":"A"} and cached {"exp":"B"} merge to {"exp":"B"}.
                while (keysFromCache.hasNext()) {
                    String key = keysFromCache.next();
                    bucketSelectionMerged.put(key, bucketSelectionFromCache.optString(key));
                }
            } catch (JSONException e) {
            }
            finalbucketSelection = bucketSelectionMerged;
            String log = "Final bucket selection is " + finalbucketSelection;
        } else {
            finalbucketSelection = bucketSelectionFromArray;
        }
        finalbucketSelection.toString();

        synchronized (cache) {
            for (Iterator<String> it = finalbucketSelection.keys(); it.hasNext(); ) {
                String experimentName = it.next();
                final ExperimentCache snapshot = this.cache;
                final Map<String, Experiment> experimentMap;
                synchronized (snapshot) {
                    experimentMap = Collections.unmodifiableMap(snapshot.experiments);
                }
                // Selected names with no cached experiment are skipped.
                Experiment experiment = experimentMap.get(experimentName);
                if (experiment != null) {
                    // setOverride also writes the value back through CacheStore, so each applied
                    // selection is saved again.
                    this.setOverride(experiment.name, finalbucketSelection.optString(experiment.name));
                }
            }
        }
    }

    /**
     * Sets an override for this experiment
     */
    public void setOverride(String experimentName, String value) {
        boolean debugLogEnabled = settings.debugLogEnabled;
        synchronized (cache) {
            final ExperimentCache snapshot = this.cache;
            final Map<String, Experiment> experimentMap;
            synchronized (snapshot) {
                experimentMap = Collections.unmodifiableMap(snapshot.experiments);
            }
            // The name must already be in the cache, because exp is used without a null check.
            Experiment exp = experimentMap.get(experimentName);

            if (value != null) {
                // A value equal to the assigned variant clears the override; for example, with "B"
                // assigned, the value "B" gives null and the value "C" gives "C".
                if (value.equals(exp.assignedVariant)) {
                    exp.overriddenVariant = null;
                } else {
                    exp.overriddenVariant = value;
                }
            } else if (value == null){
                // A null value with no assigned variant just clears the override.
                if (exp.assignedVariant == null) {
                    exp.overriddenVariant = null;
                } else {
                    // a null override over a set value is kept as an explicit marker
                    exp.overriddenVariant = "___none___";
                }
            }

        }
        // Runs after the cache lock is released and saves the value as given, null included.
        CacheStore.putBucketSelect(experimentName, value);
        return;
    }
}
