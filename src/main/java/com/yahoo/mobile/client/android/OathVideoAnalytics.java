/*
 * Receives telemetry events from a video player and turns them into beacons logged through a
 * SnoopyManager; some ad events go to ads-delegate and ad-mediator helpers, and annotation events
 * go to outputToBats. onEvent resolves the event type and pulls out the media item, break item and
 * ads delegate when present. It then refreshes session values in one shared parameter builder and
 * switches on the type to either log a beacon or record state for a later one. The shared builder,
 * the window state, the pending ad-break queue and the segment list persist across events, so
 * beacons depend on earlier events: VIDEO_API and NETWORK_REQUEST feed the start beacon,
 * AD_BREAK_EVENT entries wait for a flush, and progress events fill segment data. Each beacon gets
 * its own builder made from the shared one, and an exception raised while handling an event
 * becomes a warning beacon instead of reaching the player.
 */
package com.yahoo.mobile.client.android;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.SegmentInfo;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdPlayTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdRequestTimeOutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdResolutionTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent;
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.analtyics.skyhigh.processors.BatsEventProcessorImpl;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import app.log.TinyLoggerHub;
import ads.adbreak.SkyhighAdsDelegate;
import app.player.config.PlayerConfig;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns player telemetry events into Snoopy beacons.
 */

public class OathVideoAnalytics implements TelemetryListener {

    /**
     * Log tag passed to TinyLoggerHub when processing an event throws.
     */
    public static final String TAG = "OathVideoAnalytics";

    // Error code logged when processing a telemetry event throws
    public static final String ERR_CODE_EXCEPTION_TELEMETRY = "904";
    /**
     * Static, so every instance draws from the same generator. createNewCommonBuilder takes one
     * value per instance with nextInt(Integer.MAX_VALUE), which gives 0 through Integer.MAX_VALUE
     * - 1, and stores it as the RANDOM param.
     */
    public static final SecureRandom M_RANDOM = new SecureRandom();

    // Progress events are logged at intervals.
    // Time interval is in seconds.
    public static final int VIDEO_PROGRESS_FIRST_BEACON = 10;
    /**
     * Used by getProgressIntervalByPlayer. After the first beacon at 10 watched seconds, progress
     * beacons fall on multiples of 30: 30, 60, 90 and so on.
     */
    public static final int VIDEO_PROGRESS_STANDARD_BEACON = 30;

    /**
     * Kept so createNewCommonBuilder can read appName and onEvent can stamp that name onto events
     * that carry a media item.
     */
    public final OathVideoAnalyticsConfig oathVideoAnalyticsConfig;

    /**
     * Destination of every beacon. It is public and non-final, and the three-argument constructor
     * replaces it after the common params were already built from the first manager.
     */
    public SnoopyManager mSnoopyManager;
    /**
     * Long-lived param set that onEvent writes into on every event and never rebuilds. A value set
     * by one event, such as player size, bitrates, media-item fields or x_ params, stays in every
     * later beacon until overwritten.
     */
    public SnoopyManager.ParamBuilder commonParamBuilder;

    /**
     * Sent as the window-state string in the video-start beacon. The DISPLAY_MODE_TOGGLE UI case
     * is the only place in this class that assigns it.
     */
    public WindowState windowState = WindowState.WINDOWED;
    /**
     * Segment details gathered from active-session progress events. getAndResetSegmentInfos turns
     * them into JSON for the next progress or pause beacon and replaces this field with an empty
     * list.
     */
    public List<SegmentInfo> segmentInfos = new ArrayList<>();

    // Flag for an error during ad playback; not read in this class
    public Boolean adPlaybackError = false;
    /**
     * Ad break events wait here until processPendingBeaconEvents flushes them. The list is wrapped
     * as synchronized, but iteration still needs the explicit synchronized block used around it.
     */
    public List<AdBreakEvent> telemetryEventList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Window mode written into beacons. toString returns the short value, so FULLSCREEN prints as
     * "full" rather than the constant name.
     */
    public enum WindowState {
        WINDOWED("window"),
        FULLSCREEN("full");

        public final String value;

