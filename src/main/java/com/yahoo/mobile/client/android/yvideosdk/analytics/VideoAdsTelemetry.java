/*
 * Collects ad beacons and ad-call metadata, then sends them as direct analytics events to a fixed
 * host at full sampling. `onBeacon` merges each beacon's fields with the stored metadata from
 * `setMetadata` and queues the result. `logPendingEvents` later drains that queue through
 * `logEvent`. `logEvent` runs on the SDK background handler. It adds default instrumentation
 * params, the configured region and an ad timeout chosen by Wi-Fi state, then logs the event.
 * `videoMetadataMap` and `eventsMap` are concurrent or synchronized because beacons, metadata
 * updates and draining may come from different threads.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;
import com.quatador.o2.android.vrmsdk.BeaconListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.vrm.VRMAdsDelegate;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VideoAdsTelemetry implements BeaconListener, VRMAdsDelegate.AdsTelemetryListener,
        AdsTelemetryListener {
    private static final String DEFAULT_LOG_VIDEO_DIRECT_URL = "telemetry-host.example";
    // sampling percentage for o2 log direct events
    private static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;

    private static final String TAG = "VideoAdsTelemetry";

    //Stores ad call metadata that is added to every beacon.
    private Map<String, Object> videoMetadataMap = new ConcurrentHashMap<>();

    // eventsMap stores tracker events from VRMSDK
    List<Map<String, Map>> eventsMap = Collections.synchronizedList(new ArrayList<Map<String, Map>>());

    private ConnectivityManager connectivityManager;

    Handler mainHandler;
    private VideoInstrumentationManager videoInstrumentationManager;

    /**
     * Needs `YVideoSdk` to be configured with a context before construction, since the
     * connectivity service is looked up here.
     */
    public VideoAdsTelemetry() {
        connectivityManager = (ConnectivityManager)YVideoSdk.getInstance()
                .getConfig().context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void logEvent(final String eventName, final Map<String, Object> parameters) {
        // Work is posted to the background handler, so this returns at once and the event is sent
        // later. The passed map is written into directly, not copied, so callers must supply a
        // mutable map.
        YVideoSdk.getInstance().getBackgroundHandler().post(new Runnable() {
            @Override
            public void run() {
                NetworkInfo currentNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                if (videoInstrumentationManager != null) {
                    parameters.putAll(videoInstrumentationManager.getDefaultParams().build());
                }
                parameters.put(LoggingObject.BeaconKey.REGION.getCode(), YVideoSdk.getInstance()
                        .getConfig().region);
                // The Wi-Fi ad timeout is used only when Wi-Fi is present and connected. Cellular,
                // no network or disconnected Wi-Fi all fall back to the cell timeout.
                parameters.put(LoggingObject.BeaconKey.TIMEOUT.getCode(), currentNetwork != null &&
                        currentNetwork.isConnected()
                        ? UnifiedPlayerSdk.instance.featureManager.getAdWifiTimeout()
                        : UnifiedPlayerSdk.instance.featureManager.getAdCellTimeout());

                EventParamMap eventParamMap = EventParamMap
                        .withDefaults()
                        .hostName(DEFAULT_LOG_VIDEO_DIRECT_URL)
                        .customParams(parameters)
                        .userInteraction(false);
                OathAnalytics.logDirectEvent(eventName, eventParamMap, LOG_DIRECT_SAMPLING_PERCENTAGE);
            }
        });
    }


    @Override
    public void logPendingEvents() {
        // The emptiness check runs without the lock and only skips work. Iteration must hold the
        // list's own monitor, because a synchronized list's iterator is not guarded on its own.
        if (eventsMap != null && !eventsMap.isEmpty()) {
            synchronized (eventsMap) {
                Iterator<Map<String, Map>> eventsIterator = eventsMap.iterator();
                while (eventsIterator.hasNext()) {
                    Map<String, Map> eventMap = eventsIterator.next();
                    Set<String> keys = eventMap.keySet();
                    for (String key : keys) {
                        logEvent(key, eventMap.get(key));
                    }
                    // Each entry is removed once its events are posted. Since `logEvent` is
                    // asynchronous, removal happens before the events are actually sent.
                    eventsIterator.remove();
                }
            }
        }
    }

    @Override
    public void onBeacon(@NonNull String beaconName, @NonNull Map<String, String> map) {
        StringBuilder sbMap = new StringBuilder("onBeacon - " + beaconName + " - {");
        for(Map.Entry<String, String> e : map.entrySet()) {
            sbMap.append(e.getKey() + " = " + e.getValue() + ";");
        }
        // The beacon map is copied first and the metadata second, so a metadata key overwrites a
        // beacon field of the same name.
        ConcurrentHashMap<String, String> beaconsDataMap = new ConcurrentHashMap<>();
        addValues(beaconsDataMap, map);
        addValues(beaconsDataMap, videoMetadataMap);
        eventsMap.add(Collections.singletonMap(beaconName, beaconsDataMap));
        sbMap.append("}");
    }

    /**
     * Entries with a null key or value are skipped. This matters because the target is a
     * ConcurrentHashMap, which rejects nulls.
     */
    private void addValues(Map targetMap, Map sourceMap) {
        if (targetMap == null || sourceMap == null || sourceMap.isEmpty()) {
            return;
        }
        for (Map.Entry<Object, Object> entry : (Set<Map.Entry<Object, Object>>)sourceMap.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                targetMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    //Stores the ad call metadata that onBeacon adds to each beacon's params.
    //These params are sent in the logEvent method.
    public void setMetadata(final VideoAdCallMetadata metaData) {
        // Null metadata is ignored. A null field is also skipped rather than removed, so a value
        // from an earlier call stays in the map until a non-null one replaces it.
        if (metaData == null) {
            return;
        }
        updateVideoMetadataMap("expn", metaData.getExperienceName());
        updateVideoMetadataMap("expt", metaData.getExperienceType());
        updateVideoMetadataMap("site", metaData.getSite());
        updateVideoMetadataMap("lms_id", metaData.getLmsId());
        updateVideoMetadataMap("pstaid", metaData.getClipId());
        updateVideoMetadataMap("intl", metaData.getRegion());
        updateVideoMetadataMap("spid", metaData.getSpaceId());
        // The bucket is always set to "vrm", whatever the metadata says.
        updateVideoMetadataMap("bckt", "vrm");
    }

    private void updateVideoMetadataMap(String key, String value) {
        if (key != null && value != null) {
            videoMetadataMap.put(key, value);
        }
    }

    /**
     * When unset, `logEvent` sends events without the instrumentation default params.
     */
    public void setVideoInstrumentationManager(VideoInstrumentationManager videoInstrumentationManager) {
        this.videoInstrumentationManager = videoInstrumentationManager;
    }
}
