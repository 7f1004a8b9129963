/*
 * Gives the app one static entry point for setting up and driving video ads. bootstrapSDK stores
 * the application context and initAds parses a response string. Preroll and midroll requests go to
 * service objects or are read from AdStore, and midRollCallCount tracks which break comes next.
 * Playback events reach fireBeacon, which picks logging steps by ad type and event type; those
 * steps add URLs to the shared static beacons list and log through BeaconEvents, then the list
 * goes to EventManager if a context is set. Most state is static; the singleton holds only the
 * HTTP client and the telemetry listener.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.AdsTelemetryListener;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.api.PlaybackTrackerInterface;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.BeaconEvents;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.EventManager;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.MvidResponseParser;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.MidrollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.service.PrerollService;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.AdUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MultipleAdRequests;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * This class serves as the interface to the SDK for application layer,
 * all other sdk classes shd be marked private / protected. This class will include all the public methods
 * which will be used by the app layer.This class will hold all initial setup related function.
 */
public class VideoAdsSDK {
    public static final MvidResponseParser MVID_RESPONSE_PARSER;
    public static final MultipleAdRequests MULTIPLE_AD_REQUESTS;

    private static final MidrollService MIDROLL_SERVICE;
    private static final PrerollService PREROLL_SERVICE;

    // tpas fall back flag
    public static boolean hasTimeOutOccured = false;
    /**
     * Counter with a starting value of 1; nothing in this class reads or changes it.
     */
    public static Integer backGroundMidRollCallCount = 1;

    public static Calendar loaderStart = null;

    /**
     * Stays null until bootstrapSDK succeeds; while it is null, fireBeacon and
     * fireInstrumentationBeacon build their beacon lists but never pass them to EventManager.
     */
    public static Context mApplicationContext = null;
    private static Boolean bootstrapped;
    public static OathVideoConfig config;
    public static PlaybackTrackerInterface playbackTracker;

    public static final AdUtil AD_UTIL;

    /**
     * Starts at 1 and is read and then raised by one in getMidRollAds, fillMidRollAds and
     * getBestMidRollAds, so each call moves on to the next midroll break.
     */
    public static Integer midRollCallCount;

    /**
     * Shared by every logging method below: each one adds URLs here, and fireBeacon hands this
     * same list to EventManager.
     */
    static LinkedList<String> beacons = new LinkedList<String>();

    /**
     * Created eagerly when the class loads, before the static block runs; this is safe because the
     * constructor sets nothing.
     */
    private static VideoAdsSDK INSTANCE = new VideoAdsSDK();
    private OkHttpClient client;
    /**
     * Held weakly, so the caller must keep its own strong reference, or getAdsTelemetryListener
     * may return null once the listener is garbage collected.
     */
    private Reference<AdsTelemetryListener> weakAdsTelemetryListener;


    public static VideoAdsSDK getInstance() {
        return INSTANCE;
    }

   private VideoAdsSDK(){}

    static {
        // Static fields are set up in the order they appear, so everything above is ready before
        // this block fills in the final shared helpers.
        bootstrapped = false;
        AD_UTIL = new AdUtil();
        MVID_RESPONSE_PARSER = new MvidResponseParser();
        midRollCallCount = 1;
        MULTIPLE_AD_REQUESTS = new MultipleAdRequests();
        MIDROLL_SERVICE = new MidrollService();
        PREROLL_SERVICE = new PrerollService();
    }

    /**
     * Method is called by client app passing bootstrap metadata
     * that holds the application context.
     *
     * @return Boolean indicating the result.
     */
    public static Boolean bootstrapSDK(VideoAdBootStrapMetadata bootstrapMetadata) {

        // A failed call leaves bootstrapped as it was, so a null argument after an earlier
        // successful call returns false while isInitialised still reports true.
        if (bootstrapMetadata == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization metadata is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }
        if (bootstrapMetadata.getContext() == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:bootstrapSDK: Initialization Context is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return false;
        }

        mApplicationContext = bootstrapMetadata.getContext();

        bootstrapped = true;
        return bootstrapped;
    }

    /**
     * client plays the content in mvid  and hence we let him set the playback tracker .
     * @param playbacktracker playback tracker
     */
    public static void setPlaybackTracker(final PlaybackTrackerInterface playbacktracker){
        playbackTracker=playbacktracker;
    }

    public static void initAds(String mvidResponseString) {

        // Runs before parsing, so the reset happens even when the new response fails to parse; a
        // parse failure is only logged and never reported to the caller.
        AdUtil.resetAll();

        if (!MVID_RESPONSE_PARSER.parseAdObject(mvidResponseString)) {
            YLog.i("videoadsdk_", "VideoAdsSDK:initAds: mvidParsing has error", Constants.LogSensitivity.YAHOO_SENSITIVE);
        }
    }