        WindowState(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Optional hook that receives the raw type string and the event before any beacon logic runs.
     */
    public interface EventListener {
        void onEvent(String type, TelemetryEvent event);
    }

    /**
     * Null when the instance is built through the one-argument constructor; onEvent checks for
     * null before calling it.
     */
    public EventListener eventListener;

    /**
     * Builds an instance with no event hook.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        this(oathVideoAnalyticsConfig, null);
    }

    /**
     * Order matters here. createNewCommonBuilder reads mSnoopyManager for the space id and
     * provider config, and oathVideoAnalyticsConfig for appName, so both must be assigned before
     * it runs.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig, EventListener eventListener) {
        this.eventListener = eventListener;
        mSnoopyManager = new SnoopyManager(oathVideoAnalyticsConfig);
        this.oathVideoAnalyticsConfig = oathVideoAnalyticsConfig;
        createNewCommonBuilder();
    }

    /**
     * Replaces the manager built by the two-argument constructor. Beacons go to the given manager,
     * but SPACE_ID, OM and PAL in the common params were already read from the first one.
     */
    public OathVideoAnalytics(OathVideoAnalyticsConfig oathVideoAnalyticsConfig, EventListener eventListener, SnoopyManager mockSnoopyManager) {
        this(oathVideoAnalyticsConfig, eventListener);
        mSnoopyManager = mockSnoopyManager;
    }

    /**
     * Creates the common param builder with the player's fixed params
     */
    private void createNewCommonBuilder() {

        // Starts the shared builder with values that stay fixed for this instance's life. Session
        // and media values are layered on later by onEvent.
        commonParamBuilder = SnoopyManager.ParamBuilder.newInstance();
        commonParamBuilder.withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, false);
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android");
        commonParamBuilder.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_VERSION, "8.17.2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_LOCATION, "app");
        // Chosen once here, so every beacon from this instance carries the same random value.
        commonParamBuilder.withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE));
        commonParamBuilder.withParam(SnoopyManager.Params.SITE, oathVideoAnalyticsConfig.appName());
        commonParamBuilder.withParam(SnoopyManager.Params.SPACE_ID, mSnoopyManager.getSpaceId());
        // OM takes the provider config's preferredWidth, and PAL takes its preferredHeight.
        commonParamBuilder.withParam(SnoopyManager.Params.OM, getSapiMediaItemProviderConfig().preferredWidth);
        commonParamBuilder.withParam(SnoopyManager.Params.PAL, getSapiMediaItemProviderConfig().preferredHeight);
    }

    /**
     * Handles the TelemetryEvents coming in from the player and sends the corresponding beacons
     * to SNOOPY
     *
     */
    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        // Everything runs inside one try. Any exception, including the IllegalStateExceptions
        // thrown for unexpected ad delegates, becomes a warning beacon in the catch and never
        // reaches the caller.
        try {
            // Extract info from telemetry event
            boolean isPlayingAd = telemetryEvent.isPlayingAd();

            PlayerSession playerSession = telemetryEvent.getPlayerSession();
            VideoSession videoSession = telemetryEvent.getVideoSession();

            // Types that TelemetryEventType does not recognise are dropped here, before the event
            // listener is called or any param changes.
            TelemetryEventType eventName = TelemetryEventType.fromString(telemetryEvent.type());
            if (eventName == null) {
                return;
            }

            SapiMediaItem sapiMediaItem = null;
            SapiBreakItem sapiBreakItem = null;
            AdsDelegate adsDelegate = null;

            // Only events that carry a media item supply the SAPI media item, break item and ads
            // delegate. For other events all three stay null, and ad cases that require a
            // SkyhighAdsDelegate then throw.
            if (telemetryEvent instanceof TelemetryEventWithMediaItem) {

                TelemetryEventWithMediaItem castedTelemetryEvent = (TelemetryEventWithMediaItem) telemetryEvent;
                // Writes the configured app name onto the event object itself, for code that reads
                // the event later.
                castedTelemetryEvent.oathVideoAnalyticsConfigAppName = oathVideoAnalyticsConfig.appName();

                if (castedTelemetryEvent.getMediaItem() instanceof SapiMediaItem) {
                    sapiMediaItem = ((SapiMediaItem) castedTelemetryEvent.getMediaItem());
                }

                if (sapiMediaItem != null) {
                    // The media item's custom analytics are copied into a new HashMap and added to
                    // the shared builder on every event that carries the item.
                    if (!sapiMediaItem.getCustomAnalytics().isEmpty()) {
                        HashMap<String, Object> customAnalytics = new HashMap<>();
                        customAnalytics.putAll(sapiMediaItem.getCustomAnalytics());
                        commonParamBuilder.withExtraParams(customAnalytics);
                    }

                    if (castedTelemetryEvent.getBreakItem() instanceof SapiBreakItem) {
                        sapiBreakItem = ((SapiBreakItem) castedTelemetryEvent.getBreakItem());
                    }

                    // The ads delegate is looked up only when the media item is a SapiMediaItem.
                    adsDelegate = sapiMediaItem.getAdsDelegate();
                }
            }

            String eventType = telemetryEvent.type();


            // The listener sees every recognised event before the beacon logic, even if a later
            // step throws. An exception thrown by the listener itself lands in the same catch and
            // stops this event's beacons.
            if (eventListener != null) {
                eventListener.onEvent(eventType, telemetryEvent);
            }

            // Session ids, autoplay, mute level and playlist position are rewritten on every
            // event, so each beacon carries the session of the event that produced it. A null
            // video or player session throws here and ends in the catch.
            commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_SESSION, videoSession.getVideoSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_SESSION, playerSession.getPlayerSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.AUTOPLAY, videoSession.isAutoplay());
            commonParamBuilder.withParam(SnoopyManager.Params.SND, videoSession.getMuteLevel());
            commonParamBuilder.withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, telemetryEvent.getCurrentPlaylistPosition());

            // Runs before the switch, so session experience values set by an earlier
            // EXPERIENCE_UPDATE apply to this event's beacons. updateCurrentParams may then
            // overwrite the name and type with the media item's own values.
            updateExperienceParameters(videoSession);

            // Each case either records state for later beacons or logs a beacon with a builder
            // from getCopyOfCurrentParams. Cases that call updateCurrentParams first also refresh
            // the media-item fields in the shared builder.
            switch (eventName) {

                // Format is width first, as the other psz senders write it, for example 1280x720
                // for a 1280-wide, 720-high player.
                case PLAYER_SIZE_AVAILABLE:
                    commonParamBuilder.withParam(SnoopyManager.Params.PSZ, ((PlayerSizeAvailableEvent) telemetryEvent).getWidth() + "x" + ((PlayerSizeAvailableEvent) telemetryEvent).getHeight());
                    break;
                case VIDEO_PREPARING:
                    // The request beacon is sent once per video session; the session flag blocks
                    // repeats when the player prepares again.
                    if (!videoSession.isVideoRequestLogged()) {
                        updateCurrentParams(telemetryEvent);
                        mSnoopyManager.logVideoRequested(getCopyOfCurrentParams());
                        videoSession.setVideoRequestLogged(true);
                    }
                    break;
                case VIDEO_STARTED:
                    VideoStartedEvent videoStartedEvent = (VideoStartedEvent) telemetryEvent;
                    // Flushes queued ad break beacons first, so they go out before the start
                    // beacon and with the params as they stand now.
                    processPendingBeaconEvents();
                    // Only the VIDEO_START_SENDING state produces a start beacon. Other states
                    // skip it, although queued ad breaks were already flushed.
                    if (videoSession.getVideoStartState() == VideoSession.VideoStartState.VIDEO_START_SENDING) {
                        // Bitrates arrive in bps and are divided by 1000, so 2,500,000 bps becomes
                        // 2500.
                        commonParamBuilder.withParam(SnoopyManager.Params.INDICATED_BITRATE, ((VideoStartedEvent) telemetryEvent).getIndicatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(SnoopyManager.Params.OBSERVED_BITRATE, ((VideoStartedEvent) telemetryEvent).getEstimatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, ((VideoStartedEvent) telemetryEvent).getMaxAllowedBitrateBps() / 1000);

                        // REF_ID is added only for a SkyhighAdsDelegate; a null delegate fails the
                        // instanceof test too.
                        if (adsDelegate != null && adsDelegate instanceof SkyhighAdsDelegate) {
                            commonParamBuilder.withParam(SnoopyManager.Params.REF_ID, ((SkyhighAdsDelegate) adsDelegate).getRefId());
                        }
                        updateCurrentParams(telemetryEvent);
                        // Latency arguments are time differences. For example, requested at 1,000
                        // and started at 1,800 gives a start latency of 800. With autoplay, that
                        // 800 goes in the autoplay slot and the user slot gets -1; without
                        // autoplay it is the reverse. API latency uses the response time stored by
                        // an earlier VIDEO_API event, and manifest latency uses the value from
                        // NETWORK_REQUEST.
                        mSnoopyManager.logVideoStarted(getCopyOfCurrentParams(),
                                playerSession.getTimeInitialized() - playerSession.getTimeRequested(),
                                playerSession.getTimeToLoad(),

                                videoSession.getApiResponseAvailableTime() - videoSession.getTimeVideoRequested(),
                                videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested(),
                                videoSession.isAutoplay() ? videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested() : -1L,
                                !videoSession.isAutoplay() ? videoSession.getTimeVideoStarted() - videoSession.getTimeVideoRequested() : -1L,
                                windowState.toString(),
                                videoSession.getDurationWatchedSecs(),
                                videoSession.getCurrentPositionMs() == 0,
                                videoSession.hasHlsPre() ? 1 : 0,
                                videoStartedEvent.getLightrayMetrics(),
                                videoStartedEvent.getLightrayError(),
                                videoSession.getManifestLatency(),
                                videoSession.getVideoReqType(),
                                videoSession.getVideoReqAction(),
                                videoSession.wasAdDelivered());
                    }
                    break;
                case VIDEO_BIT_RATE_CHANGED:
                    // Position is passed as the session's milliseconds divided by 1000, together
                    // with the current and previous bitrate in bps.
                    mSnoopyManager.logBitRateChanged(getCopyOfCurrentParams(),
                            ((VideoBitrateChangedEvent) telemetryEvent).getCurrentBitrateBps(),
                            ((VideoBitrateChangedEvent) telemetryEvent).getPreviousBitrateBps(),
                            videoSession.getCurrentPositionMs() / 1000,
                            videoSession.getDurationWatchedSecs());

                    break;
                case VIDEO_PROGRESS:
                    VideoProgressEvent videoProgressEvent = (VideoProgressEvent) telemetryEvent;
                    // While an ad plays, progress is forwarded to the ads delegate. The delegate
                    // must be a SkyhighAdsDelegate and the break item a SapiBreakItem; otherwise
                    // the IllegalStateException ends the event in the catch before any content
                    // progress beacon.
                    if (adsDelegate != null && isPlayingAd) {
                        videoProgressEvent.getCurrentPositionMs();
                        if (!(adsDelegate instanceof SkyhighAdsDelegate)
                                || !(videoProgressEvent.getBreakItem() instanceof SapiBreakItem)) {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                (VideoProgressEvent) telemetryEvent);
                    }
                    processPendingBeaconEvents();

                    // Bookkeeping runs only for an active session. Duration, segment infos and
                    // bitrates are updated on every such event, and the stored total duration is
                    // what getWatchedPercentage later divides by; beacons are sent only at
                    // intervals.
                    if (videoSession.isActive()) {
                        videoSession.setTotalDurationMs(((VideoProgressEvent) telemetryEvent).getDurationMs());
                        // Segments accumulate across events until the next progress or pause
                        // beacon takes them.
                        segmentInfos.addAll(((VideoProgressEvent) telemetryEvent).getSegmentInfos());

                        commonParamBuilder.withParam(SnoopyManager.Params.INDICATED_BITRATE, videoProgressEvent.getIndicatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(SnoopyManager.Params.OBSERVED_BITRATE, videoProgressEvent.getEstimatedBitrateBps() / 1000);
                        commonParamBuilder.withParam(SnoopyManager.Params.MAX_ALLOWED_BITRATE, videoProgressEvent.getMaxAllowedBitrateBps() / 1000);

                        // getProgressIntervalByPlayer returns the next boundary at or above the
                        // watched seconds. This test therefore holds only when watched time sits
                        // exactly on 10 or on a multiple of 30: 30 matches, while 31 yields 60 and
                        // does not.
                        if (getProgressIntervalByPlayer(videoSession) == videoSession.getDurationWatchedSecs()) {
                            telemetryEvent.type();
                            updateCurrentParams(telemetryEvent);
                            // The second-to-last value is the delta since the last tracked beacon:
                            // watched 60 with last tracked 30 gives 30. The last value is the
                            // position in seconds.
                            mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(),
                                    videoSession.getDurationWatchedSecs(),
                                    getAndResetSegmentInfos(segmentInfos),
                                    videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress(),
                                    videoProgressEvent.getLightrayMetrics(),
                                    videoSession.getCurrentPositionMs() / 1000);
                            // Recording the watched seconds here makes the next beacon's delta
                            // start from this point.
                            videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                        }

                        // The view beacon is sent once per session, after at least 3 watched
                        // seconds, and never during an ad. The flag is set before logging, so a
                        // repeat event cannot send it again.
                        if (!videoSession.getStreamViewLogged() &&
                                videoSession.getDurationWatchedSecs() >= 3
                                && !isPlayingAd) {

                            telemetryEvent.type();
                            updateCurrentParams(telemetryEvent);
                            videoSession.setStreamViewLogged(true);

                            mSnoopyManager.logVideoViewed(getCopyOfCurrentParams(),
                                    videoSession.getDurationWatchedSecs(),
                                    videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                            // Moves the delta baseline, so a progress beacon at the same watched
                            // second would report a delta of 0.
                            videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                        }
                    }
                    break;
                case VIDEO_SYNC:
                    //Log VIDEO_SYNC on Snoopy unless the sync strategy is "none"
                    VideoSyncEvent videoSyncEvent = (VideoSyncEvent) telemetryEvent;
                    // Sync beacons are skipped when the strategy is the literal "none".
                    if (!videoSyncEvent.getSyncStrategy().equals("none")) {
                        mSnoopyManager.logVideoSync(getCopyOfCurrentParams(),
                                ((VideoSyncEvent) telemetryEvent).getSyncMode(),
                                ((VideoSyncEvent) telemetryEvent).getSyncStrategy(),
                                ((VideoSyncEvent) telemetryEvent).getDurationMs(),
                                ((VideoSyncEvent) telemetryEvent).getPlaybackRate(),
                                ((VideoSyncEvent) telemetryEvent).getLiveLatencyMs(),
                                ((VideoSyncEvent) telemetryEvent).getTargetLatencyMs(),
                                ((VideoSyncEvent) telemetryEvent).getBuffLengthMs(),
                                ((VideoSyncEvent) telemetryEvent).getNtpTimeMs(),
                                ((VideoSyncEvent) telemetryEvent).getSystemTimeMs());
                    }
                    break;
                case EXTRA_COMMON_PARAMS:
                    ExtraCommonParamsEvent extraCommonParamsEvent = (ExtraCommonParamsEvent) telemetryEvent;

                    // Only keys starting with "x_" reach the shared builder: "x_site" is added and
                    // "site" is ignored. Because the builder persists, accepted keys appear in
                    // every later beacon.
                    if (extraCommonParamsEvent.getExtraCommonParams() != null && !extraCommonParamsEvent.getExtraCommonParams().isEmpty()) {
                        Set<Map.Entry<String, String>> set = extraCommonParamsEvent.getExtraCommonParams().entrySet();
                        for (Map.Entry<String, String> entry : set) {
                            if (entry.getKey().startsWith("x_")) {
                                commonParamBuilder.withExtraParam(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                    break;
                case PAUSE_REQUESTED:
                    // Pause forces a progress beacon regardless of the 10/30-second schedule. It
                    // carries the segment infos gathered since the last beacon.
                    processPendingBeaconEvents();
                    mSnoopyManager.logVideoProgress(getCopyOfCurrentParams(),
                            videoSession.getDurationWatchedSecs(),
                            getAndResetSegmentInfos(segmentInfos),
                            videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress(),
                            ((PauseRequestedEvent) telemetryEvent).getLightrayMetrics(),
                            videoSession.getCurrentPositionMs() / 1000);
                    // For example, with last tracked 30 and a pause at 42 watched seconds, the
                    // beacon reports a delta of 12 and the baseline becomes 42.
                    videoSession.setLastTrackedVideoProgress(videoSession.getDurationWatchedSecs());
                    break;
                case CONTAINER_LAYOUT_CHANGED:
                    // No beacon is sent. The container size is stored on the media item when it is
                    // a SapiMediaItem.
                    if (sapiMediaItem != null) {
                        sapiMediaItem.setContainerHeight(((ContainerLayoutChangedEvent) telemetryEvent).getViewHeightPixels());
                        sapiMediaItem.setContainerWidth(((ContainerLayoutChangedEvent) telemetryEvent).getViewWidthPixels());
                    }
                    break;
                case NETWORK_REQUEST:
                    // Stored for the manifest latency argument of a later start beacon.
                    videoSession.setManifestLatency(((NetworkRequestEvent) telemetryEvent).getLatency());
                    break;
                case VIDEO_API:
                    VideoApiEvent videoApiEvent = (VideoApiEvent) telemetryEvent;
                    // Both values are stored on the session for the later start beacon: hasHlsPre
                    // is sent there as 1 or 0, and the response time is the base of the API
                    // latency.
                    videoSession.setHasHlsPre(videoApiEvent.getHasHlsPre());
                    videoSession.setApiResponseAvailableTime(videoApiEvent.getApiResponseAvailableTime());

                    // Refreshes media-item params so the API request beacon identifies the item.
                    updateCurrentParams(telemetryEvent);
                    mSnoopyManager.logVideoApiRequest(getCopyOfCurrentParams(),
                            videoApiEvent.getRequestUrl(),
                            videoApiEvent.getNetworkLatency(),
                            videoApiEvent.getStatusCode(),
                            videoApiEvent.getResponseLength(),
                            videoApiEvent.getRawString());
                    break;
                case VIDEO_ERROR:
                    VideoErrorEvent videoErrorEvent = (VideoErrorEvent) telemetryEvent;
                    // Ad errors go to the break item's ad event mediator; any delegate other than
                    // a SkyhighAdsDelegate throws.
                    if (adsDelegate != null && isPlayingAd) {
                        if (!(adsDelegate instanceof SkyhighAdsDelegate)) {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processVideoErrorEvent(videoErrorEvent, (SkyhighAdsDelegate) adsDelegate);
                    }
                    processPendingBeaconEvents();

                    // Content error beacons are sent only when no ad is playing. The session's
                    // isError flag chooses the beacon: an error beacon when it is not set, a
                    // warning beacon when it is.
                    if (!isPlayingAd) {
                        if (!videoSession.isError()) {
                            mSnoopyManager.logError(getCopyOfCurrentParams(),
                                    videoErrorEvent.getErrorCode(),
                                    videoErrorEvent.getErrorString(),
                                    videoSession.getDurationWatchedSecs(),
                                    videoSession.getCurrentPositionMs() / 1000,
                                    "exoplayer2");
                        } else {
                            mSnoopyManager.logWarn(getCopyOfCurrentParams(),
                                    videoErrorEvent.getErrorCode(),
                                    videoErrorEvent.getErrorString());
                        }
                    }

                    break;
                case VIDEO_INCOMPLETE_WITH_BREAK_ITEM:
                    VideoIncompleteWithBreakItemEvent videoIncompleteWithBreakItemEvent = (VideoIncompleteWithBreakItemEvent) telemetryEvent;
                    // Incomplete ad playback is handled only with a SkyhighAdsDelegate while an ad
                    // plays. Any other combination with a non-null delegate throws, and a null
                    // delegate does nothing.
                    if (adsDelegate != null) {
                        if (!(adsDelegate instanceof SkyhighAdsDelegate) || !isPlayingAd) {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }

                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processAdInCompleteEvent(videoIncompleteWithBreakItemEvent,
                                        (SkyhighAdsDelegate) adsDelegate);
                    }
                    break;
                case VIDEO_INCOMPLETE:
                    VideoIncompleteEvent videoIncompleteEvent = (VideoIncompleteEvent) telemetryEvent;
                    // Load and stall totals are cast to int. The percentage comes from
                    // getWatchedPercentage, and the last value is the watched seconds since the
                    // last tracked beacon.
                    mSnoopyManager.logVideoIncomplete(getCopyOfCurrentParams(),
                            (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(),
                            getWatchedPercentage(videoSession),
                            videoSession.getDurationWatchedSecs(),
                            videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                    break;
                case VIDEO_COMPLETED:
                    // Takes the same arguments as the incomplete beacon and is sent through
                    // logVideoCompleted.
                    mSnoopyManager.logVideoCompleted(getCopyOfCurrentParams(),
                            (int) videoSession.getTotalLoadTimeMs(),
                            (int) videoSession.getTotalStallTimeMs(),
                            getWatchedPercentage(videoSession),
                            videoSession.getDurationWatchedSecs(),
                            videoSession.getDurationWatchedSecs() - videoSession.getLastTrackedVideoProgress());
                    break;
                case BUFFER_FINISH: {
                    BufferFinishEvent bufferEndEvent = (BufferFinishEvent) telemetryEvent;
                    // A stall beacon needs a content (non-ad) event, an active session and a
                    // single stall longer than 50 ms; exactly 50 ms is not logged. TimeUnit
                    // truncates the position, so 12,999 ms becomes 12 s.
                    if (!bufferEndEvent.isPlayingAd() && telemetryEvent.getVideoSession() != null &&
                            bufferEndEvent.getVideoSession().isActive() &&
                            telemetryEvent.getVideoSession().getSingleStallTimeMs() > 50L) {
                        mSnoopyManager.logVideoStalled(getCopyOfCurrentParams(),
                                TimeUnit.MILLISECONDS.toSeconds(bufferEndEvent.getVideoSession().getCurrentPositionMs()),
                                bufferEndEvent.getVideoSession().getSingleStallTimeMs(),
                                bufferEndEvent.getVideoSession().getDurationWatchedSecs());
                    }
                    break;
                }
                case VOLUME_CHANGE: {
                    VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent) telemetryEvent;
                    Float volumeEnd = volumeChangedEvent.getVolumeEnd();
                    // Ad volume changes go to the delegate first, under the same
                    // SkyhighAdsDelegate and SapiBreakItem checks as ad progress. A failed check
                    // throws, so the volume beacon is not sent.
                    if (adsDelegate != null && isPlayingAd) {
                        if (!(adsDelegate instanceof SkyhighAdsDelegate)
                                || !(volumeChangedEvent.getBreakItem() instanceof SapiBreakItem)) {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                (VolumeChangedEvent) telemetryEvent);
                    }

                    processPendingBeaconEvents();
                    // Volumes are sent as strings from Float.toString, so 0.5 becomes "0.5"; the
                    // position stays in milliseconds.
                    mSnoopyManager.logVolumeChange(getCopyOfCurrentParams(),
                            Float.toString(volumeChangedEvent.getVolumeBegin()),
                            Float.toString(volumeChangedEvent.getVolumeEnd()),
                            volumeChangedEvent.getCurrentPositionMs()
                    );
                    break;
                }
                case NO_AD_FOUND_EVENT: {
                    HadAdOpportunityYetNoAdFoundTelemetryEvent adOpportunityNoAdResponseEvent = (HadAdOpportunityYetNoAdFoundTelemetryEvent) telemetryEvent;
                    // A null delegate also fails instanceof and throws, so this case requires a
                    // SkyhighAdsDelegate.
                    if (!(adsDelegate instanceof SkyhighAdsDelegate)) {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                            .processHadOpportunityNoAdResponseEvent(
                                    adOpportunityNoAdResponseEvent, (SkyhighAdsDelegate) adsDelegate);
                    // After the mediator has reported the missed ad opportunity, the delegate is
                    // cancelled.
                    adsDelegate.cancel();
                    break;
                }
                case AD_PLAY_EVENT: {
                    AdPlayTelemetryEvent adPlayTelemetryEvent = (AdPlayTelemetryEvent) telemetryEvent;
                    if (!(adsDelegate instanceof SkyhighAdsDelegate)) {
                        // Ad play events also require a SkyhighAdsDelegate, but the break item is
                        // not checked here.
                        throw new IllegalStateException("Cannot process Ad_Play_Event as adsDelegate not instance of SkyhighAdsDelegate: " + adsDelegate);
                    }
                    SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                            (SkyhighAdsDelegate) adsDelegate,
                            adPlayTelemetryEvent);
                    break;
                }
                case AD_RESOLUTION_EVENT: {
                    AdResolutionTelemetryEvent adResolutionTelemetryEvent = (AdResolutionTelemetryEvent) telemetryEvent;
                    // Ad resolution, request timeout and more-info taps all require both a
                    // SkyhighAdsDelegate and a SapiBreakItem, and throw otherwise.
                    if (!(adsDelegate instanceof SkyhighAdsDelegate)
                            || !(adResolutionTelemetryEvent.getBreakItem() instanceof SapiBreakItem)) {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                            (SkyhighAdsDelegate) adsDelegate,
                            adResolutionTelemetryEvent);
                    break;
                }
                case AD_STAGE_REACHED_TB: {
                    AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfo = (AdSourceSubmittedInfoTelemetryEvent) telemetryEvent;
                    // Unlike the other ad cases, a mismatched delegate or break item is skipped
                    // here without throwing.
                    if (adsDelegate instanceof SkyhighAdsDelegate
                            && adSourceSubmittedInfo.getBreakItem() instanceof SapiBreakItem) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                                (SkyhighAdsDelegate) adsDelegate,
                                adSourceSubmittedInfo);
                    }
                    break;
                }
                case AD_REQUEST_TIME_OUT_EVENT: {
                    AdRequestTimeOutEvent adRequestTimeOutEvent = (AdRequestTimeOutEvent) telemetryEvent;
                    if (!(adsDelegate instanceof SkyhighAdsDelegate)
                            || !(adRequestTimeOutEvent.getBreakItem() instanceof SapiBreakItem)) {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                            (SkyhighAdsDelegate) adsDelegate,
                            adRequestTimeOutEvent);
                    break;
                }
                case AD_START_EVENT:
                    AdStartEvent adStartEvent = (AdStartEvent) telemetryEvent;
                    // Both latencies are measured from the video request. Requested at 1,000 with
                    // the ad starting at 1,600 gives 600 in the autoplay slot and -1 in the user
                    // slot when autoplay is on.
                    long adAutoPlayLatency = getAdAutoPlayLatency(videoSession, (AdStartEvent) telemetryEvent);
                    long adUserPlayLatency = getAdUserPlayLatency(videoSession, (AdStartEvent) telemetryEvent);
                    // Stored in the break item's custom info as strings under the AD_APL and
                    // AD_UCL keys, even when the mediator below is not called.
                    if (sapiBreakItem != null) {
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_APL.key, String.valueOf(adAutoPlayLatency));
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_UCL.key, String.valueOf(adUserPlayLatency));
                    }

                    // The mediator gets the ad start only while an ad plays and the session is in
                    // AD_START_SENDING.
                    if (adsDelegate != null &&
                            telemetryEvent.isPlayingAd() &&
                            videoSession.getAdStartState() == VideoSession.AdStartState.AD_START_SENDING) {
                        if (!(adsDelegate instanceof SkyhighAdsDelegate) || !isPlayingAd) {
                            throw new IllegalStateException("Cannot process Ad_Start_Event as adsDelegate not instance of SkyhighAdsDelegate: " + adsDelegate);
                        }
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                                .processAdStartEvent(adStartEvent,
                                        (SkyhighAdsDelegate) adsDelegate);
                    }
                    // Runs on every ad start and flushes any queued ad break beacons.
                    processPendingBeaconEvents();
                    break;
                case AD_COMPLETE_EVENT:
                    AdCompleteTelemetryEvent adCompleteTelemetryEvent = (AdCompleteTelemetryEvent) telemetryEvent;
                    // Ad completion requires a SkyhighAdsDelegate; a null delegate throws.
                    if (!(adsDelegate instanceof SkyhighAdsDelegate)) {
                        throw new IllegalStateException("Cannot process Ad_Complete_Event as adsDelegate not instance of SkyhighAdsDelegate: " + adsDelegate);
                    }
                    SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem)
                            .processAdCompleteEvent(adCompleteTelemetryEvent,
                                    (SkyhighAdsDelegate) adsDelegate);
                    break;
                case AD_BREAK_EVENT:
                    // No beacon is sent yet. The event waits for the next flush from
                    // VIDEO_STARTED, VIDEO_PROGRESS, PAUSE_REQUESTED, VIDEO_ERROR, VOLUME_CHANGE
                    // or AD_START_EVENT.
                    synchronized (telemetryEventList) {
                        telemetryEventList.add((AdBreakEvent) telemetryEvent);
                    }
                    break;
                case AD_MORE_INFO_TAP_EVENT:
                    AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent = (AdMoreInfoButtonTapEvent) telemetryEvent;
                    if (!(adsDelegate instanceof SkyhighAdsDelegate) || !(adMoreInfoButtonTapEvent.getBreakItem() instanceof SapiBreakItem)) {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(
                            (SkyhighAdsDelegate) adsDelegate,
                            adMoreInfoButtonTapEvent);
                    break;
                case VIDEO_ANNOTATION_INIT_EVENT:
                    // Annotation events bypass the SnoopyManager log methods and go through
                    // outputToBats, each time with a new BatsEventProcessorImpl around the same
                    // manager.
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationInitEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_ENTER_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationEnterEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_EXIT_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationExitEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_CLICK_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationClickEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_DISPLAY_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationDisplayEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_LOAD_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationLoadEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_READY_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationReadyEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_DONE_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationDoneEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case VIDEO_ANNOTATION_ERROR_EVENT:
                    TelemetryEventWithMediaItemExtensionsKt.outputToBats((VideoAnnotationErrorEvent) telemetryEvent, new BatsEventProcessorImpl(mSnoopyManager));
                    break;
                case OTHERS:
                    // OTHERS covers the UI events, which handleUIEvents decodes again.
                    handleUIEvents(telemetryEvent);
                    break;
                case PLAYER_INITIALIZED:
                    // The init beacon carries the player's initialisation latency, timeInitialized
                    // minus timeRequested.
                    mSnoopyManager.logVideoPlayerInit(getCopyOfCurrentParams(), playerSession.getTimeInitialized() - playerSession.getTimeRequested());
                    break;
                default:
                    //do nothing
                    break;
            }
        } catch (Exception e) {

            // The catch sends a warning beacon with code "904" and the exception message, using
            // the params as they were when processing failed. It then logs the event type with the
            // stack trace.
            String msg = new StringBuilder("Exception in processing telemetry event: ").append(telemetryEvent.type()).toString();
            mSnoopyManager.logWarn(getCopyOfCurrentParams(), ERR_CODE_EXCEPTION_TELEMETRY, e.getMessage());
            TinyLoggerHub.Companion.log(TAG, msg, e);
        }
    }

    /**
     * Returns ad start minus video request time for autoplay sessions, and -1 otherwise.
     */
    private long getAdAutoPlayLatency(VideoSession videoSession, AdStartEvent adStartEvent) {
        return videoSession.isAutoplay() ?
                adStartEvent.getAdStartTimeMs() - videoSession.getTimeVideoRequested() :
                -1;
    }

    /**
     * Mirror of getAdAutoPlayLatency: returns the difference for non-autoplay sessions and -1 for
     * autoplay.
     */
    private long getAdUserPlayLatency(VideoSession videoSession, AdStartEvent adStartEvent) {
        return !videoSession.isAutoplay() ?
                adStartEvent.getAdStartTimeMs() - videoSession.getTimeVideoRequested() :
                -1;
    }

    /**
     * Serialises the list as {"seg":[...]} using each entry's toJSON. Null or empty input gives an
     * empty string and leaves the field alone. On success the field is replaced by a new empty
     * list, so the next beacon carries only segments gathered after this one. A JSONException
     * returns null without resetting.
     */
    private String getAndResetSegmentInfos(List<SegmentInfo> segmentInfos) {
        if (segmentInfos == null || segmentInfos.isEmpty()) {
            return "";
        }
        JSONObject segmentSeriesObj = new JSONObject();
        JSONArray segmentSeriesArray = new JSONArray();
        for (SegmentInfo segmentInfo : segmentInfos) {
            segmentSeriesArray.put(segmentInfo.toJSON());
        }
        try {
            segmentSeriesObj.put("seg", segmentSeriesArray);
        } catch (JSONException e) {
            return null;
        }
        // Reassigns the field, not the parameter. Callers pass the field, so here the two are the
        // same list.
        this.segmentInfos = new ArrayList<>();
        return segmentSeriesObj.toString();
    }

    /**
     * Each beacon gets its own builder from ParamBuilder.newInstance, made from the shared
     * builder.
     */
    private SnoopyManager.ParamBuilder getCopyOfCurrentParams() {
        return SnoopyManager.ParamBuilder.newInstance(commonParamBuilder);
    }

    /**
     * Returns a rounded percentage: 45,000 ms of 60,000 gives 75, and 7,000 of 9,500 gives 74. A
     * zero duration returns 0 instead of dividing by zero. The result is not clamped, so viewed
     * time above the duration gives more than 100.
     */
    private int getCurrentWatchedPercentage(long viewedInMs, long durationInMs) {
        if (durationInMs == 0) {
            return 0;
        }
        return (int) Math.round((1.0 * viewedInMs / durationInMs) * 100);
    }

    /**
     * Returns the watched time in seconds at which the next progress beacon is due:
     * 10s for the first beacon, then every 30s.
     **/
    private long getProgressIntervalByPlayer(VideoSession videoSession) {
        // For 45 watched seconds the remainder is 15 and the count is 1, bumped to 2, giving 60.
        // For 30 seconds the remainder is 0 and the count is 1, giving 30.
        long progressReportPossibleSeconds = videoSession.getDurationWatchedSecs();

        // Any value up to and including 10 returns 10, so 10 watched seconds itself matches the
        // test in onEvent.
        if (videoSession.getDurationWatchedSecs() <= OathVideoAnalytics.VIDEO_PROGRESS_FIRST_BEACON) {
            return OathVideoAnalytics.VIDEO_PROGRESS_FIRST_BEACON;
        }

        long progressRedundantSecond = progressReportPossibleSeconds % OathVideoAnalytics.VIDEO_PROGRESS_STANDARD_BEACON;
        long intervalCount = progressReportPossibleSeconds / OathVideoAnalytics.VIDEO_PROGRESS_STANDARD_BEACON;

        // Rounds up to the next multiple of 30; an exact multiple keeps its count.
        if (progressRedundantSecond != 0) {
            intervalCount++;
        }

        progressReportPossibleSeconds = intervalCount * OathVideoAnalytics.VIDEO_PROGRESS_STANDARD_BEACON;

        return progressReportPossibleSeconds;
    }

    /**
     * Provider config held by the manager, read when the common builder is created.
     */
    private PlayerConfig getSapiMediaItemProviderConfig() {
        return mSnoopyManager.getSapiMediaItemProviderConfig();
    }

    /**
     * Returns the shared builder itself, so changes a caller makes appear in later beacons.
     */
    public SnoopyManager.ParamBuilder getCommonParamBuilder() {
        return commonParamBuilder;
    }

    /**
     * Returns the current manager, which may be the one passed to the three-argument constructor.
     */
    public SnoopyManager getSnoopyManager() {
        return mSnoopyManager;
    }

    /**
     * Returns the percentage of the duration we have played. Ranges from 0.0 to 100.0
     **/
    private int getWatchedPercentage(VideoSession videoSession) {
        // Duration is the millisecond value stored by active-session progress events in onEvent.
        // Watched time is whole seconds converted to milliseconds before the division.
        long videoDuration = videoSession.getTotalDurationMs();
        long viewInSeconds = videoSession.getDurationWatchedSecs();
        long viewedInMs = TimeUnit.SECONDS.toMillis(viewInSeconds);
        return getCurrentWatchedPercentage(viewedInMs, videoDuration);
    }

    /**
     * Determine which UI events we support and log the beacons
     **/
    private void handleUIEvents(TelemetryEvent telemetryEvent) {

        // UI events are matched on the same type string; UNDEFINED returns with no beacon.
        UiEventType eventType = UiEventType.fromString(telemetryEvent.type());

        if (eventType == UiEventType.UNDEFINED) {
            return;
        }
        switch (eventType) {

            case EXPERIENCE_UPDATE:
                // Set Reference of new experience in telemetry event's videoSession, so all other events
                // sent as part of this video session will be associated with this new experience.
                ExperienceUpdateEvent experienceUpdateEvent = (ExperienceUpdateEvent) telemetryEvent;
                // No beacon is sent. The next event's updateExperienceParameters call copies these
                // values into the shared builder when they are non-empty.
                telemetryEvent.getVideoSession().setExperienceMode(experienceUpdateEvent.getExperienceMode());
                telemetryEvent.getVideoSession().setExperienceName(experienceUpdateEvent.getExperienceName());
                telemetryEvent.getVideoSession().setExperienceType(experienceUpdateEvent.getExperienceType());
                return;

            case VIDEO_PLAY_PAUSE_TAP:
                PlayPauseTapEvent playPauseTapEvent = (PlayPauseTapEvent) telemetryEvent;
                // Position and total duration are passed in milliseconds, along with the session's
                // request type and action.
                mSnoopyManager.logPlayPauseTap(getCopyOfCurrentParams(),
                        playPauseTapEvent.getAction(),
                        playPauseTapEvent.getVideoSession().getCurrentPositionMs(),
                        playPauseTapEvent.getVideoSession().getTotalDurationMs(),
                        playPauseTapEvent.getVideoSession().getVideoReqType(),
                        playPauseTapEvent.getVideoSession().getVideoReqAction());
                break;

            case FULLSCREEN_TOGGLE:
                FullScreenToggleEvent fullScreenToggleEvent = (FullScreenToggleEvent) telemetryEvent;
                // The action name is lowercased with the no-argument toLowerCase, which uses the
                // default locale.
                mSnoopyManager.logDisplayModeToggle(getCopyOfCurrentParams(),
                        fullScreenToggleEvent.isFullScreen(),
                        fullScreenToggleEvent.getCurrentPositionSec(),
                        fullScreenToggleEvent.getFullScreenToggleAction().toString().toLowerCase());
                break;

            case DISPLAY_MODE_TOGGLE:
                // Sets FULLSCREEN whatever the event contains; no beacon is sent.
                windowState = WindowState.FULLSCREEN;
                break;

            case PLAYBACK_SCRUB:
                PlaybackScrubEvent playbackScrubEvent = (PlaybackScrubEvent) telemetryEvent;
                // The first numeric argument is a fixed 0L, and the seek request type goes out as
                // its String.valueOf text.
                mSnoopyManager.logPlaybackScrub(getCopyOfCurrentParams(),
                        0L,
                        playbackScrubEvent.getScrubBeginMs(),
                        playbackScrubEvent.getScrubEndMs(),
                        playbackScrubEvent.getDurationWatchedMs(),
                        playbackScrubEvent.getScrubEventType(),
                        String.valueOf(playbackScrubEvent.getSeekRequestType()));
                break;

            case PLAYBACK_SKIP:
                PlaybackSkipEvent playbackSkipEvent = (PlaybackSkipEvent) telemetryEvent;
                // Only the skip amount the user requested, in milliseconds, is sent.
                mSnoopyManager.logPlaybackSkip(getCopyOfCurrentParams(),
                        playbackSkipEvent.getSkipAmountUserRequestedMS());
                break;

            case CHROME_TOGGLE:
                ChromeToggleEvent chromeToggleEvent = (ChromeToggleEvent) telemetryEvent;
                // Sends whether the chrome is hidden and the position in seconds.
                mSnoopyManager.logChromeToggle(getCopyOfCurrentParams(),
                        chromeToggleEvent.isChromeHidden(),
                        chromeToggleEvent.getCurrentPositionSecs());
                break;

            case CAPTIONS_TOGGLE:
                CaptionsToggleEvent captionsToggleEvent = (CaptionsToggleEvent) telemetryEvent;
                // Sends whether captions were turned off and the position in seconds.
                mSnoopyManager.logCaptionsToggle(getCopyOfCurrentParams(),
                        captionsToggleEvent.isToggleOff(),
                        captionsToggleEvent.getCurrentPositionSecs());
                break;
        }
    }

    /**
     * Logs and clears the queued ad break beacon events
     **/
    private void processPendingBeaconEvents() {
        AdBreakEvent adBreakEvent;
        // Each event is removed through the iterator right after its beacon, so a flush empties
        // the queue. Holding the list's lock keeps the synchronized add in onEvent waiting until
        // the flush finishes.
        synchronized (telemetryEventList) {
            Iterator<AdBreakEvent> iterator = telemetryEventList.iterator();
            while (iterator.hasNext()) {
                adBreakEvent = iterator.next();
                // Each queued event gets params as they are at flush time, not as they were when
                // it was queued.
                mSnoopyManager.logAdBreakBeaconEvent(adBreakEvent, getCopyOfCurrentParams(), false);
                iterator.remove();
            }
        }
    }

    /**
     * Adds the media item's params to the common param builder
     **/
    private void updateCurrentParams(TelemetryEvent telemetryEvent) {

        // Returns with no change for null events, events without a session and events without a
        // media item. Only SapiMediaItems add params; other item types leave the builder
        // untouched.
        if (telemetryEvent == null || telemetryEvent.getVideoSession() == null || !(telemetryEvent instanceof TelemetryEventWithMediaItem)) {
            return;
        }

        TelemetryEventWithMediaItem castedTelemetryEvent = (TelemetryEventWithMediaItem) telemetryEvent;

        if (castedTelemetryEvent.getMediaItem() == null) {
            return;
        }

        MediaItem mediaItem = ((TelemetryEventWithMediaItem) telemetryEvent).getMediaItem();

        if (mediaItem instanceof SapiMediaItem) {

            MediaItemIdentifier mediaItemId = mediaItem.getMediaItemIdentifier();
            // An identifier with a non-null id makes VIDEO_ID that id and META_SRC "carmot".
            // Otherwise VIDEO_ID is the streaming URL and META_SRC is "rawurl".
            boolean isCarmotMediaItem = mediaItemId != null && mediaItem.getMediaItemIdentifier().getId() != null; //used to determine if carmot or rawurl related params should be added in snoopy
            // When instrumentation is present, it supplies the room id, playlist uuid and section.
            // Without it, room id and section are null and PLAYLIST_ID falls back to the item's
            // playlist id.
            boolean mediaItemInstrumentation = mediaItem.getMediaItemIdentifier() != null && ((SapiMediaItem) mediaItem).getMediaItemIdentifier().getMediaItemInstrumentation() != null;
            String metaSrc = isCarmotMediaItem ? "carmot" : "rawurl";

            // These writes go into the shared builder, so they stay in effect for later events
            // until another call overwrites them. Experience name and type come from the media
            // item, while mode comes from the session.
            commonParamBuilder
                    .withParam(SnoopyManager.Params.VIDEO_ID, isCarmotMediaItem ? mediaItem.getMediaItemIdentifier().getId() : mediaItem.getSource().getStreamingUrl())
                    .withParam(SnoopyManager.Params.PROVIDER_ID, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getProviderId() : null)
                    .withParam(SnoopyManager.Params.VIDEO_TITLE, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getTitle() : null)
                    .withParam(SnoopyManager.Params.DRM, (((SapiMediaItem) mediaItem).isDrmProtected()) ? "1" : "0")
                    .withParam(SnoopyManager.Params.DRM_TYPE, ((SapiMediaItem) mediaItem).getDrmType())
                    .withParam(SnoopyManager.Params.MM_ACTIVITY_ID, ((SapiMediaItem) mediaItem).getMmActivityId())
                    .withParam(SnoopyManager.Params.META_SRC, metaSrc)
                    .withParam(SnoopyManager.Params.LMS_ID, ((SapiMediaItem) mediaItem).getLmsId())
                    .withParam(SnoopyManager.Params.STREAM_TYPE, ((SapiMediaItem) mediaItem).getMimeType())
                    .withParam(SnoopyManager.Params.VIDEO_TYPE, mediaItem.getType())
                    .withParam(SnoopyManager.Params.PLAYLIST_INTR, ((SapiMediaItem) mediaItem).getPlaylistInstrumentation())
                    .withParam(SnoopyManager.Params.PLAYLIST_ALGO, ((SapiMediaItem) mediaItem).getPlayListAlgo())
                    .withParam(SnoopyManager.Params.PLAYLIST_BUCKET, ((SapiMediaItem) mediaItem).getPlayListBucket())
                    .withParam(SnoopyManager.Params.PLAYLIST_POSITION, ((SapiMediaItem) mediaItem).getPlayListPosition())
                    .withParam(SnoopyManager.Params.PLAYLIST_SEED, ((SapiMediaItem) mediaItem).getPlayListSeed())
                    .withParam(SnoopyManager.Params.PLAYLIST_CONTEXT, ((SapiMediaItem) mediaItem).getPlayListContext())
                    .withParam(SnoopyManager.Params.CDN, ((SapiMediaItem) mediaItem).getCdn())
                    .withParam(SnoopyManager.Params.RC_MODE, ((SapiMediaItem) mediaItem).getRcMode())
                    .withParam(SnoopyManager.Params.LBL, mediaItem.getMetaData() != null ? ((SapiMediaItem) mediaItem).getMetaData().getLabelList() : null)
                    .withParam(SnoopyManager.Params.EXPERIENCE_NAME, ((SapiMediaItem) mediaItem).getExperienceName())
                    .withParam(SnoopyManager.Params.EXPERIENCE_TYPE, ((SapiMediaItem) mediaItem).getExperienceType())
                    .withParam(SnoopyManager.Params.EXPERIENCE_MODE, telemetryEvent.getVideoSession().getExperienceMode())
                    .withParam(SnoopyManager.Params.ROOM_ID, mediaItemInstrumentation ? ((SapiMediaItem) mediaItem).getMediaItemIdentifier().getMediaItemInstrumentation().getRoomId() : null)
                    .withParam(SnoopyManager.Params.PLAYLIST_ID, mediaItemInstrumentation ? ((SapiMediaItem) mediaItem).getMediaItemIdentifier().getMediaItemInstrumentation().getPlaylistUuid() : ((SapiMediaItem) mediaItem).getPlaylistId())
                    .withParam(SnoopyManager.Params.PLAYLIST_SECTION, mediaItemInstrumentation ? ((SapiMediaItem) mediaItem).getMediaItemIdentifier().getMediaItemInstrumentation().getPlaylistSection() : null);
        }
    }

    /**
     * Copies experience name, type and mode from the session into the shared builder.
     * TextUtils.isEmpty skips null and empty values, so the previous value in the builder stays.
     */
    private void updateExperienceParameters(VideoSession videoSession) {

        if (!TextUtils.isEmpty(videoSession.getExperienceName())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_NAME, videoSession.getExperienceName());
        }

        if (!TextUtils.isEmpty(videoSession.getExperienceType())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_TYPE, videoSession.getExperienceType());
        }

        if (!TextUtils.isEmpty(videoSession.getExperienceMode())) {
            commonParamBuilder.withParam(SnoopyManager.Params.EXPERIENCE_MODE, videoSession.getExperienceMode());
        }

    }
}
