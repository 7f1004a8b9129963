/*
 * Turns a finished fetch into applied configuration. A 304 reply only refreshes bookkeeping. Any
 * other reply is parsed into experiments, feature JSON and a property map; the response is cached
 * by ETag and the per-user ETag mapping is updated. The experiments are then applied and the
 * snapshot holder and analytics refreshed. Every path, success or failure, clears the retry state
 * in ConfigMeta and transitions to Done, so parse and IO failures are never retried.
 */
package com.yahoo.android.yconfig.internal.state;

import android.text.TextUtils;

import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.android.yconfig.internal.ConfigManagerImpl;
import com.yahoo.android.yconfig.internal.ConfigMeta;
import com.yahoo.android.yconfig.internal.Experiment;
import com.yahoo.android.yconfig.internal.Experiments;
import app.config.fetch.ConfigOverrides;
import com.yahoo.android.yconfig.internal.FetchCommand;
import com.yahoo.android.yconfig.internal.Parser;
import com.yahoo.android.yconfig.internal.PropertyKey;
import app.config.fetch.ConfigSnapshotHolder;
import com.yahoo.android.yconfig.internal.analytics.Analytics;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.featureconfig.FeatureMetaTagProcessor;
import com.yahoo.android.yconfig.internal.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import gardarel.stateside.noandr.CommandExecution;
import gardarel.stateside.noandr.ControlState;

import org.json.JSONException;
import org.json.JSONObject;

public class HandlingFetchResult implements ControlState {
    @Override
    public String toString() {
        return "HANDLING_FETCH_RESULT";
    }

