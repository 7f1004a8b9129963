/*
 * Receives player telemetry events, writes their session ids and playlist position into a shared
 * parameter builder, and routes ad-related events to the media item's ads delegate or to the break
 * item's ad event mediator. AD_BREAK_EVENT instances are queued in a synchronized list. They are
 * sent as beacons through SnoopyManager when a volume, progress, error, ad start, video start or
 * pause event arrives. Session ids delivered through the listener callbacks replace the ids
 * carried by events once both have arrived. Play-request state set by callers feeds the ad start
 * latency values, and any exception while handling an event is reported as a warning with code
 * 904.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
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
import com.dratemex.mobile.client.android.analytics.events.player.HadAdOpportunityYetNoAdFoundTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.OathVideoAnalyticsConfig;
import com.yahoo.mobile.client.android.SapiBreakItemExtensionsKt;
import com.yahoo.mobile.client.android.SkyhighAdsDelegateExtensionsKt;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import app.log.TinyLoggerHub;
import app.player.config.PlayerConfig;
import ads.adbreak.SkyhighAdsDelegate;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Only telemetryEventList is synchronized; the other mutable fields are plain public fields
 * written by the setter-style methods and read during onEvent.
 */
public class AdsTelemetryManager implements TelemetryListener, VideoAndPlayerSessionIdListener {

    public static final String TAG = "AdsTelemetryManager";
    public static final String ERR_CODE_EXCEPTION_TELEMETRY = "904";

    /**
     * Static, so it is shared by every instance; one value is drawn each time a common builder is
     * created.
     */
    public static final SecureRandom M_RANDOM = new SecureRandom();

    public final OathVideoAnalyticsConfig oathVideoAnalyticsConfig;

    public boolean playWasUserRequested = false;
    public boolean isAutoplayActive;
    /**
     * -1 means no play time has been recorded, and getPlayCalledTimeOrVideoRequestedTime then
     * falls back to the session's video requested time.
     */
    public long timePlayCalledMs = -1;

    public Boolean adPlaybackError = false;
    /**
     * Both this and newPlayerSessionId must be non-null before either one overrides the ids inside
     * incoming events.
     */
    public String newVideoSessionId;
    public String newPlayerSessionId;

    /**
     * Calls to add and remove are synchronized by the wrapper, but iteration is not, which is why
     * processPendingBeaconEvents holds the list's lock for the whole loop.
     */
    public List<AdBreakEvent> telemetryEventList = Collections.synchronizedList(new ArrayList<AdBreakEvent>());

    public SnoopyManager snoopyManager;
    /**
     * This builder is mutated on every event with the session params; log calls receive the result
     * of getCopyOfCurrentParams rather than this instance.
     */
    public SnoopyManager.ParamBuilder commonParamBuilder;

    /**
     * snoopyManager must be assigned before createNewCommonBuilder runs, because the builder reads
     * the space id and player config from it.
     */
    public AdsTelemetryManager(OathVideoAnalyticsConfig oathVideoAnalyticsConfig) {
        snoopyManager = new SnoopyManager(oathVideoAnalyticsConfig, YVideoSdk.getInstance().getBackgroundHandler());
        this.oathVideoAnalyticsConfig = oathVideoAnalyticsConfig;
        createNewCommonBuilder();
    }

    private PlayerConfig getSapiMediaItemProviderConfig() {
        return snoopyManager.getSapiMediaItemProviderConfig();
    }

