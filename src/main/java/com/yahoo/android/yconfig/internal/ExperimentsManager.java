/*
 * Two sources feed the experiment map. loadAllExperimentsAndVariants replaces it with a full list
 * fetched from the environment's URL; until that succeeds, getExperimentsMap falls back to a copy
 * of the shared Experiments. Chosen variants go through IOUtils: selectVariant persists one
 * choice, then optInSetup rebuilds the "optin" cache from the original cache plus every stored
 * selection. A failed fetch leaves the old map, while parse or JSON errors bump the
 * ConfigManagerImpl error counter.
 */
package com.yahoo.android.yconfig.internal;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.android.yconfig.internal.transport.Transport;
import com.yahoo.android.yconfig.internal.transport.TransportFactory;

import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Experiment opt-in: lists every experiment with its variants and stores the variants chosen for
 * this device, which the "optin" cache then serves.
 */
public class ExperimentsManager {
    private final Context mContext;
    private final ConfigMeta mMeta;
    private final Environment mEnvironment;
    private final List<SdkInfo> mSdkInfos;
    private final Experiments mExperiments;
    private final FeatureMetaTagProcessor mProcessor;
    private Map<String, Experiment> mAllExperiments;
    private String mOriginalCache;

    public ExperimentsManager(Context context, ConfigMeta meta, Environment environment, List<SdkInfo> sdkInfos,
                              Experiments experiments, FeatureMetaTagProcessor processor) {
        mContext = context;
        mMeta = meta;
        mEnvironment = environment;
        mSdkInfos = sdkInfos;
        mExperiments = experiments;
        mProcessor = processor;
    }

    public synchronized Map<String, Experiment> getExperimentsMap() {
        // Once loaded, the map itself is returned, not a copy; until then each call gives a fresh
        // copy of the last fetch.
        return mAllExperiments != null ? mAllExperiments : mExperiments.getExperiments();
    }

    public void setOriginalCache(String cache) {
        mOriginalCache = cache;
    }

    /** Fetches every experiment with all of its variants. */
    public void loadAllExperimentsAndVariants(TransportFactory transportFactory) {
        Transport transport = transportFactory.createTransport(mEnvironment.getUrl(mMeta.isDebug(), mContext),
                new ParameterProvider(mContext, mSdkInfos, null, "0", new Hashtable<String, String>()));
        transport.run();
        // A transport error keeps the previous map and bumps no counter.
        if (transport.getError() != null) {
            return;
        }
        try {
            // Built outside the lock and swapped in whole, so readers see either the old map or
            // the complete new one.
            Map<String, Experiment> all = new java.util.HashMap<String, Experiment>();
            for (Experiment experiment : new Parser().parseExperimentsJson(mProcessor, transport.getPayload(), null)) {
                all.put(experiment.getName(), experiment);
            }
            synchronized (this) {
                mAllExperiments = all;
            }
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
        }
    }

    public void selectVariant(String experimentName, String variantName) {
        IOUtils.persistBucketSelection(experimentName, variantName);
        // Order matters: the selection is stored before the cache is rebuilt from the stored
        // selections.
        optInSetup();
    }

    /** Writes the "optin" cache: the original cache with the stored variant selections. */
    public void optInSetup() {
        try {
            // A null or empty original cache starts from an empty object; malformed JSON throws,
            // so nothing is stored.
            JSONObject cache = mOriginalCache == null || mOriginalCache.isEmpty() ? new JSONObject() : new JSONObject(mOriginalCache);
            JSONObject selections = IOUtils.readBucketSelection();
            if (selections != null) {
                JSONObject experiments = cache.optJSONObject("experiments");
                if (experiments == null) {
                    experiments = new JSONObject();
                    cache.put("experiments", experiments);
                }
                // E.g. selections {"a":"B","c":"A"} on experiments {"a":{...}} set a.assigned to B
                // and add c as {"assigned":"A"}, keeping a's other keys.
                for (Iterator<String> it = selections.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONObject experiment = experiments.optJSONObject(name);
                    if (experiment == null) {
                        experiment = new JSONObject();
                        experiments.put(name, experiment);
                    }
                    experiment.put("assigned", selections.getString(name));
                }
            }
            IOUtils.storeExpResponse(cache, "optin");
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
        }
    }
}
