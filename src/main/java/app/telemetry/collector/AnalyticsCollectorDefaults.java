/*
 * Supplies empty processTelemetryEvent bodies, one static overload per event type, across the
 * base, corevideo, player and playerui event packages. Each overload takes the AnalyticsCollector
 * it serves plus one event and returns without reading either argument, so a null for either still
 * completes normally. The class is final and has no fields, so calls share no state, need no order
 * and may come from any thread. Java picks the overload at compile time from the declared type of
 * the event argument, so a bare null event needs a cast to select one.
 */
package app.telemetry.collector;

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.corevideo.PlaybackStateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdCompleteTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdMoreInfoButtonTapEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdSourceSubmittedInfoTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AnalyticsCollector;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ClearVideoSurfaceEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerLayoutChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContainerViewChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ExtraCommonParamsEvent;
import com.dratemex.mobile.client.android.analytics.events.player.FirstFrameRenderedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemEndedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.LiveInStreamBreakItemStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NotInPopoutEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OMDisabledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OPSSAdsDebugEvent;
import com.dratemex.mobile.client.android.analytics.events.player.OPSSDebugEventOM;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PopoutBeginEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ScreenModeUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SyncDebugInfoEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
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

public final /* synthetic */ class AnalyticsCollectorDefaults {
    /**
     * AdStartEvent is imported from the base events package rather than the player one, yet it
     * shares this method name and is chosen by its own type.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AdStartEvent adStartEvent) {
    }
    
    /**
     * PlaybackStateChangedEvent comes from the corevideo package; no state change is recorded,
     * because nothing here stores or forwards the event.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlaybackStateChangedEvent playbackStateChangedEvent) {
    }
    
    /**
     * AdBreakEvent is dropped here; no break is counted, since the class has no field to count in.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AdBreakEvent adBreakEvent) {
    }
    
    /**
     * AdCompleteTelemetryEvent returns at once, and AdStartEvent's body is empty too, so no start
     * and complete pairing is kept across the two calls.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AdCompleteTelemetryEvent adCompleteTelemetryEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AdMoreInfoButtonTapEvent adMoreInfoButtonTapEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AdSourceSubmittedInfoTelemetryEvent adSourceSubmittedInfoTelemetryEvent) {
    }
    
    /**
     * BufferStartEvent and BufferFinishEvent have separate overloads, and neither keeps a
     * timestamp, so a finish without a prior start, or a repeated one, changes nothing.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final BufferFinishEvent bufferFinishEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final BufferStartEvent bufferStartEvent) {
    }
    
    /**
     * ClearVideoSurfaceEvent and SurfaceChangedEvent further down are both ignored, so surface
     * events may arrive in any order or repeat without effect.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ClearVideoSurfaceEvent clearVideoSurfaceEvent) {
    }
    
    /**
     * Both container overloads, this one and ContainerViewChangedEvent below, return without
     * reading the event, so repeated layout or view changes cost only the call.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ContainerLayoutChangedEvent containerLayoutChangedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ContainerViewChangedEvent containerViewChangedEvent) {
    }
    
    /**
     * ContentChangedEvent resets nothing, as the class holds no per-content fields to clear.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ContentChangedEvent contentChangedEvent) {
    }
    
    /**
     * Whatever an ExtraCommonParamsEvent carries is not merged into later events, because nothing
     * is kept once the call returns.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ExtraCommonParamsEvent extraCommonParamsEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final FirstFrameRenderedEvent firstFrameRenderedEvent) {
    }
    
    /**
     * The three LiveInStreamBreakItem overloads are listed as created, ended, started; each is
     * empty, so call order does not matter and an ended before a started is accepted silently.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final LiveInStreamBreakItemCreatedEvent liveInStreamBreakItemCreatedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final LiveInStreamBreakItemEndedEvent liveInStreamBreakItemEndedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final LiveInStreamBreakItemStartedEvent liveInStreamBreakItemStartedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final MetadataCueEvent metadataCueEvent) {
    }
    
    /**
     * NetworkRequestEvent is dropped before any request detail is read, so even an incomplete
     * event raises no error here.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final NetworkRequestEvent networkRequestEvent) {
    }
    
    /**
     * NotInPopoutEvent and PopoutBeginEvent further down are handled by separate empty bodies, so
     * no popout flag flips between them.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final NotInPopoutEvent notInPopoutEvent) {
    }
    
    /**
     * OMDisabledEvent returns normally; this class has no flag for it to set.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final OMDisabledEvent omDisabledEvent) {
    }
    
    /**
     * OPSSAdsDebugEvent and OPSSDebugEventOM below are distinct types with distinct overloads, so
     * each must be passed under its own declared type to reach its body.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final OPSSAdsDebugEvent opssAdsDebugEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final OPSSDebugEventOM opssDebugEventOM) {
    }
    
    /**
     * PauseRequestedEvent and PlayRequestedEvent share no state, so a pause without a play, or two
     * plays in a row, returns the same way.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PauseRequestedEvent pauseRequestedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayRequestedEvent playRequestedEvent) {
    }
    
    /**
     * PlayerInitializedEvent, PlayerLoadedEvent, PlayerReleasedEvent and PlayerRequestedEvent are
     * listed in name order, not call order; none tracks a lifecycle, so a release before a request
     * is accepted.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayerInitializedEvent playerInitializedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayerLoadedEvent playerLoadedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayerReleasedEvent playerReleasedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayerRequestedEvent playerRequestedEvent) {
    }
    
    /**
     * Any size the PlayerSizeAvailableEvent carries is not read, so zero or missing values raise
     * no error here.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayerSizeAvailableEvent playerSizeAvailableEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayingEvent playingEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PopoutBeginEvent popoutBeginEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ScreenModeUpdateEvent screenModeUpdateEvent) {
    }
    
    /**
     * SeekCompletedEvent comes before SeekRequestedEvent only by name; neither records a position,
     * so unmatched or repeated seeks are accepted.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final SeekCompletedEvent seekCompletedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final SeekRequestedEvent seekRequestedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final SurfaceChangedEvent surfaceChangedEvent) {
    }
    
    /**
     * SyncDebugInfoEvent and VideoSyncEvent further down are separate overloads, both empty, so
     * neither sees the other's calls.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final SyncDebugInfoEvent syncDebugInfoEvent) {
    }
    
    /**
     * VideoAbrEvent and VideoBitrateChangedEvent below are both dropped, so no bitrate history
     * builds up across calls.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAbrEvent videoAbrEvent) {
    }
    
    /**
     * The ten VideoAnnotation overloads, from here through VideoAnnotationWebViewCreatedEvent,
     * each return at once, so a click before init or an error after done is accepted with no
     * effect.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationClickEvent videoAnnotationClickEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationDisplayEvent videoAnnotationDisplayEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationDoneEvent videoAnnotationDoneEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationEnterEvent videoAnnotationEnterEvent) {
    }
    
    /**
     * VideoAnnotationErrorEvent neither throws nor logs, so the error it carries is gone once the
     * call returns.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationErrorEvent videoAnnotationErrorEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationExitEvent videoAnnotationExitEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationInitEvent videoAnnotationInitEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationLoadEvent videoAnnotationLoadEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationReadyEvent videoAnnotationReadyEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoAnnotationWebViewCreatedEvent videoAnnotationWebViewCreatedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoApiEvent videoApiEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoBitrateChangedEvent videoBitrateChangedEvent) {
    }
    
    /**
     * VideoCompletedEvent and the two VideoIncomplete overloads below can each be called for the
     * same video; with no state here, a completed followed by an incomplete raises nothing.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoCompletedEvent videoCompletedEvent) {
    }
    
    /**
     * VideoErrorEvent is dropped like the rest: no exception is thrown and nothing is logged here.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoErrorEvent videoErrorEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoIncompleteEvent videoIncompleteEvent) {
    }
    
    /**
     * Java chooses between this overload and VideoIncompleteEvent's by the declared type at the
     * call site, not the runtime class; both bodies are empty, so the choice has no visible
     * effect.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoIncompleteWithBreakItemEvent videoIncompleteWithBreakItemEvent) {
    }
    
    /**
     * VideoPreparedEvent comes before VideoPreparingEvent by name only; each is empty, so either
     * order is accepted.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoPreparedEvent videoPreparedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoPreparingEvent videoPreparingEvent) {
    }
    
    /**
     * Each VideoProgressEvent call does no work and keeps nothing, so memory does not grow however
     * many arrive.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoProgressEvent videoProgressEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoStalledEvent videoStalledEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoStartedEvent videoStartedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VideoSyncEvent videoSyncEvent) {
    }
    
    /**
     * VolumeChangedEvent from the player package and VolumeChangeEvent from playerui below differ
     * by one letter and by package; importing the wrong one calls the other overload, though both
     * are empty.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VolumeChangedEvent volumeChangedEvent) {
    }
    
    /**
     * From here on the event types come from the playerui package; like the player ones, each
     * overload discards its event.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final AudioStreamLanguageChangeEvent audioStreamLanguageChangeEvent) {
    }
    
    /**
     * The four captions overloads keep no caption state, so a style or language change while
     * captions are toggled off is accepted like any other call.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final CaptionsLanguageChangedEvent captionsLanguageChangedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final CaptionsSettingsDeepLinkTapEvent captionsSettingsDeepLinkTapEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final CaptionsStyleChangedEvent captionsStyleChangedEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final CaptionsToggleEvent captionsToggleEvent) {
    }
    
    /**
     * ChromeToggleEvent keeps no toggle flag, so two toggles in a row leave nothing changed.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ChromeToggleEvent chromeToggleEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final ExperienceUpdateEvent experienceUpdateEvent) {
    }
    
    /**
     * FullScreenToggleEvent and the player-package ScreenModeUpdateEvent are separate overloads;
     * neither tracks screen mode, so the two need not agree.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final FullScreenToggleEvent fullScreenToggleEvent) {
    }
    
    /**
     * PlayPauseTapEvent is a different type from PlayRequestedEvent and PauseRequestedEvent above,
     * so a tap reaches only this empty body.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlayPauseTapEvent playPauseTapEvent) {
    }
    
    /**
     * PlaybackScrubEvent and PlaybackSkipEvent below carry no position into this class, since both
     * bodies ignore their argument.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlaybackScrubEvent playbackScrubEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final PlaybackSkipEvent playbackSkipEvent) {
    }
    
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VolumeChangeEvent volumeChangeEvent) {
    }
    
    /**
     * VolumeTapEvent closes the list; like every overload here it returns at once, leaving both
     * the collector and the event untouched.
     */
    public static /* synthetic */ void $default$processTelemetryEvent(final AnalyticsCollector analyticsCollector, final VolumeTapEvent volumeTapEvent) {
    }
}