    public static void fireBeacon(AdObject adObject) {

        // A switch on a String throws NullPointerException if getType returns null.
        switch (adObject.getType()) {
            case  "ad":
                if (adObject.isGeminiAd()) {
                    logForGeminiAd(adObject);
                } else {
                    logForAllOtherAd(adObject);
                }
                break;
            case "noad":
                // A noad that carries redirect URLs adds no beacons and logs nothing here, but the
                // accumulated list is still handed to EventManager below.
                if (adObject.getDmnredirectUrls() == null || adObject.getDmnredirectUrls().isEmpty()) {
                    beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
                    logForFallBack(adObject);
                }
                break;
            case "error":
                logForFallBack(adObject);
                break;
            case "third_party_no_ad":
                beacons.addAll(AdUtil.errorBeaconswithEob(adObject, Constants.ErrorTypes.ThirdPartyNoAd));
                logForFallBack(adObject);
                break;
            // An unrecognised type only logs an ad opportunity and adds no beacon URLs.
            default:
                BeaconEvents.logAdOpportunity(adObject.getLogging());
                break;

        }
        YLog.i("videoadsdk_", "VideoAdsSDK:fireBeacon: FireBeaconSubmitted eventType is " +
                adObject.getEventType() +
                " beacons are" +
                beacons, Constants.LogSensitivity.YAHOO_SENSITIVE);

        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beacons);
        }
    }
    public static void logForFallBack(AdObject adObject){
        BeaconEvents.logAdOpportunity(adObject.getLogging());
        fireBeaconForFallback();
        BeaconEvents.logAdCall(adObject.getLogging());

    }
    /**
     * Logs in a fixed order: break-start beacon if present, opportunity, any pending fallback ad
     * calls, the ad call, then either a start error (for a playback error) or delivery.
     */
    public static void logUptoAdDelivered(AdObject adObject) {

        if (adObject.getBreakStart() != null) {
            beacons.add(adObject.getBreakStart());
        }
        BeaconEvents.logAdOpportunity(adObject.getLogging());
        fireBeaconForFallback();
        BeaconEvents.logAdCall(adObject.getLogging());
        if (Constants.ErrorTypes.PlayBackError.toString().equals(adObject.getErrorEventType())) {
            BeaconEvents.logAdStartError(adObject.getLogging());
        } else {
            BeaconEvents.logAdDelivered(adObject.getLogging());
        }

    }

    public static void logUptoAdComplete(AdObject adObject) {

        // The quartile is set from the event type before the progress or completion log, so those
        // logs carry the current quartile.
        adObject.getLogging().setQuartile(Constants.Tracking.getQuartile(adObject.getEventType()));
        beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), adObject.getEventType()));
        // Impression and start events also fire the creativeView and fullscreen tracking URLs,
        // besides the URLs tracked for the event itself.
        if(Constants.VastXMLElements.IMPRESSION.getCode().equals(adObject.getEventType())
                || Constants.Tracking.start.toString().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "creativeView"));
            beacons.addAll(AdUtil.getBeacons(adObject.getTracking(), "fullscreen"));
        }
        if (Constants.Tracking.complete.toString().equals(adObject.getEventType())) {
            BeaconEvents.logAdCompletion(adObject.getLogging());
        } else {
            BeaconEvents.logAdProgress(adObject.getLogging());
        }
    }

    public static void logForGeminiAd(AdObject adObject) {
        // These checks are separate ifs rather than else branches, so an event type matching more
        // than one set runs each matching step in order.
        if (Constants.GeminiAdJSONNodes.BEACON.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getGeminiImpressionBeacons(adObject));
            logUptoAdDelivered(adObject);
        }
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);

        }
        if (Constants.GeminiAdJSONNodes.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }
    }

    public static void logForAllOtherAd(AdObject adObject) {
        // As with the other ad path, these checks are independent; the impression branch adds the
        // UUID-updated CSC beacons before the delivery chain logs.
        if (Constants.VastXMLElements.IMPRESSION.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.updateCscBeaconWithUUID(adObject));
            logUptoAdDelivered(adObject);
        }
        if (Constants.VastXMLElements.Action.contains(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getAction(), adObject.getEventType()));
        }
        if (Constants.VastXMLElements.CLICK_TRACKING.getCode().equals(adObject.getEventType())) {
            beacons.addAll(AdUtil.getBeacons(adObject.getClickTracking()));
        }
        if (Constants.Tracking.contains(adObject.getEventType())) {
            logUptoAdComplete(adObject);
        }
    }

    public static void fireBeaconForFallback(){
        while (!AdStore.adStoreFallBack.isEmpty()) {
            // Each pass removes the last key in the map's key order, so fallback ad calls are
            // logged from last to first; for keys A, B, C the order is C, B, A.
            BeaconEvents.logAdCallFallBack(AdStore.adStoreFallBack.remove(AdStore.adStoreFallBack.keySet().toArray()[AdStore.adStoreFallBack.size() - 1]).getLogging());
        }
        AdStore.adStoreFallBack.clear();
    }

    public static void fireInstrumentationBeacon(String adCallStatus,
                                                  Constants.ErrorTypes errorType,
                                                  String slotId) {
        // Uses a fresh local list, so instrumentation beacons never enter the shared beacons list;
        // for any status other than noad an empty list is processed.
        LinkedList<String> beaconUrls = new LinkedList<String>();

        if ("noad".equals(adCallStatus)) {
            beaconUrls.addAll(AdUtil.errorBeaconswithEob(AdStore.getAdWithKey(slotId), errorType));
        }

        if (mApplicationContext != null) {
            EventManager.getInstance().processEvent(mApplicationContext, beaconUrls);
        }
    }

    /**
     * Method is  called by the publisher to check whether SDK is initialised .
     *
     * @return true if sdk is initialised.
     */
    public static Boolean isInitialised() {
        return bootstrapped;
    }

    public static LinkedHashMap<Integer, String> getAdBreaksForContent() {
        // A non-empty map is returned as the same shared object, so changes the caller makes to it
        // change the parser's ad breaks; otherwise a new empty map is returned.
        if (MvidParserObject.adBreaks != null && !MvidParserObject.adBreaks.isEmpty()) {
            return MvidParserObject.adBreaks;
        }
        return new LinkedHashMap<Integer, String>();
    }
    public static LinkedHashMap<String, VideoAdCallResponse> getMidRollAds(Integer afterMS, VideoAdCallMetadata videoAdCallMetadata) {
        // Reads the stored ads for the current count before raising it: with a count of 1, ads for
        // break 1 are returned and retrieval is started for count 2.
        LinkedHashMap<String, VideoAdCallResponse> response = AdStore.getMidRollAdsFor(midRollCallCount);
        midRollCallCount++;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoAdCallMetadata);
        return response;
    }

    public static LinkedHashMap<String, VideoAdCallResponse> fillMidRollAds(VideoAdCallMetadata videoAdCallMetadata) {
        // Unlike getMidRollAds, the stored ads are not chosen by count, but the count still
        // advances and the next retrieval is started.
        LinkedHashMap<String, VideoAdCallResponse> response = AdStore.getMidRollAdsForLive();
        midRollCallCount++;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoAdCallMetadata);
        return response;
    }

    public static LinkedHashMap<String, VideoAdCallResponse> getBestMidRollAds(long maximumTVpodDuration, VideoAdCallMetadata videoAdCallMetadata) {
        // The ads are chosen by AdStore to fit within the given maximum pod duration, then the
        // count advances as in the other midroll getters.
        LinkedHashMap<String, VideoAdCallResponse> response = AdStore.findBestCombination(maximumTVpodDuration);
        midRollCallCount++;
        MULTIPLE_AD_REQUESTS.retrieveMultipleAds(midRollCallCount, videoAdCallMetadata);
        return response;
    }

    public static List<AdObject> cueLiveMidRollAds(VideoAdCallMetadata videoAdCallMetadata, String contentVideoId, int breakNumber, int contentVideoAvgPlayTime, int contentVideoDuration, String videoContentType, int sequenceNumber) {
        // Returns null, not an empty list, when the metadata is missing, so callers must check for
        // null.
        if(videoAdCallMetadata == null) {
            YLog.e("videoadsdk_", "VideoAdsSDK:cueLiveMidRollAds: VideoAdCallMetadata is null", Constants.LogSensitivity.YAHOO_SENSITIVE);
            return null;
        }
        return MIDROLL_SERVICE.getMidrollAds(videoAdCallMetadata, contentVideoId, breakNumber, contentVideoAvgPlayTime, contentVideoDuration, videoContentType, sequenceNumber);
    }

    public static AdObject getPrerollAd(@NonNull final VideoAdCallMetadata videoAdCallMetadata) {
        return PREROLL_SERVICE.getAd(videoAdCallMetadata);
    }

    public static MidrollService getMidrollService() {
        return MIDROLL_SERVICE;
    }

    public static void setConfig(OathVideoConfig oathVideoConfig){
        config = oathVideoConfig;

    }

    public static OathVideoConfig getConfig(){
        return config;
    }

    /**
     * Stored on the singleton instance rather than statically, so callers reach it through
     * getInstance.
     */
    public void setOkHttpClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpClient getOkHttpClient() {
        return this.client;
    }

    public AdsTelemetryListener getAdsTelemetryListener() {
        if (weakAdsTelemetryListener == null) {
            return null;
        }
        return weakAdsTelemetryListener.get();
    }

    public void setAdsTelemetryListener(AdsTelemetryListener adsTelemetryListener) {
        // Passing null stores a weak reference to null, which makes the getter return null.
        this.weakAdsTelemetryListener = new WeakReference<AdsTelemetryListener>(adsTelemetryListener);
    }
}
