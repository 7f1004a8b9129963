/*
 * Declares one default overload of processTelemetryEvent per event class, each forwarding the
 * collector and the event to a static helper in AnalyticsCollectorDefaults. Java picks an overload
 * from the argument's compile-time type, and none here accepts TelemetryEvent itself. So a caller
 * holding a plain TelemetryEvent calls event.processTelemetryEvent(collector) instead, and that
 * override passes this with its concrete type, which selects the matching overload below. Every
 * method has a body, so an implementation compiles with no overrides and replaces only the events
 * it wants. An event class extending TelemetryEvent directly needs its own overload here, or its
 * dispatch call has nothing to bind to.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsLanguageChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsSettingsDeepLinkTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsStyleChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.CaptionsToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackScrubEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlaybackSkipEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeTapEvent;

import app.telemetry.collector.AnalyticsCollectorDefaults;

/** Receives each telemetry event by its type; every type it does not handle is ignored. */
public interface AnalyticsCollector {

    /**
     * Overrides must use this exact parameter type. A method in an implementation that takes a
     * supertype, such as TelemetryEvent, is a new overload, and event dispatch, which calls
     * through the AnalyticsCollector type, never selects it.
     */
    default void processTelemetryEvent(AdStartEvent adStartEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, adStartEvent);
    }

    /**
     * PlaybackStateChangedEvent is imported from the corevideo package and AdStartEvent from the
     * parent events package; every unimported event type in these overloads resolves to this
     * player package.
     */
    default void processTelemetryEvent(PlaybackStateChangedEvent playbackStateChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playbackStateChangedEvent);
    }

    /**
     * Each default passes this, the implementing collector, as the first argument, so the helper
     * is called with the same instance the event was dispatched to.
     */
    default void processTelemetryEvent(AdBreakEvent adBreakEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, adBreakEvent);
    }

    default void processTelemetryEvent(AdCompleteTelemetryEvent adCompleteTelemetryEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, adCompleteTelemetryEvent);
    }

    default void processTelemetryEvent(AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, adMoreInfoButtonTapEvent);
    }

    default void processTelemetryEvent(AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfoTelemetryEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, adSourceSubmittedInfoTelemetryEvent);
    }

    /**
     * BufferFinishEvent and BufferStartEvent carry no fields of their own, so an override for
     * either learns only the event's type plus the session, ad flag and playlist position
     * inherited from TelemetryEvent.
     */
    default void processTelemetryEvent(BufferFinishEvent bufferFinishEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, bufferFinishEvent);
    }

    default void processTelemetryEvent(BufferStartEvent bufferStartEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, bufferStartEvent);
    }

    default void processTelemetryEvent(ClearVideoSurfaceEvent clearVideoSurfaceEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, clearVideoSurfaceEvent);
    }

    default void processTelemetryEvent(ContainerLayoutChangedEvent containerLayoutChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, containerLayoutChangedEvent);
    }

    /**
     * ContainerLayoutChangedEvent above and ContainerViewChangedEvent here are distinct overloads;
     * the view event's containerView is declared nullable, so an override of this one must handle
     * a null View.
     */
    default void processTelemetryEvent(ContainerViewChangedEvent containerViewChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, containerViewChangedEvent);
    }

    /**
     * ContentChangedEvent arrives here directly rather than through a TelemetryEventWithMediaItem
     * overload, since none is declared; an override gets the new playlist index plus the item data
     * held by that base class.
     */
    default void processTelemetryEvent(ContentChangedEvent contentChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, contentChangedEvent);
    }

    /**
     * The params map of ExtraCommonParamsEvent is declared non-null in Kotlin, so an override
     * always receives a map, though it may be empty.
     */
    default void processTelemetryEvent(ExtraCommonParamsEvent extraCommonParamsEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, extraCommonParamsEvent);
    }

    default void processTelemetryEvent(FirstFrameRenderedEvent firstFrameRenderedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, firstFrameRenderedEvent);
    }

    /**
     * The three live in-stream break events share AbstractLiveInStreamBreakItemEvent, yet no
     * overload takes that base, so each has its own; only the started event adds a volume and a
     * position.
     */
    default void processTelemetryEvent(LiveInStreamBreakItemCreatedEvent liveInStreamBreakItemCreatedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, liveInStreamBreakItemCreatedEvent);
    }

    default void processTelemetryEvent(LiveInStreamBreakItemEndedEvent liveInStreamBreakItemEndedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, liveInStreamBreakItemEndedEvent);
    }

    default void processTelemetryEvent(LiveInStreamBreakItemStartedEvent liveInStreamBreakItemStartedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, liveInStreamBreakItemStartedEvent);
    }

    /**
     * MetadataCueEvent's cue is declared non-null, so an override can read it without a null
     * check.
     */
    default void processTelemetryEvent(MetadataCueEvent metadataCueEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, metadataCueEvent);
    }

    /**
     * NetworkRequestEvent, like VideoApiEvent, is a Java class whose dispatch tests the collector
     * for null explicitly before calling this overload; its latency and uri are still 0 and null
     * if the setters were never called.
     */
    default void processTelemetryEvent(NetworkRequestEvent networkRequestEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, networkRequestEvent);
    }

    default void processTelemetryEvent(NotInPopoutEvent notInPopoutEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, notInPopoutEvent);
    }

    /**
     * OMAdTelemetryEvent has no overload here, and its own dispatch ignores the collector, so no
     * collector method runs for it through dispatch; OMDisabledEvent does arrive, through this
     * overload.
     */
    default void processTelemetryEvent(OMDisabledEvent omDisabledEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, omDisabledEvent);
    }

    default void processTelemetryEvent(OPSSAdsDebugEvent opssAdsDebugEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, opssAdsDebugEvent);
    }

    /**
     * OPSSDebugEventOM reports its type through the OPSS constant, so a type-name check inside an
     * override sees that constant's string.
     */
    default void processTelemetryEvent(OPSSDebugEventOM opssDebugEventOM) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, opssDebugEventOM);
    }

    /**
     * PauseRequestedEvent and PlayRequestedEvent each hold requestedTimeMs; only the pause event
     * also carries the two nullable lightray strings.
     */
    default void processTelemetryEvent(PauseRequestedEvent pauseRequestedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, pauseRequestedEvent);
    }

    default void processTelemetryEvent(PlayRequestedEvent playRequestedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playRequestedEvent);
    }

    /**
     * PlayerRequestedEvent, PlayerInitializedEvent, PlayerLoadedEvent and PlayerReleasedEvent each
     * carry a single Long timestamp, named initializedTime in the initialized event and with an Ms
     * suffix in the other three.
     */
    default void processTelemetryEvent(PlayerInitializedEvent playerInitializedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playerInitializedEvent);
    }

    default void processTelemetryEvent(PlayerLoadedEvent playerLoadedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playerLoadedEvent);
    }

    default void processTelemetryEvent(PlayerReleasedEvent playerReleasedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playerReleasedEvent);
    }

    default void processTelemetryEvent(PlayerRequestedEvent playerRequestedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playerRequestedEvent);
    }

    /**
     * Width and height arrive as Long values here, while SurfaceChangedEvent uses Int dimensions.
     */
    default void processTelemetryEvent(PlayerSizeAvailableEvent playerSizeAvailableEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playerSizeAvailableEvent);
    }

    default void processTelemetryEvent(PlayingEvent playingEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playingEvent);
    }

    default void processTelemetryEvent(PopoutBeginEvent popoutBeginEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, popoutBeginEvent);
    }

    default void processTelemetryEvent(ScreenModeUpdateEvent screenModeUpdateEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, screenModeUpdateEvent);
    }

    /**
     * SeekCompletedEvent holds only the landing position; relating it to the from and to positions
     * of a SeekRequestedEvent is up to the implementation.
     */
    default void processTelemetryEvent(SeekCompletedEvent seekCompletedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, seekCompletedEvent);
    }

    default void processTelemetryEvent(SeekRequestedEvent seekRequestedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, seekRequestedEvent);
    }

    default void processTelemetryEvent(SurfaceChangedEvent surfaceChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, surfaceChangedEvent);
    }

    default void processTelemetryEvent(SyncDebugInfoEvent syncDebugInfoEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, syncDebugInfoEvent);
    }

    /**
     * The topography of VideoAbrEvent is a non-null String, stored unparsed.
     */
    default void processTelemetryEvent(VideoAbrEvent videoAbrEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAbrEvent);
    }

    /**
     * The ten VideoAnnotation overloads, from this one to the web-view one, each take a distinct
     * class, so handling them all in one place means overriding each and delegating.
     */
    default void processTelemetryEvent(VideoAnnotationClickEvent videoAnnotationClickEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationClickEvent);
    }

    default void processTelemetryEvent(VideoAnnotationDisplayEvent videoAnnotationDisplayEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationDisplayEvent);
    }

    default void processTelemetryEvent(VideoAnnotationDoneEvent videoAnnotationDoneEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationDoneEvent);
    }

    default void processTelemetryEvent(VideoAnnotationEnterEvent videoAnnotationEnterEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationEnterEvent);
    }

    default void processTelemetryEvent(VideoAnnotationErrorEvent videoAnnotationErrorEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationErrorEvent);
    }

    default void processTelemetryEvent(VideoAnnotationExitEvent videoAnnotationExitEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationExitEvent);
    }

    default void processTelemetryEvent(VideoAnnotationInitEvent videoAnnotationInitEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationInitEvent);
    }

    default void processTelemetryEvent(VideoAnnotationLoadEvent videoAnnotationLoadEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationLoadEvent);
    }

    default void processTelemetryEvent(VideoAnnotationReadyEvent videoAnnotationReadyEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationReadyEvent);
    }

    default void processTelemetryEvent(VideoAnnotationWebViewCreatedEvent videoAnnotationWebViewCreatedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoAnnotationWebViewCreatedEvent);
    }

    /**
     * VideoApiEvent's response time was fixed when that event was constructed, so an override
     * reading it gets construction time, however late dispatch happens.
     */
    default void processTelemetryEvent(VideoApiEvent videoApiEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoApiEvent);
    }

    default void processTelemetryEvent(VideoBitrateChangedEvent videoBitrateChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoBitrateChangedEvent);
    }

    default void processTelemetryEvent(VideoCompletedEvent videoCompletedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoCompletedEvent);
    }

    default void processTelemetryEvent(VideoErrorEvent videoErrorEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoErrorEvent);
    }

    default void processTelemetryEvent(VideoIncompleteEvent videoIncompleteEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoIncompleteEvent);
    }

    default void processTelemetryEvent(VideoIncompleteWithBreakItemEvent videoIncompleteWithBreakItemEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoIncompleteWithBreakItemEvent);
    }

    default void processTelemetryEvent(VideoPreparedEvent videoPreparedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoPreparedEvent);
    }

    default void processTelemetryEvent(VideoPreparingEvent videoPreparingEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoPreparingEvent);
    }

    default void processTelemetryEvent(VideoProgressEvent videoProgressEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoProgressEvent);
    }

    default void processTelemetryEvent(VideoStalledEvent videoStalledEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoStalledEvent);
    }

    default void processTelemetryEvent(VideoStartedEvent videoStartedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoStartedEvent);
    }

    default void processTelemetryEvent(VideoSyncEvent videoSyncEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, videoSyncEvent);
    }

    /**
     * VolumeChangedEvent from this package and VolumeChangeEvent from playerui are different
     * classes with different overloads; overriding one does not catch the other.
     */
    default void processTelemetryEvent(VolumeChangedEvent volumeChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, volumeChangedEvent);
    }

    /**
     * From here on, every parameter type comes from the playerui package.
     */
    default void processTelemetryEvent(AudioStreamLanguageChangeEvent audioStreamLanguageChangeEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, audioStreamLanguageChangeEvent);
    }

    default void processTelemetryEvent(CaptionsLanguageChangedEvent captionsLanguageChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, captionsLanguageChangedEvent);
    }

    default void processTelemetryEvent(CaptionsSettingsDeepLinkTapEvent captionsSettingsDeepLinkTapEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, captionsSettingsDeepLinkTapEvent);
    }

    default void processTelemetryEvent(CaptionsStyleChangedEvent captionsStyleChangedEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, captionsStyleChangedEvent);
    }

    default void processTelemetryEvent(CaptionsToggleEvent captionsToggleEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, captionsToggleEvent);
    }

    default void processTelemetryEvent(ChromeToggleEvent chromeToggleEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, chromeToggleEvent);
    }

    default void processTelemetryEvent(ExperienceUpdateEvent experienceUpdateEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, experienceUpdateEvent);
    }

    default void processTelemetryEvent(FullScreenToggleEvent fullScreenToggleEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, fullScreenToggleEvent);
    }

    /**
     * PlayPauseTapEvent, PlaybackScrubEvent and PlaybackSkipEvent are types separate from
     * PlayRequestedEvent and SeekRequestedEvent, so a collector that wants both the gestures and
     * the requests must override both sets.
     */
    default void processTelemetryEvent(PlayPauseTapEvent playPauseTapEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playPauseTapEvent);
    }

    default void processTelemetryEvent(PlaybackScrubEvent playbackScrubEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playbackScrubEvent);
    }

    default void processTelemetryEvent(PlaybackSkipEvent playbackSkipEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, playbackSkipEvent);
    }

    default void processTelemetryEvent(VolumeChangeEvent volumeChangeEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, volumeChangeEvent);
    }

    default void processTelemetryEvent(VolumeTapEvent volumeTapEvent) {
        AnalyticsCollectorDefaults.$default$processTelemetryEvent(this, volumeTapEvent);
    }
}
