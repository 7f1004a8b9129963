/*
 * Builds video-player analytics events and sends them on a Handler thread. Each public log method
 * fills a ParamBuilder with Params keys, and sometimes free-form extra keys, then hands it to a
 * private logEvent; the overloads that take an OathVideoAnalyticsEvent also stamp the bucket group
 * and the region. The final logEvent and pushEvent only post a task, so the map is built and
 * passed to OathAnalytics.logDirectEvent and the debug-host logger later, after the calling method
 * has returned. ParamBuilder.build does not copy anything: it wraps the builder's own maps in an
 * EnumToStringMap view, which shows enum keys as their wire strings followed by the extra entries.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.os.Handler;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.playerui.ScrubEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.yahoo.mobile.client.android.EventParamAnalytics;
import com.yahoo.mobile.client.android.EventParamAnalyticsFactory;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.OathVideoAnalyticsEvent;
import com.quatador.mobile.analytics.EventParamMap;
import com.quatador.mobile.analytics.OathAnalytics;

import app.runnable.SafeRunnable;
import app.bats.event.BatsTrackable;
import app.player.config.PlayerConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the analytics config and the Handler that every send is posted to. The config supplies the
 * host name for each send and the app name for the ad events.
 */
public class SnoopyManager {

    public static final String EVENT_TAG_VALUE = "V";
    public static final String TAG = "SnoopyManager";
    /**
     * Passed as the sampling argument to every OathAnalytics.logDirectEvent call in this class.
     */
    public static final int LOG_DIRECT_SAMPLING_PERCENTAGE = 100;
    public static final String PLAYER_RENDERER_TYPE_VALUE = "exoplayer2";
    public static final String FULL = "full";
    public static final String WINDOW = "window";
    public static final String CTRL = "ctrl";
    public static final String PB = "pb";
    public static final String PLAYER_TYPE_VSDK = "vsdk-android";
    public static final String META_SRC_TYPE_RAW_URL = "rawurl";
    public static final String META_SRC_TYPE_CARMOT = "carmot";
    public static final String PLAYER_LOCATION_VALUE = "app";

    /**
     * Value logged when the player UI is in full mode; {@link #WINDOW_VALUE_STRING} is logged for the windowed mode.
     */
    public static final String FULL_VALUE_STRING = "1";
    public static final String WINDOW_VALUE_STRING = "0";
    public static final int SAMPLE_NONE = -1;
    public static final int SAMPLE_VIDEO_PROGRESS = 100;
    public static final int MIN_VIDEO_WATCHED_SECS = 3;

    public static final String SRC = "csai";

    /**
     * Read inside every posted task, for hostName, and by the ad methods, for appName, so it must
     * be non-null before the first log call runs.
     */
    public OathVideoAnalyticsConfig config;
    /**
     * Every event goes through post on this handler, so events are sent on its looper thread in
     * the order the log methods were called.
     */
    public Handler mHandler;
    /**
     * Set only through the private setOMEventName and returned by getOMEventName; the logging
     * methods take event names as arguments and do not read this field.
     */
    public String eventName;

    /**
     * Returns "" instead of null when OathAnalytics has no space id, so callers can put the value
     * into parameters without a null check.
     */
    public static String getSpaceIdStatic() {
        // Reads the space id from OathAnalytics on every call instead of caching it, so a space id
        // set later is picked up.
        String spaceId = OathAnalytics.applicationSpaceId();
        return TextUtils.isEmpty(spaceId) ? "" : spaceId;
    }

    /**
     * SOURCE retention means the compiler drops the annotation, so it has no runtime effect; it
     * declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SamplingPercentages {}

    //Represents whether ad was delivered for this session or not
    public static final int AD_DELIVERED = 1;
    /**
     * logVideoStarted writes these values under WAS_AD_DELIVERED ("ad"): true becomes 1 and false
     * becomes 0.
     */
    public static final int AD_NOT_DELIVERED = 0;

