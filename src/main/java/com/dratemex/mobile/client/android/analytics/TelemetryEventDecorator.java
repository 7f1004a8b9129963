/*
 * Attaches the current player session, video session and buffered segment data to each telemetry
 * event, forwards it to a broadcaster, and moves those sessions along as events of each type
 * arrive. onEvent moves work onto the handler's thread when it is called off the main thread.
 * publishEventOnMainThread then either parks a few event types in eventList with empty sessions,
 * or runs beforePublishEvent, publishEvent and afterPublishEvent in that order. Parked events are
 * sent later by handleDoubleTriggerEvent when a preparing, started or error event carries an equal
 * media item. Only the three session objects go into a Parcel; the broadcaster, handler and parked
 * list do not.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventWithMediaItem;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.UiEventType;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.OathAdAnalytics;

import app.log.BreadcrumbSource;
import app.runnable.SafeRunnable;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Class for merging of player and video session data with events
 */

public class TelemetryEventDecorator implements Parcelable, BreadcrumbSource {
    public static String TAG = TelemetryEventDecorator.class.getSimpleName();

    /**
     * Receives every published event; being transient, it is null after rebuilding from a Parcel
     * until setTelemetryEventBroadcaster is called.
     */
    public transient TelemetryEventBroadcaster telemetryEventBroadcaster;
    /**
     * Parked events wait here for a later event with an equal media item; clear() drops them
     * without sending.
     */
    public List<TelemetryEvent> eventList = new LinkedList<>();

    /**
     * These three objects are replaced with new instances at session boundaries rather than reset,
     * so a reference taken earlier through a getter keeps the old state.
     */
    public PlayerSession playerSession = new PlayerSession();
    public VideoSession videoSession = new VideoSession();
    public SegmentContainer segmentContainer = new SegmentContainer();

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so posted events
     * only reach the main thread if this object is built there.
     */
    public final transient Handler handler = new Handler();

