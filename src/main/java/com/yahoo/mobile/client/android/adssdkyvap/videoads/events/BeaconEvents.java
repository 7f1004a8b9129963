/*
 * Forwards ad lifecycle telemetry to the telemetry listener held by the VideoAdsSDK singleton.
 * Each public method takes a LoggingObject, does nothing when it is null, and otherwise hands its
 * map to fireSnoopyBeacon under a fixed short event name such as ad_oppty or ad_comp.
 * fireSnoopyBeacon is the single exit point and silently drops the event when no listener is
 * registered, so calls made before a listener is set are lost rather than queued.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.LoggingObject;

import java.util.Map;

public class BeaconEvents {

    private static final String TAG = "BeaconEvents";

    /**
     * Looks the listener up on the singleton twice, once to test for null and once to call it; the
     * map goes over as getMap returns it, so the listener sees whatever keys the LoggingObject
     * holds.
     */
    private static void fireSnoopyBeacon(String name,  Map<String, Object> map) {
        if(VideoAdsSDK.getInstance().getAdsTelemetryListener() != null) {
            VideoAdsSDK.getInstance().getAdsTelemetryListener().logEvent(name, map);
        }
    }

    /**
     * Emits two beacons from the same LoggingObject in a fixed order, ad_oppty first and then
     * ad_call, for the case where the opportunity and the request happen together.
     */
    public static void logAdOppAdCall(LoggingObject loggingObject) {
        logAdOpportunity(loggingObject);
        logAdCall(loggingObject);
    }

    public static void logAdOpportunity(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_oppty", loggingObject.getMap());
            new StringBuilder("logAdOpportunity: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    public static void logAdCall(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_call", loggingObject.getMap());
            new StringBuilder("logAdCall: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    public static void logAdDelivered(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_dlv", loggingObject.getMap());
            new StringBuilder("logAdDelivered: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    /**
     * Reported under the ad_err name; the listener receives the LoggingObject's map, not the error
     * code as a separate value.
     */
    public static void logAdStartError(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_err", loggingObject.getMap());
            new StringBuilder("logAdStartError: a_dlv_err ").append(loggingObject.getErrorCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    public static void logAdProgress(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_prog", loggingObject.getMap());
            new StringBuilder("logAdProgress: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    public static void logAdCompletion(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_comp", loggingObject.getMap());
            new StringBuilder("logAdCompletion: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

    public static void logAdCallFallBack(LoggingObject loggingObject) {
        if (loggingObject != null) {
            fireSnoopyBeacon("ad_callf", loggingObject.getMap());
            new StringBuilder("logAdCallFallBack: r_code ").append(loggingObject.getRCode()).append("  ,isTaken ").append(loggingObject.getIsTaken());
        }
    }

}