    /**
     * The keys which can be used to specify parameters to the OathVideoAnalytics event logging methods.
     */
    public enum Params {
        /**
         * Each constant's key is the string that appears in the logged map. EnumToStringMap puts
         * key in place of the constant, and enum entries are logged in the declaration order used
         * here, because EnumMap iterates by ordinal.
         */
        LOAD_TIME("ffdt"),
        PROVIDER_ID("v_provid"),
        VIDEO_TITLE("title"),
        V_SEC("V_sec"),
        DISPLAY_MODE("disp"),
        DURATION_WATCHED("dur"),
        DURATION_WATCHED_SINCE_LAST_EVENT("dur_d"),
        AUTOPLAY_LATENCY("apl"),
        USER_CLICK_LATENCY("ucl"),
        HLS_PRE("hlspre"),
        RESUMED("rsm"),
        PLAYBACK_POSITION("play_pos"),
        WATCHED_PERCENT("watchpct"),
        STALL_TIME("stall_t"),
        ERROR("error"),
        ERROR_TYPE("err_type"),
        VALUE("value"),
        VALUE_E("value_e"),
        BUFFERING_INFO("buff_info"),
        RENDERER_CREATION_TIME("trcreate"),
        PLAYER_INIT_TIME("tinit"),
        PLAYER_CONSTRUCTION_TIME("consl"),
        METADATA_FETCH_TIME("tmeta_call"),
        URL("url"),
        LATENCY("latency"),
        HTTP_CODE("http_code"),
        RESP_LEN("resp_len"),
        INSTRUMENT("instrument"),
        INFO("info"),
        PLAYER_RENDERER_TYPE("prt"),
        PLAYER_TYPE("pltype"),
        AUTOPLAY("auto"),
        CDN("cdn"),
        STREAM_TYPE("st"),
        OBSERVED_BITRATE("ob"),
        INDICATED_BITRATE("bit"),
        MAX_ALLOWED_BITRATE("mab"),
        SITE("site"),
        PLAYER_VERSION("pver"),
        EXO_VERSION("exo_ver"),
        PLAYER_SESSION("pls"),
        VIDEO_SESSION("vs"),
        VIDEO_LENGTH("vlng"),
        VIDEO_ID("pstaid"),
        VIDEO_TYPE("type"),
        RANDOM("t"),
        SPACE_ID("s"),
        META_SRC("metasrc"),
        LMS_ID("lms_id"),
        PSZ("psz"),
        LBL("lbl"),
        SYND("synd"),
        SND("snd"),
        PLAYER_LOCATION("loc"),
        CONTINUOUS_PLAY_COUNT("cont"),
        CLOSED_CAPTION_SETTING("ccap"),
        CLOSED_CAPTION_AVAILABLE("ccav"),
        RC_MODE("rcmode"),
        MM_ACTIVITY_ID("mm_activity_id"),
        DRM("drm"),
        DRM_TYPE("drmsys"),
        ERROR_CODE("ecode"),
        ERROR_STRING("estring"),
        EXPERIENCE_NAME("expn"),
        EXPERIENCE_MODE("expm"),
        EXPERIENCE_TYPE("expt"),
        EVENT_TAG_KEY("_V"),
        EVENT_TAG_DEBUG_KEY("debug"),
        PLAYLIST_ID("pl_uuid"),
        PLAYLIST_ALGO("pl_algo"),
        PLAYLIST_BUCKET("pl_bckt"),
        PLAYLIST_POSITION("pl_pos"),
        PLAYLIST_SEED("pl_seed"),
        PLAYLIST_CONTEXT("pl_ctx"),
        PLAYLIST_INTR("pl_intr"),
        ATLAS_MARKER("am"),
        LIGHTRAY_CLIENT_VERSION("lr_ver"),
        LIGHTRAY_SDK_VERSION("lr_sdk"),
        LIGHTRAY_AVAILABLE("lr_avl"),
        LIGHTRAY_INFO("lr_info"),
        LIGHTRAY_ERROR("tcp_fbr"),
        BCKT("bckt"),
        ADS_SDK("ads_sdk"),
        NET_CALL_INST_ENABLED("net_call_inst"),
        NETWORK_CALL("net_call"),
        R_ID("_rid"),
        PA_ID("paid"),
        MANIFEST_LATENCY("thls_plist"),
        SELL_PERSONAL_INFORMATION("spi"),
        ROOM_ID("subsec"),
        REGION("intl"),
        WAS_AD_DELIVERED("ad"),
        PLAYLIST_SECTION("pl_sec"),
        VIDEO_REQ_TYPE("req_type"),
        VIDEO_REQ_ACTION("req_action"),
        REF_ID("ref_id"),
        SYNC_MODE("syn_mo"),
        SYNC_STRATERGY("syn_st"),
        SYNC_TIME("syn_t"),
        SYNC_PLAYBACK_SPEED("syn_ps"),
        SYNC_TARGET_LATENCY("syn_tl"),
        SYNC_LIVE_LATENCY("syn_ll"),
        BUFFER_LENGTH("buf_len"),
        NTP_TIME("ntp_t"),
        SYS_TIME("sys_t"),
        APP_TYPE("ver"),
        FULLSCREEN_ACTION("act"),
        AD_INITIALIZATION_LATENCY("lat_init"),
        AD_RESOLUTION_LATENCY("lat_res"),
        AD_RESOLVER_ERROR_CODE("ad_resolver_error_code"),
        AD_RESOLVER_ERROR_STRING("ad_resolver_error_string"),
        //Ads
        OM("om"),
        PAL("pal"),
        AD_APL("apl"),
        AD_UCL("ucl");

        /**
         * Wire name returned by getKey on the entries of EnumToStringMap, e.g. PLAYBACK_POSITION
         * is logged as "play_pos".
         */
        public final String key;

        Params(String key) {
            this.key = key;
        }
    }

    /**
     * Supplies the base builder for the methods that take a provider. They call getDefaultParams
     * once and add to what it returns, so a provider that hands out one shared builder would keep
     * every addition across events.
     */
    public interface DefaultVideoParamProvider {
        ParamBuilder getDefaultParams();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread. This
     * constructor must therefore run on a thread that has a Looper, and all sends then happen on
     * that thread.
     */
    public SnoopyManager(OathVideoAnalyticsConfig config) {
        this.config = config;
        this.mHandler = new Handler();
    }

    private void setOMEventName(String eventName){
        this.eventName = eventName;
    }

    public String getOMEventName() {
        return eventName;
    }

    /**
     * Lets the caller choose the thread that sends events; handler must be non-null, since every
     * log method posts to it.
     */
    public SnoopyManager(OathVideoAnalyticsConfig config, Handler handler) {
        this.config = config;
        this.mHandler = handler;
    }