    @Override
    public Object onCommand(Object cmd, CommandExecution exec) {
        if (!(cmd instanceof FetchCommand)) {
            return null;
        }

        FetchCommand f = FetchCommand.class.cast(cmd);
        ConfigMeta configMeta = exec.getSystem().getCollaborator(ConfigMeta.class);
        FeatureMetaTagProcessor meta = exec.getSystem().getCollaborator(FeatureMetaTagProcessor.class);
        Parser parser = new Parser();

        // Filled by parseJSONPayload as a side effect and later handed to ConfigOverrides along
        // with the parsed properties.
        HashMap<String, String> changeIndexMap = new HashMap<String, String>();
        // Declared outside the try so the steps after parsing can use them; every catch returns
        // before those steps run.
        String reqId = null;
        long t_ms = 0;

        List<Experiment> exp = null;
        HashMap<PropertyKey, Object> lt = null;
        JSONObject ft = null;
        JSONObject originalJSON = null;

        String changeIndex = null;

        try {
            // HTTP 304 Not Modified means the server's copy matches what is cached, so nothing is
            // parsed and the command completes as a success.
            if (f.fetcher.getResponseCode() == 304) {
                configMeta.recordCurrentAppVersion();
                configMeta.clearRetry();
                if (f.listener != null) {
                    f.listener.onSuccess();
                }
                exec.requestTransitionTo(Done.class, f);
                return null;
            }

            originalJSON = f.fetcher.getJsonPayload();

            // All three parsers read the same payload; the null checks below treat a null result
            // as an absent section.
            exp = parser.parseExperimentsJson(meta, f.fetcher.getPayload(), null);
            ft = parser.parseFeatureJson(meta, f.fetcher.getPayload());
            lt = parser.parseJSONPayload(meta, f.fetcher.getPayload(), null, changeIndexMap);

            reqId = f.fetcher.getRequestId();
            t_ms = f.fetcher.getDuration();

            String etag = f.fetcher.getETag();
            // Only experiments or feature JSON count as new content; a payload carrying only
            // properties skips caching, the mapping update and, further down, the snapshot update.
            if (exp != null || ft != null) {


                //record the update time when fetching completes successfully
                if (ConfigManagerImpl.getAnalytics() != null) {
                    ConfigManagerImpl.getAnalytics().setBatchParams("_ycupd", String.valueOf(System.currentTimeMillis()));
                }

                // The raw response is cached under its ETag, so nothing is stored when the server
                // sent no ETag.
                if (!Utils.isEmpty(etag)) {
                    IOUtils.storeExpResponse(originalJSON, etag);
                }
                updateYUIDMapping(f);
            }

            // changeIndex stays null when there is no JSON payload; the checks at the end skip
            // both null and empty values.
            if (originalJSON != null) changeIndex = originalJSON.optString("changeIndex");
        } catch (JSONException e) {
            // Malformed JSON ends the command as an error with no retry, unlike fetch errors,
            // which Fetching sends to WaitingNextRetry.
            ConfigManagerError err = new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString());

            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.PARAM_DETAIL, "JSON Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(err.getCode(), System.currentTimeMillis() - f.startTime, params);
            }
            if (f.listener != null) {
                f.listener.onError(err);
            }
            configMeta.clearRetry();
            exec.requestTransitionTo(Done.class, f);
            return null;
        } catch (IOException e) {
            ConfigManagerError err = new ConfigManagerError(ConfigManagerError.Category.IO, e.toString());

            ConfigManagerImpl.increaseErrorCounter();
            if (ConfigManagerImpl.getAnalytics() != null) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(Analytics.PARAM_DETAIL, "IO Exception");
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(err.getCode(), System.currentTimeMillis() - f.startTime, params);
            }
            if (f.listener != null) {
                f.listener.onError(err);
            }
            configMeta.clearRetry();
            exec.requestTransitionTo(Done.class, f);
            return null;
        } catch (Exception e) {
            ConfigManagerImpl.increaseErrorCounter();
            e.printStackTrace();
            if (f.listener != null) {
                f.listener.onError(new ConfigManagerError(ConfigManagerError.Category.NOT_VALID_JSON, e.toString()));
            }
            configMeta.clearRetry();
            exec.requestTransitionTo(Done.class, f);
            return null;
        }

        //OK to proceed if exp==null && lt == null, this is an valid json document too!
        Experiments experiments = exec.getSystem().getCollaborator(Experiments.class);

        if (exp != null || ft != null) {
            // exp may be null here when only feature JSON arrived.
            experiments.apply(exp, configMeta);

            ConfigSnapshotHolder snapShots = exec.getSystem().getCollaborator(ConfigSnapshotHolder.class);
            // latestSnapshot always receives the new overrides, while currentSnapshot is replaced
            // only when some property key equals __OVERRIDE ignoring case; for example, a key
            // __override also makes the new values current.
            ConfigOverrides nds = new ConfigOverrides(lt, changeIndexMap, null);

            snapShots.latestSnapshot = nds;
            if (lt != null) {
                for (Map.Entry<PropertyKey, Object> entry : lt.entrySet()) {
                    if ("__OVERRIDE".equalsIgnoreCase(entry.getKey().getKey())) {
                        snapShots.currentSnapshot = nds;
                        break;
                    }
                }
            }

            //update Analytics testBatchParams
            if (ConfigManagerImpl.getAnalytics() != null) {
                ConfigManagerImpl.getAnalytics().setTestBatchParams(snapShots.getAllKeys());

                // The set removes duplicate filter values before joining, so filters with values
                // a, b, a give two entries in _Tnew; HashSet does not fix their order.
                Set<String> metaInfoSet = new HashSet<String>();
                if (nds.filters != null) {
                    metaInfoSet.addAll(nds.filters.values());
                }
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("_Tnew", TextUtils.join(",", metaInfoSet));
                // Request id and duration are logged together, and only when the fetcher supplied
                // a request id.
                if (!Utils.isEmpty(reqId)) {
                    params.put("_exprid", reqId);
                    params.put("_exprt", new Long(t_ms).toString());
                }
                // The error code is 0 here, whereas the failure paths pass err.getCode().
                ConfigManagerImpl.getAnalytics().logDataReceivedEvent(0, System.currentTimeMillis() - f.startTime, params);
            }
        }

        // An empty or absent change index leaves both the experiments' latest index and the
        // _ycupdidx batch param as they were.
        if (changeIndex != null && !changeIndex.equals("")) {
            experiments.setLatestChangeIndex(changeIndex);
        }
        if (ConfigManagerImpl.getAnalytics() != null && !(changeIndex == null) && !changeIndex.equals("")) {
            ConfigManagerImpl.getAnalytics().setBatchParams("_ycupdidx", changeIndex);
        }

        // The recorded version feeds Starting's check that compares recorded and current app
        // versions.
        configMeta.recordCurrentAppVersion();
        configMeta.clearRetry();
        if (f.listener != null) {
            f.listener.onSuccess();
        }
        exec.requestTransitionTo(Done.class, f);
        return null;
    }

    /**
     * Maintains the stored JSON map from user to ETag. The key is the SHA-1 of the YUID, or
     * default when there is none, and latest holds the newest ETag. Without an ETag the map is
     * written back unchanged.
     */
    private void updateYUIDMapping(FetchCommand f) {
        if (f == null) return;
        // A missing mapping starts as an empty object, which is still written back at the end.
        JSONObject jsonObject = IOUtils.readYUIDMapping();
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        String YUID = f.fetcher.getYUID();
        String etag = f.fetcher.getETag();
        String oldEtag = null;
        if (!Utils.isEmpty(etag)) {
            try {
                if (Utils.isEmpty(YUID)) { // no yuid, default mapping;
                    oldEtag = jsonObject.optString("default");
                    jsonObject.put("default", etag);
                } else {
                    // The mapping is keyed by the hash rather than the YUID itself; the same YUID
                    // always yields the same key.
                    String sha1 = Utils.toSHA1(YUID);
                    oldEtag = jsonObject.optString(sha1);
                    jsonObject.put(sha1, etag);
                }
                //if old etag items are different, which means etag updated on the server, delete the old cache file
                if (!oldEtag.equals(etag)) {
                    // A different old ETag means the server content changed, so the cached
                    // response under the old ETag is removed; for example, old A1 and new B2
                    // deletes A1's file and records B2.
                    IOUtils.deleteFileByEtag(oldEtag);
                }
                //move the current etag to latest mapping
                jsonObject.put("latest", etag);

            } catch (JSONException e) {
            }
        }
        IOUtils.storeYUIDMapping(jsonObject);
    }

}