    public TelemetryEventDecorator(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    /**
     * Runs after the broadcaster has the event, so the event goes out with the session it ends;
     * for example, PLAYER_RELEASED is sent with its release time and only then gets a fresh
     * PlayerSession.
     */
    private void afterPublishEvent(TelemetryEvent event) {
        TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
        // Unknown type strings leave all session state untouched.
        if (eventType == null) {
            return;
        }

        switch (eventType) {
            case PLAYER_RELEASED:
                playerSession = new PlayerSession();
                break;
            case VIDEO_COMPLETED:
            case VIDEO_INCOMPLETE:
                videoSession = new VideoSession();
                break;
            case VIDEO_ERROR:
                // The session is kept, not replaced, and is marked as errored for the events that
                // follow.
                videoSession.setError(true);
                break;
            case VIDEO_PROGRESS:
                // Each VIDEO_PROGRESS event therefore reports only the segments collected since
                // the previous one.
                segmentContainer = new SegmentContainer();
                break;
        }
    }

    /**
     * Copies values from the event into the sessions first, then attaches the sessions, so the
     * event carries state that already includes its own change.
     */
    private void beforePublishEvent(TelemetryEvent event) {
        switch (TelemetryEventType.fromString(event.type())) {
            case PLAYBACK_BEGUN:
                videoSession.setActive(true);
                break;
            case VIDEO_STARTED:
                videoSession.setActive(true);
                VideoStartedEvent videoStartedEvent = (VideoStartedEvent) event;
                videoSession.setTimeVideoStarted(videoStartedEvent.getStartedTimeMs());
                videoSession.setTotalDurationMs(videoStartedEvent.getDurationMs());

                // An ad start leaves the content start state alone; only a content start clears
                // the ad start state.
                if (!event.isPlayingAd()) {
                    videoSession.updateVideoStartState();
                    videoSession.resetAdStartState();
                }

                // determine video request type
                MediaItem mediaItem = videoStartedEvent.getMediaItem();
                // Precedence for the request type is media item instrumentation, then the event's
                // own value, then any value already in the session, with "autoplay" only as the
                // last fallback; for example, with no instrumentation and an empty event value, a
                // "click" set earlier by a play tap stays "click".
                if (mediaItemHasVideoReqInstrumentation(mediaItem)) {
                    videoSession.setVideoReqType(mediaItem
                            .getMediaItemIdentifier()
                            .getMediaItemInstrumentation()
                            .getVideoReqType());
                } else if (!TextUtils.isEmpty(videoStartedEvent.getVideoReqType())) {
                    videoSession.setVideoReqType(videoStartedEvent.getVideoReqType());
                } else if (TextUtils.isEmpty(videoSession.getVideoReqType())) {
                    videoSession.setVideoReqType("autoplay");
                }
                // Every start sets the action to "play", whatever a play/pause tap set before it.
                videoSession.setVideoReqAction("play");
                break;
            case VIDEO_COMPLETED:
                videoSession.setActive(false);
                break;
            case VIDEO_PROGRESS:
                VideoProgressEvent videoProgressEvent = (VideoProgressEvent) event;
                videoSession.setCurrentPositionMs(videoProgressEvent.getCurrentPositionMs());
                // Attaches the segments gathered since the container was last replaced;
                // afterPublishEvent swaps in an empty one after publishing.
                videoProgressEvent.addSegmentInfos(segmentContainer.getAllSegments());
                break;
            case VIDEO_PREPARED:
                VideoPreparedEvent videoPreparedEvent = (VideoPreparedEvent) event;
                playerSession.setTimePrepared(videoPreparedEvent.getPreparedTime());
                break;
            case NOT_IN_POPOUT:
                videoSession.setPopout(false);
                break;
            case POPOUT_BEGIN:
                videoSession.setPopout(true);
                break;
            case PLAY_REQUESTED:
                PlayRequestedEvent playRequestedEvent = (PlayRequestedEvent) event;
                videoSession.setTimeVideoRequested(playRequestedEvent.getRequestedTimeMs());
                break;
            case PLAYER_INITIALIZED:
                PlayerInitializedEvent playerInitializedEvent = (PlayerInitializedEvent) event;
                playerSession.setTimeInitialized(playerInitializedEvent.getInitializedTime());
                break;
            case PLAYER_LOADED:
                PlayerLoadedEvent playerLoadedEvent = (PlayerLoadedEvent) event;
                playerSession.setTimeLoaded(playerLoadedEvent.getLoadedTimeMs());
                break;
            case PLAYER_REQUESTED:
                PlayerRequestedEvent playerRequestedEvent = (PlayerRequestedEvent) event;
                playerSession.setTimeRequested(playerRequestedEvent.getRequestedTimeMs());
                break;
            case PLAYER_RELEASED:
                PlayerReleasedEvent playerReleasedEvent = (PlayerReleasedEvent) event;
                playerSession.setTimeReleased(playerReleasedEvent.getReleasedTimeMs());
                break;
            case VOLUME_CHANGE:
                // Record volume info
                VolumeChangedEvent volumeChangedEvent = (VolumeChangedEvent) event;
                videoSession.setVolume(volumeChangedEvent.getVolumeEnd());
                break;
            case AD_BREAK_EVENT:
                // Event names are compared case-insensitively; both checks apply only while an ad
                // is playing, with AD_PROG clearing the ad start state and AD_DELIVER marking
                // delivery.
                if(event.isPlayingAd() && OathAdAnalytics.AD_PROG.toString().equalsIgnoreCase(((AdBreakEvent)event).getEventName())){
                    videoSession.resetAdStartState();
                }
                if(event.isPlayingAd() && OathAdAnalytics.AD_DELIVER.toString().equalsIgnoreCase(((AdBreakEvent)event).getEventName())){
                    videoSession.setWasAdDelivered(true);
                }
                break;
            case AD_START_EVENT:
                if(event.isPlayingAd()){
                    videoSession.updateAdStartState();
                    // Inside this branch isPlayingAd() is true, so this always records a delivery.
                    videoSession.setWasAdDelivered(event.isPlayingAd());
                    videoSession.setTotalDurationMs(((AdStartEvent) event).getDurationMs());
                }
                break;
            case OTHERS:
                // Types without their own case here are passed on as possible UI events.
                handleUIEvent(event);
                break;

        }

        // Checked by class rather than by type, so it applies whichever switch case ran.
        if (event instanceof ExperienceUpdateEvent) {
            ExperienceUpdateEvent experienceEvent = (ExperienceUpdateEvent) event;
            videoSession.setExperienceName(experienceEvent.getExperienceName());
            videoSession.setExperienceMode(experienceEvent.getExperienceMode());
        }

        event.setPlayerSession(playerSession);
        event.setVideoSession(videoSession);
        updateMediaItemWithSessionInfo(event);
    }

    /**
     * Flushes parked events once a preparing, started or error event with a non-null media item
     * arrives; each parked event whose media item equals it gets the current sessions and is sent,
     * ahead of the triggering event because publishEvent calls this first.
     */
    private void handleDoubleTriggerEvent(TelemetryEvent event) {
        TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
        if (!(eventType == TelemetryEventType.VIDEO_PREPARING
                || eventType == TelemetryEventType.VIDEO_STARTED
                || eventType == TelemetryEventType.VIDEO_ERROR) || eventList.isEmpty() || !(event instanceof TelemetryEventWithMediaItem)) {
            return;
        }

        MediaItem mediaItem = ((TelemetryEventWithMediaItem) event).getMediaItem();
        if (mediaItem == null) {
            return;
        }

        Iterator<TelemetryEvent> iter = eventList.iterator();
        while (iter.hasNext()) {
            TelemetryEvent ev = iter.next();
            if (mediaItem.equals(((TelemetryEventWithMediaItem) ev).getMediaItem())) {
                ev.setPlayerSession(playerSession);
                ev.setVideoSession(videoSession);
                telemetryEventBroadcaster.onEvent(ev);
                // Removing through the iterator lets the list shrink during the loop without a
                // ConcurrentModificationException; parked events that do not match stay for a
                // later trigger.
                iter.remove();
            }
        }
    }

    /**
     * Only a play/pause tap changes state: the request type becomes "click", an action of exactly
     * "play" gives "play" and clears autoplay, and any other action, null included, gives "pause".
     */
    private void handleUIEvent(TelemetryEvent event) {
        UiEventType uiEventType = UiEventType.fromString(event.type());
        if (uiEventType == UiEventType.UNDEFINED) {
            return;
        }

        switch (uiEventType) {
            case VIDEO_PLAY_PAUSE_TAP:
                PlayPauseTapEvent playPauseTapEvent = (PlayPauseTapEvent) event;//ui play/pause
                videoSession.setVideoReqType("click");
                videoSession.setVideoReqAction("play".equals(playPauseTapEvent.getAction())
                        ? "play"
                        : "pause");
                if ("play".equals(playPauseTapEvent.getAction())) {
                    videoSession.setAutoplay(false);
                }
                break;
        }
    }

    /**
     * A thread without a Looper gets null from myLooper(), so it counts as off the main thread.
     */
    private boolean isOnMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Walks the identifier chain with a null check at each step; an empty request type counts as
     * absent.
     */
    private boolean mediaItemHasVideoReqInstrumentation(MediaItem mediaItem) {
        return mediaItem != null
                && mediaItem.getMediaItemIdentifier() != null
                && mediaItem.getMediaItemIdentifier().getMediaItemInstrumentation() != null
                && !TextUtils.isEmpty(mediaItem
                .getMediaItemIdentifier()
                .getMediaItemInstrumentation()
                .getVideoReqType());
    }

    /**
     * Matching parked events are sent before this one, so the broadcaster sees them first.
     */
    private void publishEvent(TelemetryEvent event) {
        handleDoubleTriggerEvent(event);
        telemetryEventBroadcaster.onEvent(event);
    }

    private void publishEventOnMainThread(TelemetryEvent event) {
        TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
        // These types are parked with fresh, empty sessions and skip both hooks, so they never
        // change session state.
        if (eventType == TelemetryEventType.VIDEO_API
            || eventType == TelemetryEventType.AD_STAGE_REACHED_TB
            || eventType == TelemetryEventType.AD_RESOLUTION_EVENT) {
            event.setPlayerSession(new PlayerSession());
            event.setVideoSession(new VideoSession());
            eventList.add(event);
        } else {
            beforePublishEvent(event);
            publishEvent(event);
            afterPublishEvent(event);
        }
    }

    /**
     * Writes both session ids into the media item's custom info map under fixed keys, replacing
     * any earlier values.
     */
    private void updateMediaItemWithSessionInfo(TelemetryEvent event) {
        if (event instanceof TelemetryEventWithMediaItem
                && ((TelemetryEventWithMediaItem) event).getMediaItem() != null) {
            TelemetryEventWithMediaItem eventWithMediaItem = ((TelemetryEventWithMediaItem) event);
            eventWithMediaItem.getMediaItem().getCustomInfo().put("videoSessionId", videoSession.getVideoSessionId());
            eventWithMediaItem.getMediaItem().getCustomInfo().put("playerSessionId", playerSession.getPlayerSessionId());
        }

    }

    public void clear() {
        eventList.clear();
    }

    @Override
    public String getBreadcrumb() {
        // Both session breadcrumbs are appended directly after the prefix, with no separator
        // between them.
        return new StringBuilder("TelemetryEventDecorator ")
                .append(videoSession == null ? "VideoSession: null" : videoSession.getBreadcrumb())
                .append(playerSession == null ? "PlayerSession: null" : playerSession.getBreadcrumb())
                .toString();
    }

    public String getPlayerId() {
        return playerSession == null ? null : playerSession.getPlayerSessionId();
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public SegmentContainer getSegmentContainer() {
        return segmentContainer;
    }

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public boolean isSessionActive() {
        return videoSession.isActive();
    }

    /**
     * Bitrate samples build up in the segment container until the next VIDEO_PROGRESS event sends
     * them and replaces it.
     */
    public void onBitRateSample(long bytesEstimate, long elapsedMs, long startTimeMs, long endTimeMs) {
        segmentContainer.onSegmentDownloaded(bytesEstimate, elapsedMs, startTimeMs, endTimeMs);
    }

    public void onBufferComplete() {
        segmentContainer.onBufferComplete();
    }

    public void onBufferStart() {
        segmentContainer.onBufferStart();
    }

    /**
     * Handles telemetry events, publishing them on the main thread
     */
    public void onEvent(final TelemetryEvent event) {
        // Null events and events with no type are dropped without notice.
        if (event == null || event.type() == null) {
            return;
        }

        if (isOnMainThread()) {
            publishEventOnMainThread(event);
        } else {
            // Posted events run in posting order, but a call already on the main thread runs at
            // once and can overtake events still waiting in the queue.
            handler.post(new SafeRunnable() {
                @Override
                public void safeRun() {
                    publishEventOnMainThread(event);
                }
            });
        }
    }

    public void setTelemetryEventBroadcaster(TelemetryEventBroadcaster telemetryEventBroadcaster) {
        this.telemetryEventBroadcaster = telemetryEventBroadcaster;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor.
        dest.writeParcelable(this.playerSession, flags);
        dest.writeParcelable(this.videoSession, flags);
        dest.writeParcelable(this.segmentContainer, flags);
    }

    /**
     * Restores only the three sessions; the parked list starts empty, a new Handler binds to the
     * current thread's Looper, and the broadcaster stays null until it is set.
     */
    public TelemetryEventDecorator(Parcel in) {
        this.playerSession = in.readParcelable(PlayerSession.class.getClassLoader());
        this.videoSession = in.readParcelable(VideoSession.class.getClassLoader());
        this.segmentContainer = in.readParcelable(SegmentContainer.class.getClassLoader());
    }

    public static final Parcelable.Creator<TelemetryEventDecorator> CREATOR = new Parcelable.Creator<TelemetryEventDecorator>() {
        @Override
        public TelemetryEventDecorator createFromParcel(Parcel source) {
            return new TelemetryEventDecorator(source);
        }

        @Override
        public TelemetryEventDecorator[] newArray(int size) {
            return new TelemetryEventDecorator[size];
        }
    };
}