    /**
     * Sets the params that do not change per event; RANDOM is drawn here once, so every event
     * logged by this manager carries the same value.
     */
    private void createNewCommonBuilder() {
        commonParamBuilder = SnoopyManager.ParamBuilder.newInstance();
        commonParamBuilder.withParam(SnoopyManager.Params.CLOSED_CAPTION_AVAILABLE, Boolean.FALSE);
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_TYPE, "vsdk-android");
        commonParamBuilder.withParam(SnoopyManager.Params.EVENT_TAG_KEY, "V");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_VERSION, "8.17.2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_RENDERER_TYPE, "exoplayer2");
        commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_LOCATION, "app");
        commonParamBuilder.withParam(SnoopyManager.Params.RANDOM, M_RANDOM.nextInt(Integer.MAX_VALUE));
        commonParamBuilder.withParam(SnoopyManager.Params.SPACE_ID, snoopyManager.getSpaceId());
        commonParamBuilder.withParam(SnoopyManager.Params.OM, getSapiMediaItemProviderConfig().preferredWidth);
        commonParamBuilder.withParam(SnoopyManager.Params.PAL, getSapiMediaItemProviderConfig().preferredHeight);
    }

    /**
     * Sends queued break events in arrival order, each with the params current at flush time, so
     * they carry the session ids of the event that triggered the flush rather than the ids from
     * when they were queued. Removing through the iterator under the list lock keeps a concurrent
     * add in onEvent from interleaving with the drain.
     */
    private void processPendingBeaconEvents() {
        synchronized(telemetryEventList) {
            Iterator<AdBreakEvent> iterator = telemetryEventList.iterator();
            while (iterator.hasNext()) {
                AdBreakEvent telemetryEvent = iterator.next();
                snoopyManager.logAdBreakBeaconEvent(telemetryEvent, getCopyOfCurrentParams(), false);
                iterator.remove();
            }
        }
    }

    /**
     * Handles one event in three steps: it merges session data into the shared params, extracts
     * the media item's ads delegate, and then dispatches on the event type. Every throw inside,
     * including the deliberate IllegalStateExceptions, ends in the catch block, so callers never
     * see an exception from here.
     */
    @Override
    public void onEvent(TelemetryEvent telemetryEvent) {
        SapiBreakItem sapiBreakItem = null;
        AdsDelegate adsDelegate = null;
        try {
            final PlayerSession playerSession = telemetryEvent.getPlayerSession();
            final VideoSession videoSession = telemetryEvent.getVideoSession();

            // If only one of the two ids has arrived, the event keeps both of its own ids.
            if (newVideoSessionId != null && newPlayerSessionId != null) {
                videoSession.setVideoSessionId(newVideoSessionId);
                playerSession.setPlayerSessionId(newPlayerSessionId);
            }

            // These are written before the switch so that any beacons flushed by this same event
            // include this event's sessions and playlist position.
            commonParamBuilder.withParam(SnoopyManager.Params.VIDEO_SESSION, videoSession.getVideoSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.PLAYER_SESSION, playerSession.getPlayerSessionId());
            commonParamBuilder.withParam(SnoopyManager.Params.CONTINUOUS_PLAY_COUNT, telemetryEvent.getCurrentPlaylistPosition());

            // An unrecognised type string makes telemetryEventType null, and the event is dropped
            // at the early return below.
            TelemetryEventType telemetryEventType = TelemetryEventType.fromString(telemetryEvent.type());
            final boolean isPlayingAd = telemetryEvent.isPlayingAd();
            // Only events that carry a media item can supply an ads delegate; any other event
            // leaves adsDelegate null and returns early, even when its type appears in the switch.
            if (telemetryEvent instanceof TelemetryEventWithMediaItem) {
                // get the sapiMediaItem and its break item from the telemetryEvent
                TelemetryEventWithMediaItem telemetryEventWithMediaItem = (TelemetryEventWithMediaItem) telemetryEvent;
                telemetryEventWithMediaItem.oathVideoAnalyticsConfigAppName = oathVideoAnalyticsConfig.appName();
                // A media item that is not a SapiMediaItem throws ClassCastException here, which
                // the catch block reports as a 904 warning.
                SapiMediaItem sapiMediaItem = (SapiMediaItem) telemetryEventWithMediaItem.getMediaItem();
                // When the break item is absent or of another type, sapiBreakItem stays null and
                // is still passed to getOrCreateAdEventMediator in the cases below.
                if (telemetryEventWithMediaItem.getBreakItem() instanceof SapiBreakItem) {
                    sapiBreakItem = (SapiBreakItem) telemetryEventWithMediaItem.getBreakItem();
                }
                adsDelegate = sapiMediaItem.getAdsDelegate();
            }

            if (telemetryEventType == null || adsDelegate == null) {
                return;
            }

            telemetryEvent.type();
            switch (telemetryEventType) {

                // The else branch covers both non-ad playback and a delegate that is not a
                // SkyhighAdsDelegate; in either case the throw is caught below and logged.
                case VIDEO_INCOMPLETE_WITH_BREAK_ITEM: {
                    VideoIncompleteWithBreakItemEvent videoIncompleteTelemetryEvent = (VideoIncompleteWithBreakItemEvent) telemetryEvent;
                    if (isPlayingAd && adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem).processAdInCompleteEvent(videoIncompleteTelemetryEvent, ((SkyhighAdsDelegate) adsDelegate));
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                case VOLUME_CHANGE: {
                    VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent) telemetryEvent;
                    double volumeEnd = volumeChangedEvent.getVolumeEnd();
                    int volumeEndSign = volumeEnd < 0.0001 ? -1 : volumeEnd == 0.0001 ? 0 : 1;
                    // Outside ad playback the delegate is skipped, but pending break beacons are
                    // still flushed.
                    if (isPlayingAd) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), volumeChangedEvent);
                        }
                        else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                }
                case VIDEO_PROGRESS: {
                    VideoProgressEvent videoProgressEvent = (VideoProgressEvent) telemetryEvent;
                    if (isPlayingAd) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), videoProgressEvent);
                        }
                        else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                }
                // Resolution, play, more-info and request-timeout events are forwarded without
                // checking isPlayingAd, and they do not flush the pending beacon queue.
                case AD_RESOLUTION_EVENT: {
                    AdResolutionTelemetryEvent adResolutionTelemetryEvent = (AdResolutionTelemetryEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), adResolutionTelemetryEvent);
                    }
                    else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                case AD_PLAY_EVENT:{
                    AdPlayTelemetryEvent adImpressionTelemetryEvent = (AdPlayTelemetryEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), adImpressionTelemetryEvent);
                    }
                    else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                case VIDEO_ERROR:
                    final VideoErrorEvent videoErrorEvent = (VideoErrorEvent) telemetryEvent;
                    adPlaybackError = false;
                    if (isPlayingAd) {
                        if (adsDelegate instanceof SkyhighAdsDelegate) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem).processVideoErrorEvent(videoErrorEvent, (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                case AD_START_EVENT:
                    final AdStartEvent adStartEvent = (AdStartEvent) telemetryEvent;
                    // Exactly one of the two latencies is -1. For example, with no user click,
                    // timePlayCalledMs 1000 and an ad start at 1750, apl is 750 and ucl is -1.
                    final Long apl = getAdAutoPlayLatency(videoSession, adStartEvent);
                    final Long ucl = getAdUserClickLatency(videoSession, adStartEvent);
                    // The latencies are stored as strings in the break item's custom info under
                    // the AD_APL and AD_UCL keys, even when the mediator step below is skipped.
                    if (sapiBreakItem != null) {
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_APL.key, apl.toString());
                        sapiBreakItem.getCustomInfo().put(SnoopyManager.Params.AD_UCL.key, ucl.toString());
                    }
                    // The mediator receives the ad start only while the session is in the
                    // AD_START_SENDING state; in any other state the event only records latencies
                    // and flushes.
                    if(telemetryEvent.isPlayingAd() &&
                            VideoSession.AdStartState.AD_START_SENDING == videoSession.getAdStartState()) {
                        if (adsDelegate instanceof SkyhighAdsDelegate  && isPlayingAd) {
                            SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem).processAdStartEvent(adStartEvent, (SkyhighAdsDelegate) adsDelegate);
                        } else {
                            throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                        }
                    }
                    processPendingBeaconEvents();
                    break;
                case AD_MORE_INFO_TAP_EVENT: {
                    AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent = (AdMoreInfoButtonTapEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), adMoreInfoButtonTapEvent);
                    }
                    else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                // Completion goes to the per-break mediator rather than straight to the delegate,
                // and no isPlayingAd check is applied.
                case AD_COMPLETE_EVENT: {
                    AdCompleteTelemetryEvent adCompleteTelemetryEvent = (AdCompleteTelemetryEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem).processAdCompleteEvent(adCompleteTelemetryEvent, (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                case NO_AD_FOUND_EVENT: {
                    HadAdOpportunityYetNoAdFoundTelemetryEvent telemetryEventHadAdOpportunityYetNoAdSaid = (HadAdOpportunityYetNoAdFoundTelemetryEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SapiBreakItemExtensionsKt.getOrCreateAdEventMediator(sapiBreakItem).processHadOpportunityNoAdResponseEvent(telemetryEventHadAdOpportunityYetNoAdSaid, (SkyhighAdsDelegate) adsDelegate);
                    } else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    // The cancel runs only after the mediator has handled the no-ad event; a
                    // non-Skyhigh delegate throws first, so its cancel is never reached.
                    adsDelegate.cancel();
                    break;
                }
                case AD_REQUEST_TIME_OUT_EVENT: {
                    AdRequestTimeOutEvent adRequestTimeOutEvent = (AdRequestTimeOutEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), adRequestTimeOutEvent);
                    }
                    else {
                        throw new IllegalStateException("Cannot process adsDelegate: " + adsDelegate);
                    }
                    break;
                }
                // Unlike the other cases, a delegate of another type is ignored here without an
                // exception.
                case AD_STAGE_REACHED_TB: {
                    AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfoTelemetryEvent = (AdSourceSubmittedInfoTelemetryEvent) telemetryEvent;
                    if (adsDelegate instanceof SkyhighAdsDelegate) {
                        SkyhighAdsDelegateExtensionsKt.processTelemetryEvent(((SkyhighAdsDelegate) adsDelegate), adSourceSubmittedInfoTelemetryEvent);
                    }
                    break;
                }
                // The break event is only queued here; it is sent at the next volume, progress,
                // error, ad start, video start or pause event.
                case AD_BREAK_EVENT: {
                    AdBreakEvent adBreakEvent = (AdBreakEvent) telemetryEvent;
                    synchronized (telemetryEventList) {
                        telemetryEventList.add(adBreakEvent);
                    }
                    break;
                }
                // These events carry nothing ad-specific, so their only job is to flush the queued
                // break beacons.
                case VIDEO_STARTED:
                case PAUSE_REQUESTED: {
                    processPendingBeaconEvents();
                    break;
                }
                default:
                    break;

            }

        } catch (Exception e) {
            telemetryEvent.type();
            e.getMessage();
            // The exception message may be null; it is logged with the params as they were when
            // the failure occurred, including any session values already written by this event.
            snoopyManager.logWarn(getCopyOfCurrentParams(), ERR_CODE_EXCEPTION_TELEMETRY, e.getMessage());
            TinyLoggerHub.Companion.log(TAG, "Exception processing telemetry event" + telemetryEvent, e);
        }
    }

    /**
     * Every log call receives its own builder built from commonParamBuilder, never the shared
     * instance itself.
     */
    private SnoopyManager.ParamBuilder getCopyOfCurrentParams() {
        return SnoopyManager.ParamBuilder.newInstance(commonParamBuilder);
    }

    /**
     * The stored id only takes effect from the next onEvent call, and only once a video session id
     * has also arrived.
     */
    @Override
    public void onPlayerSessionIdAvailable(String playerSessionId) {
        newPlayerSessionId = playerSessionId;
    }

    @Override
    public void onVideoSessionIdAvailable(String videoSessionId) {
        newVideoSessionId = videoSessionId;
    }

    /**
     * Takes precedence over every other signal in wasUserClicked.
     */
    public void onUserRequestedPlay(boolean userRequestedPlay) {
        this.playWasUserRequested = userRequestedPlay;
    }

    /**
     * While this is true and play was not user requested, wasUserClicked returns false regardless
     * of the session's own autoplay flag.
     */
    public void setIsAutoPlayActive(boolean isAutoplayActive) {
        this.isAutoplayActive = isAutoplayActive;
    }

    /**
     * Passing -1 restores the fallback to the session's video requested time.
     */
    public void timePlayCalledMs(long timePlayCalledMs) {
        this.timePlayCalledMs = timePlayCalledMs;
    }

    /**
     * Precedence: an explicit user request gives true; otherwise active autoplay gives false;
     * otherwise the session's autoplay flag is inverted. For example, a user request of false,
     * autoplay false and a session that is not autoplay gives true.
     */
    public boolean wasUserClicked(VideoSession videoSession) {
        if (playWasUserRequested) {
            return playWasUserRequested;
        } else if (isAutoplayActive) {
            return !isAutoplayActive;
        } else {
            return !videoSession.isAutoplay();
        }
    }

    /**
     * Latencies are measured from the play call when one was recorded, otherwise from when the
     * video was requested.
     */
    private long getPlayCalledTimeOrVideoRequestedTime(VideoSession videoSession) {
        if (timePlayCalledMs != -1) {
            return timePlayCalledMs;
        }
        return videoSession.getTimeVideoRequested();
    }

    /**
     * Returns the ad start time minus the reference time for autoplayed starts, for example 1750
     * minus 1000 gives 750.
     */
    private Long getAdAutoPlayLatency(VideoSession videoSession, AdStartEvent adStartEvent) {
        // -1 when the play was user requested
        return wasUserClicked(videoSession) ? -1L : adStartEvent.getAdStartTimeMs() - getPlayCalledTimeOrVideoRequestedTime(videoSession);
    }

    /**
     * This mirrors getAdAutoPlayLatency with the branches swapped, so for a given session exactly
     * one of the two returns -1.
     */
    private Long getAdUserClickLatency(VideoSession videoSession, AdStartEvent adStartEvent) {
        // -1 unless the play was user requested
        return wasUserClicked(videoSession) ? (adStartEvent.getAdStartTimeMs() - getPlayCalledTimeOrVideoRequestedTime(videoSession)) : -1L;
    }
}