    /**
     * Converts each value with toString and keeps keys unchanged, so a null value throws
     * NullPointerException. Example: {"pos": 1500L} becomes {"pos": "1500"}.
     */
    public static Map<String, String> convertObjectMapToStringMap(Map<String, Object> raw) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, Object> entry : raw.entrySet()) {
            result.put(entry.getKey(), entry.getValue().toString());
        }
        return result;
    }

    /**
     * When the factory returns an AD_BREAK_EVENT builder, it fills defaultParams and the sticky
     * parameters from the event and its video session. The event's own parameter map then goes to
     * logAdEvent, with getEventName as the event name and type() as the key to drop. If the
     * factory returns null, only the event map and the site and bucket values are logged.
     */
    public void logAdBreakBeaconEvent(AdBreakEvent adEvent, ParamBuilder defaultParams, boolean fromUserInteraction) {
        EventParamAnalytics adEventParamAnalytics =
                EventParamAnalyticsFactory.getTypeToBuildEventParams(TelemetryEventType.AD_BREAK_EVENT);
        if (adEventParamAnalytics != null) {
            adEventParamAnalytics.buildAnalyticsEventParams(adEvent, defaultParams, adEvent.getVideoSession());
            adEventParamAnalytics.buildStickyParameters(defaultParams, adEvent.getVideoSession());
        }
        logAdEvent(adEvent.getEventParams(), defaultParams, fromUserInteraction, adEvent.getEventName(),
                adEvent.type());
    }

    /**
     * Logged as user interaction with section CTRL; the position in ms goes under play_pos.
     */
    public void logAdClick(DefaultVideoParamProvider paramProvider, long positionInMS) {
        ParamBuilder params = paramProvider.getDefaultParams().withParam(Params.PLAYBACK_POSITION,
                positionInMS).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AD_CLICK, true, params);

    }

    /**
     * Copies each entry of eventParams into the builder as an extra param, except entries whose
     * key equals prefix, which are deleted from the caller's map itself. Entries with null values
     * are skipped by withExtraParam. It then sets site and bucket and sends through the String
     * overload of logEvent, so, unlike the enum-typed events, no REGION is added.
     */
    public void logAdEvent(Map<String, Object> eventParams, ParamBuilder defaultParams,
            boolean fromUserInteraction, String event, String prefix) {
        for (Iterator<Map.Entry<String, Object>> iterator = eventParams.entrySet().iterator();
             iterator.hasNext(); ) {
            Map.Entry<String, Object> e = iterator.next();
            // Example: with prefix "t" and the map {"t": "a", "n": 2}, "n" becomes an extra param
            // and "t" is removed from the map.
            if (e.getKey().equals(prefix)) {
                // Removing through the iterator, not the map, keeps the loop from failing with
                // ConcurrentModificationException.
                iterator.remove();
            } else {
                defaultParams.withExtraParam(e.getKey(), e.getValue());
            }
        }
        defaultParams.withParam(Params.SITE, config.appName())
                .withParam(Params.BCKT, PlayerConfig.INSTANCE.bucketGroup.getValue());
        logEvent(event, fromUserInteraction, defaultParams);

    }

    /**
     * Returns the PlayerConfig singleton; logEvent reads the region from its contextHolder through
     * this method.
     */
    public PlayerConfig getSapiMediaItemProviderConfig() {
        return PlayerConfig.INSTANCE;
    }

    /**
     * Fills the params the same way as logAdBreakBeaconEvent, then adds both ad latencies and the
     * resolver error fields. The break item is cast to SapiBreakItem, so any other break item type
     * throws ClassCastException. A null error code or error string is left out, because withParam
     * skips nulls.
     */
    public void logAdResolutionTelemetryEvent(AdResolutionTelemetryEvent adResolutionTelemetryEvent,
            ParamBuilder defaultParams) {
        EventParamAnalytics
                adEventParamAnalytics = EventParamAnalyticsFactory.getTypeToBuildEventParams(TelemetryEventType.AD_BREAK_EVENT);
        if (adEventParamAnalytics != null) {
            adEventParamAnalytics.buildAnalyticsEventParams(adResolutionTelemetryEvent, defaultParams,
                    adResolutionTelemetryEvent.getVideoSession());
            adEventParamAnalytics.buildStickyParameters(defaultParams, adResolutionTelemetryEvent.getVideoSession());
        }
        defaultParams.withParam(Params.SITE, config.appName())
                .withParam(Params.BCKT, PlayerConfig.INSTANCE.bucketGroup.getValue())
                .withParam(Params.AD_INITIALIZATION_LATENCY,
                        ((SapiBreakItem) adResolutionTelemetryEvent.getBreakItem()).getAdInitializationLatencyMs())
                .withParam(Params.AD_RESOLUTION_LATENCY,
                        ((SapiBreakItem) adResolutionTelemetryEvent.getBreakItem()).getAdResolutionLatencyMs())
                .withParam(Params.AD_RESOLVER_ERROR_CODE, adResolutionTelemetryEvent.getErrorCode())
                .withParam(Params.AD_RESOLVER_ERROR_STRING, adResolutionTelemetryEvent.getErrorString());

        // The enum-typed logEvent sets BCKT again, to the same value, and adds REGION before
        // posting.
        logEvent(OathVideoAnalyticsEvent.AD_RESOLUTION, defaultParams);
    }

    /**
     * The old language goes under value and the new one under value_e; logged as user interaction.
     */
    public void logAudioStreamChanged(DefaultVideoParamProvider paramProvider, long positionInMs, String oldLang,
            String newLang) {
        ParamBuilder paramBuilder = paramProvider.getDefaultParams().withParam(Params.VALUE, oldLang).withParam(
                Params.VALUE_E, newLang).withParam(Params.PLAYBACK_POSITION, positionInMs).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.AUDIO_STREAM_LANGUAGE_CHANGE, true, paramBuilder);
    }

    /**
     * Changes the builder that was passed in: EnumMap.put replaces any value it already held for
     * these keys.
     */
    public void logBitRateChanged(ParamBuilder paramBuilder, long oldBitrate, long newBitrate, long positionInMs,
            long timeSincePlayStartMs) {
        paramBuilder.withParam(Params.PLAYBACK_POSITION, positionInMs).withParam(Params.VALUE, oldBitrate).withParam(
                Params.VALUE_E, newBitrate).withParam(
                Params.DURATION_WATCHED, timeSincePlayStartMs).withParam(Params.V_SEC, PB);

        logEvent(OathVideoAnalyticsEvent.VIDEO_BIT_RATE_CHANGED, paramBuilder);
    }

    /**
     * The enabled flag is stored boxed as a Boolean under value; logged as user interaction.
     */
    public void logCaptionsToggle(ParamBuilder defaultVideoParamBuilder, boolean enabled, long positionInMs) {
        defaultVideoParamBuilder.withParam(Params.VALUE, enabled).withParam(Params.PLAYBACK_POSITION,
                positionInMs).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CAPTIONS_BUTTON_TAP, true, defaultVideoParamBuilder);
    }

    public void logCastConnectionStateChanged(DefaultVideoParamProvider paramProvider, boolean newState,
            long positionInMs) {
        ParamBuilder paramBuilder = paramProvider.getDefaultParams().withParam(Params.V_SEC,
                CTRL).withParam(Params.PLAYBACK_POSITION, positionInMs).withParam(Params.VALUE, newState);
        logEvent(OathVideoAnalyticsEvent.CAST_TAP, true, paramBuilder);
    }

    /**
     * Visibility maps inversely: isVisible true logs "0" and false logs "1".
     */
    public void logChromeToggle(ParamBuilder defaultVideoParamBuilder, boolean isVisible, long positionInMs) {
        String action = isVisible ? "0" : "1";
        defaultVideoParamBuilder.withParam(Params.VALUE, action).withParam(Params.PLAYBACK_POSITION,
                positionInMs).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.CHROME_TOGGLE, true, defaultVideoParamBuilder);
    }

    /**
     * Logs DISPLAY_MODE_TOGGLE with value "1"; the start-time argument is placed under play_pos.
     */
    public void logDisplayModeFull(DefaultVideoParamProvider parameters, long webPLayerStartTime) {
        logDisplayModeToggle(parameters, webPLayerStartTime, FULL_VALUE_STRING);
    }

    /**
     * Shared by logDisplayModeFull ("1") and logDisplayModeWindowed ("0"). Unlike the public
     * overload, it takes a provider and adds no act key.
     */
    private void logDisplayModeToggle(DefaultVideoParamProvider parameters, long webPLayerStartTime, String value) {
        ParamBuilder params = parameters.getDefaultParams().withParam(Params.VALUE, value).withParam(
                Params.PLAYBACK_POSITION, webPLayerStartTime).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.DISPLAY_MODE_TOGGLE, true, params);
    }

    /**
     * isFullScreen true logs "1" and false logs "0", the same strings as FULL_VALUE_STRING and
     * WINDOW_VALUE_STRING. A null fullscreenAction leaves act out.
     */
    public void logDisplayModeToggle(ParamBuilder defaultVideoParamBuilder, boolean isFullScreen, long positionInMs,
            String fullscreenAction) {
        String value = isFullScreen ? "1" : "0";
        defaultVideoParamBuilder.withParam(Params.VALUE, value).withParam(Params.PLAYBACK_POSITION,
                positionInMs).withParam(Params.FULLSCREEN_ACTION, fullscreenAction).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.DISPLAY_MODE_TOGGLE, true, defaultVideoParamBuilder);
    }

    public void logDisplayModeWindowed(DefaultVideoParamProvider parameters, long playbackPositionMillis) {
        logDisplayModeToggle(parameters, playbackPositionMillis, WINDOW_VALUE_STRING);
    }

    /**
     * Sent as not from user interaction, with section PB; the renderer code goes under prt.
     */
    public void logError(ParamBuilder defaultVideoParamBuilder, String errorCode, String errorDetail,
            long durationWatchedMs,
            long playerPositionMsec, final String rendererCode

    ) {
        defaultVideoParamBuilder.withParam(Params.ERROR_CODE, errorCode).withParam(Params.ERROR_STRING,
                errorDetail).withParam(Params.DURATION_WATCHED,
                durationWatchedMs).withParam(Params.PLAYBACK_POSITION, playerPositionMsec).withParam(
                Params.PLAYER_RENDERER_TYPE,
                rendererCode).withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_ERROR, defaultVideoParamBuilder);
    }

    /**
     * Reuses the error keys ecode and estring for the info code and detail.
     */
    public void logInfo(ParamBuilder paramBuilder, String infoCode, String infoDetail) {
        paramBuilder.withParam(Params.ERROR_CODE, infoCode).withParam(Params.ERROR_STRING, infoDetail).withParam(
                Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_INFO, paramBuilder);
    }

    /**
     * Adds only net_call and sets no V_SEC, so any section value the builder already holds is
     * kept.
     */
    public void logNetworkInfo(ParamBuilder paramBuilder, String networkCallType) {
        paramBuilder.withParam(Params.NETWORK_CALL, networkCallType);
        logEvent(OathVideoAnalyticsEvent.VIDEO_NETWORK_CALL_INFO, paramBuilder);
    }

    /**
     * Reads the event name from the map under the string form of OM_KEY_EVENT and casts it to
     * String: a missing key gives a null name, and a non-String value throws ClassCastException.
     * The same key is passed as the prefix, so logAdEvent removes it from the map and it is not
     * logged as an extra param.
     */
    public void logCYLALIXAdEvent(Map<String, Object> eventParams, ParamBuilder defaultParams,
            boolean fromUserInteraction) {
        logAdEvent(eventParams, defaultParams, fromUserInteraction,
                (String) eventParams.get(OathAdAnalytics.OM_KEY_EVENT.toString()),
                OathAdAnalytics.OM_KEY_EVENT.toString());
    }

    /**
     * Overload without request type and action; logged as user interaction with section CTRL.
     */
    public void logPlayPauseTap(ParamBuilder defaultVideoParamBuilder, String value, long positionInMs,
            long timeSincePlayStartMs) {
        defaultVideoParamBuilder.withParam(Params.VALUE, value).withParam(Params.PLAYBACK_POSITION,
                positionInMs).withParam(Params.DURATION_WATCHED, timeSincePlayStartMs).withParam(Params.V_SEC,
                CTRL);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAY_PAUSE_TAP, true, defaultVideoParamBuilder);
    }

    /**
     * Same as the shorter overload plus req_type and req_action; either one is left out when null.
     */
    public void logPlayPauseTap(ParamBuilder defaultVideoParamBuilder, String value, long positionInMs,
            long timeSincePlayStartMs, String videoReqType, String videoReqAction) {
        defaultVideoParamBuilder.withParam(Params.VALUE, value).withParam(Params.PLAYBACK_POSITION,
                positionInMs).withParam(Params.DURATION_WATCHED, timeSincePlayStartMs).withParam(Params.V_SEC,
                CTRL).withParam(Params.VIDEO_REQ_TYPE, videoReqType).withParam(Params.VIDEO_REQ_ACTION,
                videoReqAction);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAY_PAUSE_TAP, true, defaultVideoParamBuilder);
    }

    /**
     * The new position goes under value and the old one under value_e. The scrub type string goes
     * under req_action and vsec under req_type.
     */
    public void logPlaybackScrub(ParamBuilder defaultVideoParamBuilder, long loadTime, long newPositionInMs,
            long oldPositionInMs, long durationWatchedMs, ScrubEventType eventType, String vsec) {
        defaultVideoParamBuilder.withParam(Params.LOAD_TIME, loadTime).withParam(
                Params.VIDEO_REQ_ACTION, eventType.getType()).withParam(Params.VIDEO_REQ_TYPE,
                vsec).withParam(Params.VALUE, newPositionInMs).withParam(
                Params.VALUE_E, oldPositionInMs).withParam(Params.DURATION_WATCHED,
                durationWatchedMs).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SCRUB, true, defaultVideoParamBuilder);
    }

    /**
     * Puts the given number under value with section CTRL, logged as user interaction.
     */
    public void logPlaybackSkip(ParamBuilder defaultVideoParamBuilder, long value) {
        defaultVideoParamBuilder.withParam(Params.VALUE, value).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYBACK_SKIP, true, defaultVideoParamBuilder);
    }

    /**
     * Logs only the provider's default params plus section CTRL.
     */
    public void logPlaylistScroll(DefaultVideoParamProvider paramProvider) {
        ParamBuilder paramBuilder = paramProvider.getDefaultParams().withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.PLAYLIST_SCROLL, true, paramBuilder);
    }

    /**
     * Section PB; the HTTP code is stored as an Integer and the response length as the given
     * string.
     */
    public void logVideoApiRequest(ParamBuilder defaultVideoParamBuilder, String url, long latency, int httpCode,
            String responseLength, String instrument) {
        defaultVideoParamBuilder.withParam(Params.V_SEC, PB).withParam(Params.URL, url).withParam(
                Params.LATENCY, latency).withParam(Params.HTTP_CODE, httpCode).withParam(
                Params.RESP_LEN, responseLength).withParam(Params.INSTRUMENT, instrument);
        logEvent(OathVideoAnalyticsEvent.VIDEO_API_CALL, defaultVideoParamBuilder);
    }

    /**
     * The watched percent is an int under watchpct, and delta goes under dur_d.
     */
    public void logVideoCompleted(ParamBuilder defaultVideoParamBuilder, long loadTimeMs, long stallTimeMs,
            int watchedPercent,
            long durationWatched, long delta) {
        defaultVideoParamBuilder.withParam(Params.LOAD_TIME, loadTimeMs).withParam(Params.STALL_TIME,
                stallTimeMs).withParam(Params.V_SEC, PB).withParam(
                Params.DURATION_WATCHED, durationWatched).withParam(Params.WATCHED_PERCENT,
                watchedPercent).withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, delta);
        logEvent(OathVideoAnalyticsEvent.VIDEO_COMPLETED, defaultVideoParamBuilder);
    }

    /**
     * Same parameter set as logVideoCompleted, sent as VIDEO_INCOMPLETE.
     */
    public void logVideoIncomplete(ParamBuilder defaultVideoParamBuilder, long loadTimeMs, long stallTimeMs,
            int watchedPercent,
            long durationWatched, long delta) {
        defaultVideoParamBuilder.withParam(Params.LOAD_TIME, loadTimeMs).withParam(Params.STALL_TIME,
                stallTimeMs).withParam(Params.V_SEC, PB).withParam(
                Params.WATCHED_PERCENT, watchedPercent).withParam(Params.DURATION_WATCHED,
                durationWatched).withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT, delta);
        logEvent(OathVideoAnalyticsEvent.VIDEO_INCOMPLETE, defaultVideoParamBuilder);
    }

    /**
     * Section PB plus the player init time under tinit.
     */
    public void logVideoPlayerInit(ParamBuilder paramBuilder, long playerInitMillis) {
        paramBuilder.withParam(Params.V_SEC, PB).withParam(Params.PLAYER_INIT_TIME, playerInitMillis);
        logEvent(OathVideoAnalyticsEvent.VIDEO_PLAYER_INITIALIZED, paramBuilder);
    }

    /**
     * A null bufferingInfo or lightrayInfo is left out of the event.
     */
    public void logVideoProgress(ParamBuilder defaultVideoParamBuilder, long durationWatchedMs, String bufferingInfo,
            long watchedSlice, String lightrayInfo, long playerPositionMsec) {
        defaultVideoParamBuilder.withParam(Params.DURATION_WATCHED, durationWatchedMs).withParam(
                Params.BUFFERING_INFO, bufferingInfo).withParam(Params.V_SEC, PB).withParam(
                Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                watchedSlice).withParam(Params.LIGHTRAY_INFO, lightrayInfo).withParam(Params.PLAYBACK_POSITION,
                playerPositionMsec);

        logEvent(OathVideoAnalyticsEvent.VIDEO_PROGRESS, defaultVideoParamBuilder);
    }

    /**
     * Sets only section PB before sending.
     */
    public void logVideoRequested(ParamBuilder paramBuilder) {
        paramBuilder.withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_REQUESTED, paramBuilder);
    }

    /**
     * Key mapping: position goes to play_pos, total watched duration to value, and stall time to
     * dur.
     */
    public void logVideoStalled(ParamBuilder defaultVideoParamBuilder, long playerPositionMsec,
            long totalDurationWatchedMsec,
            long stallTimeMsec) {
        defaultVideoParamBuilder.withParam(Params.PLAYBACK_POSITION,
                playerPositionMsec).withParam(Params.VALUE, totalDurationWatchedMsec).withParam(
                Params.DURATION_WATCHED, stallTimeMsec).withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED, defaultVideoParamBuilder);
    }

    /**
     * Same key mapping as logVideoStalled, for stalls before the first frame.
     */
    public void logVideoStalledBeforeFirstFrame(ParamBuilder defaultVideoParamBuilder,
            long initialPlaybackPositionMsec, long totalDurationWatchedMsec,
            long stallTimeMsec) {
        defaultVideoParamBuilder.withParam(Params.PLAYBACK_POSITION,
                initialPlaybackPositionMsec).withParam(Params.VALUE,
                totalDurationWatchedMsec).withParam(Params.DURATION_WATCHED,
                stallTimeMsec).withParam(Params.V_SEC, PB);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STALLED_BEFORE_FIRST_FRAME, defaultVideoParamBuilder);
    }

    /**
     * Sets ad to 1 or 0 from wasAdDelivered and ref_id from referrerId; a null string argument
     * leaves its key out.
     */
    public void logVideoStarted(ParamBuilder defaultVideoParamBuilder, long playerCreateTime, long loadTimeMs,
            long metaDataFetchTimeMs, long renderCreationTimeMs,
            long autoPlayTimeMS, long userClickTimeMS, String displayMode, long durationWatchedMs, boolean resume,
            int hlsPre, String lightrayInfo, String lightrayError, long manifestLatencyMS, String referrerId,
            boolean wasAdDelivered) {
        defaultVideoParamBuilder.withParam(Params.V_SEC, PB).withParam(Params.DISPLAY_MODE,
                displayMode).withParam(
                Params.DURATION_WATCHED, durationWatchedMs).withParam(Params.PLAYER_CONSTRUCTION_TIME,
                playerCreateTime).withParam(Params.LOAD_TIME,
                loadTimeMs).withParam(Params.METADATA_FETCH_TIME, metaDataFetchTimeMs).withParam(
                Params.RENDERER_CREATION_TIME, renderCreationTimeMs).withParam(Params.AUTOPLAY_LATENCY,
                autoPlayTimeMS).withParam(Params.USER_CLICK_LATENCY,
                userClickTimeMS).withParam(Params.RESUMED, !resume).withParam(
                Params.HLS_PRE, hlsPre).withParam(Params.LIGHTRAY_INFO,
                lightrayInfo).withParam(Params.LIGHTRAY_ERROR, lightrayError).withParam(
                Params.MANIFEST_LATENCY, manifestLatencyMS).withParam(Params.REF_ID,
                referrerId).withParam(Params.WAS_AD_DELIVERED, wasAdDelivered ? AD_DELIVERED : AD_NOT_DELIVERED);
        logEvent(OathVideoAnalyticsEvent.VIDEO_STARTED, defaultVideoParamBuilder);
    }

    /**
     * Differs from the other overload only in taking req_type and req_action instead of ref_id.
     */
    public void logVideoStarted(ParamBuilder defaultVideoParamBuilder, long playerCreateTimeMS, long loadTimeMs,
            long metaDataFetchTimeMS,
            long renderCreationTimeMS, long autoPlayTimeMS, long userClickTimeMS, String displayMode,
            long durationWatchedMs, boolean resume,
            int hlsPre, String lightrayInfo, String lightrayError, long manifestLatencyMS, String videoReqType,
            String videoReqAction, boolean wasAdDelivered) {
        defaultVideoParamBuilder.withParam(Params.V_SEC, PB)
                .withParam(Params.DISPLAY_MODE, displayMode)
                .withParam(Params.DURATION_WATCHED, durationWatchedMs)
                .withParam(Params.PLAYER_CONSTRUCTION_TIME, playerCreateTimeMS)
                .withParam(Params.LOAD_TIME, loadTimeMs)
                .withParam(Params.METADATA_FETCH_TIME, metaDataFetchTimeMS)
                .withParam(Params.RENDERER_CREATION_TIME, renderCreationTimeMS)
                .withParam(Params.AUTOPLAY_LATENCY, autoPlayTimeMS)
                .withParam(Params.USER_CLICK_LATENCY, userClickTimeMS)
                .withParam(Params.RESUMED, !resume)
                .withParam(Params.HLS_PRE, hlsPre)
                .withParam(Params.LIGHTRAY_INFO, lightrayInfo)
                .withParam(Params.LIGHTRAY_ERROR, lightrayError)
                .withParam(Params.MANIFEST_LATENCY, manifestLatencyMS)
                .withParam(Params.VIDEO_REQ_TYPE, videoReqType)
                .withParam(Params.VIDEO_REQ_ACTION, videoReqAction)
                .withParam(Params.WAS_AD_DELIVERED, wasAdDelivered ? AD_DELIVERED : AD_NOT_DELIVERED);

        logEvent(OathVideoAnalyticsEvent.VIDEO_STARTED, defaultVideoParamBuilder);
    }

    /**
     * Sets no V_SEC; the playback speed float is stored boxed.
     */
    public void logVideoSync(ParamBuilder paramBuilder,
                             String syncMode,
                             String syncStrategy,
                             long syncTime,
                             float videoPlaybackSpeed,
                             long videoLiveLatency,
                             long syncTargetLatency,
                             long bufferLength,
                             long ntpTime,
                             long sysTime) {
        paramBuilder.withParam(Params.SYNC_MODE, syncMode)
                .withParam(Params.SYNC_STRATERGY, syncStrategy)
                .withParam(Params.SYNC_TIME, syncTime)
                .withParam(Params.SYNC_PLAYBACK_SPEED, videoPlaybackSpeed)
                .withParam(Params.SYNC_LIVE_LATENCY, videoLiveLatency)
                .withParam(Params.SYNC_TARGET_LATENCY, syncTargetLatency)
                .withParam(Params.BUFFER_LENGTH, bufferLength)
                .withParam(Params.NTP_TIME, ntpTime)
                .withParam(Params.SYS_TIME, sysTime);

        logEvent(OathVideoAnalyticsEvent.VIDEO_SYNC, paramBuilder);
    }

    /**
     * Section PB with the total watched duration and the slice since the last event.
     */
    public void logVideoViewed(ParamBuilder paramBuilder, long durationWatchedMs, long durationWatchedSinceLastEvent) {
        paramBuilder.withParam(Params.V_SEC, PB).withParam(Params.DURATION_WATCHED,
                durationWatchedMs).withParam(Params.DURATION_WATCHED_SINCE_LAST_EVENT,
                durationWatchedSinceLastEvent);
        logEvent(OathVideoAnalyticsEvent.VIDEO_VIEW, paramBuilder);
    }

    /**
     * The volume string goes under value and the stream index under value_e.
     */
    public void logVolumeChange(ParamBuilder defaultVideoParamBuilder, String volumeToString,
            String streamIndexToString,
            long playerPositionMsec) {
        defaultVideoParamBuilder.withParam(Params.VALUE, volumeToString).withParam(
                Params.VALUE_E, streamIndexToString).withParam(Params.PLAYBACK_POSITION,
                playerPositionMsec).withParam(Params.V_SEC, CTRL);

        logEvent(OathVideoAnalyticsEvent.VOLUME_CHANGE, true, defaultVideoParamBuilder);
    }

    /**
     * isMuted true logs "0" and false logs "1".
     */
    public void logVolumeTap(ParamBuilder defaultVideoParamBuilder, boolean isMuted, long playerPositionMsec) {
        String action = isMuted ? "0" : "1";
        defaultVideoParamBuilder.withParam(Params.VALUE, action).withParam(Params.PLAYBACK_POSITION,
                playerPositionMsec).withParam(Params.V_SEC, CTRL);
        logEvent(OathVideoAnalyticsEvent.VOLUME_TAP, true, defaultVideoParamBuilder);
    }

    /**
     * Puts the warn code and detail under ecode and estring, like logInfo.
     */
    public void logWarn(ParamBuilder ddParamBuilder, String warnCode, String warnDetail) {
        ddParamBuilder.withParam(Params.ERROR_CODE, warnCode).withParam(Params.ERROR_STRING,
                warnDetail).withParam(Params.V_SEC, PB);

        logEvent(OathVideoAnalyticsEvent.VIDEO_WARN, ddParamBuilder);
    }

    /**
     * Sends a pre-built beacon: no ParamBuilder, bucket or region is involved.
     */
    public void pushAdBreakBeaconEvent(BatsTrackable adEvent) {
        pushEvent(adEvent);
    }

    /**
     * Shorthand for events not caused by user interaction.
     */
    private void logEvent(OathVideoAnalyticsEvent analyticsEvent, ParamBuilder defaultVideoParamBuilder) {
        logEvent(analyticsEvent, false, defaultVideoParamBuilder);
    }

    /**
     * Adds bucket and region to the builder before posting, replacing any earlier values under
     * those keys; a null region is skipped by withParam. The event's toString is used as the name.
     */
    private void logEvent(OathVideoAnalyticsEvent analyticsEvent, boolean fromUserInteraction,
            ParamBuilder defaultVideoParamBuilder) {
        defaultVideoParamBuilder.withParam(Params.BCKT, PlayerConfig.INSTANCE.bucketGroup.getValue());
        defaultVideoParamBuilder.withParam(Params.REGION, getSapiMediaItemProviderConfig().contextHolder.getRegion());
        logEvent(analyticsEvent.toString(), fromUserInteraction, defaultVideoParamBuilder);
    }

    /**
     * Logs an ad beacon event on the handler's thread.
     * @param adEvent object to be logged.
     */
    private void pushEvent(final BatsTrackable adEvent) {
        // Builds the beacon's parameters from adEvent.transformForBats(), which is called once for
        // OathAnalytics and once more for the debug host.
        mHandler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                    // Each task starts from a fresh EventParamMap.withDefaults and then sets the
                    // host, the interaction flag and the custom params.
                    EventParamMap eventParams = EventParamMap.withDefaults();
                    String hostName = config.hostName();
                    eventParams.hostName(hostName);
                    eventParams.userInteraction(adEvent.isFromUserInteraction());
                    eventParams.customParams(adEvent.transformForBats());

                    OathAnalytics.logDirectEvent(adEvent.getBeaconName(), eventParams, SnoopyManager.LOG_DIRECT_SAMPLING_PERCENTAGE);
                    // Runs after the OathAnalytics call, in the same task.
                    getWiremockTracker().logToDebugHost(adEvent.getBeaconName(), adEvent.transformForBats());
            }
        });
    }

    /**
     * The builder is read only inside the posted task, so withParam calls made on it after this
     * method returns, but before the task runs, also show up in the sent event.
     */
    private void logEvent(final String eventName, final boolean fromUserInteraction,
            final ParamBuilder defaultVideoParamBuilder) {
        mHandler.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                    // A new EventParamMap per event, so no state carries over from one send to the
                    // next.
                    EventParamMap eventParams = EventParamMap.withDefaults();

                    String hostName = config.hostName();
                    eventParams.hostName(hostName);
                    eventParams.userInteraction(fromUserInteraction);
                    // The same built view is sent both to OathAnalytics and to the debug host, so
                    // both get identical parameters.
                    eventParams.customParams(defaultVideoParamBuilder.build());

                    OathAnalytics.logDirectEvent(eventName, eventParams, SnoopyManager.LOG_DIRECT_SAMPLING_PERCENTAGE);
                    // build() is called a second time here, making a second view over the same
                    // builder maps.
                    getWiremockTracker().logToDebugHost(eventName, defaultVideoParamBuilder.build());
            }
        });
    }

    /**
     * Fetched from WiremockLoggerFactory on every send instead of being kept in a field.
     */
    private WiremockLogger getWiremockTracker() {
        return WiremockLoggerFactory.getLogger();
    }

    /**
     * Instance form of getSpaceIdStatic, with the same "" result when there is no space id.
     */
    public String getSpaceId() {
        return getSpaceIdStatic();
    }

    /**
     * Collects typed params in an EnumMap and free-form extras in a separate map. Every with
     * method returns this for chaining and drops null values.
     */
    public static final class ParamBuilder {

        public final EnumMap<Params, Object> params;

        /**
         * Stays null until the first non-null extra is added; build picks the EnumToStringMap
         * constructor based on that.
         */
        public Map<String, Object> extraParams;

        public ParamBuilder() {
            params = new EnumMap<>(Params.class);
        }

        /**
         * Copies the enum entries into a new EnumMap but keeps the same extraParams object. Once
         * extras exist, extras added through either builder therefore show in both; if the source
         * had none, each builder creates its own map on its first add.
         */
        public ParamBuilder(ParamBuilder builder) {
            params = new EnumMap<>(builder.params);
            extraParams = builder.extraParams;
        }

        public static ParamBuilder newInstance() {
            return new ParamBuilder();
        }

        public static ParamBuilder newInstance(ParamBuilder builder) {
            return new ParamBuilder(builder);
        }

        /**
         * Returns a live view, not a snapshot: later with calls on this builder change what the
         * returned map yields.
         */
        public final Map<String, Object> build() {
            if (extraParams != null) {
                return new EnumToStringMap(params, extraParams);
            } else {
                return new EnumToStringMap(params);
            }
        }

        /**
         * A TreeMap makes extras iterate in key order, and a repeated key replaces the earlier
         * value.
         */
        public final ParamBuilder withExtraParam(String key, Object value) {
            if (value != null) {
                if (extraParams == null) {
                    extraParams = new TreeMap<>();
                }

                extraParams.put(key, value);
            }
            return this;
        }

        /**
         * When no extras exist yet, the given map itself is adopted, so later withExtraParam calls
         * write into the caller's map. Otherwise its entries are copied in and replace values
         * under the same keys.
         */
        public final ParamBuilder withExtraParams(Map<String, Object> params) {
            if (params != null) {
                if (extraParams != null) {
                    extraParams.putAll(params);
                } else {
                    extraParams = params;
                }
            }

            return this;
        }

        /**
         * A null value is ignored rather than removing the earlier value, so null can never clear
         * a key.
         */
        public final ParamBuilder withParam(Params type, Object value) {
            if (value != null) {
                params.put(type, value);
            }
            return this;
        }

        /**
         * A null or empty map does nothing; otherwise its entries replace values under the same
         * keys.
         */
        public final ParamBuilder withParams(EnumMap<Params, Object> paramMap) {
            if (paramMap != null && !paramMap.isEmpty()) {
                params.putAll(paramMap);
            }
            return this;
        }
    }

    /**
     * Fresh empty map meant to be filled and passed to withParams.
     */
    public static EnumMap<Params, Object> newParams() {
        return new EnumMap<>(Params.class);
    }

    /**
     * Map view over the builder's maps. AbstractMap derives get, containsKey and similar calls
     * from entrySet by scanning it.
     */
    public static class EnumToStringMap extends AbstractMap<String, Object> {

        /**
         * Kept by reference, not copied, so changes to the builder show through.
         */
        public final EnumMap<Params, Object> params;

        public final Map<String, Object> extraParams;

        public EnumToStringMap(EnumMap<Params, Object> params) {
            this.params = params;
            this.extraParams = null;
        }

        public EnumToStringMap(EnumMap<Params, Object> params, Map<String, Object> extraParams) {
            this.params = params;
            this.extraParams = extraParams;
        }

        @Override
        public Set<Map.Entry<String, Object>> entrySet() {
            // A new set is made on each entrySet call, and each iterator reads the maps as they
            // are when it is created.
            return new AbstractSet<Map.Entry<String, Object>>() {
                @Override
                public int size() {
                    return params.size();
                }

                @Override
                public Iterator<Map.Entry<String, Object>> iterator() {
                    return new Iterator<Map.Entry<String, Object>>() {
                        // Enum entries come first in ordinal order, then extras in their map's
                        // order.
                        final Iterator<Map.Entry<Params, Object>> iter = params.entrySet().iterator();

                        final Iterator<Map.Entry<String, Object>> extraIter = extraParams == null ? null :
                            extraParams.entrySet().iterator();

                        @Override
                        public boolean hasNext() {
                            // Stays true while either the enum entries or the extras have items
                            // left.
                            return iter.hasNext() || (extraIter != null && extraIter.hasNext());
                        }

                        @Override
                        public Map.Entry<String, Object> next() {
                            // Each enum entry is wrapped so that getKey returns the Params key
                            // string; getValue and setValue go through to the EnumMap entry.
                            // Example: PLAYBACK_POSITION with 1500L is returned as "play_pos"
                            // mapped to 1500L.
                            if (iter.hasNext()) {
                                Map.Entry<Params, Object> n = iter.next();
                                return new Map.Entry<String, Object>() {
                                    @Override
                                    public String getKey() {
                                        return n.getKey().key;
                                    }

                                    @Override
                                    public Object getValue() {
                                        return n.getValue();
                                    }

                                    @Override
                                    public Object setValue(Object v) {
                                        Object result = n.getValue();
                                        n.setValue(v);
                                        return result;
                                    }
                                };
                            } else if (extraIter != null) {
                                // Extra entries are returned as they are, without wrapping; past
                                // the end, the extras iterator throws NoSuchElementException.
                                return extraIter.next();
                            } else {
                                // With no extras, going past the last enum entry ends here.
                                throw new NoSuchElementException();
                            }
                        }

                        @Override
                        public void remove() {
                            iter.remove();
                        }
                    };
                }
            };
        }
    }
}
