/*
 * Wraps at most one VDMSPlayer: it builds and tears down that player, forwards commands, listener
 * registration and sources to it, and answers state queries about it. createNewMediaPlayer
 * disposes any current player, builds a new one from the stored config and lightray data, and then
 * replays telemetry that logWhenMediaPlayerAvailable queued while no player existed.
 * trySetDataSource checks the engine state. It either resets the player and applies the items now,
 * or sets the restartOnInitialized flag that getRestartOnInitialized exposes. The playlist cache
 * and HLS playlist fields are read only by the string overload of setDataSource.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultStream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import app.cymerio.BitmapCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns at most one VDMSPlayer at a time. Most queries return a sentinel (null, -1, false or 0)
 * when no player exists. Commands such as play, pause, seek and the listener setters dereference
 * the player directly and need one to exist.
 */
public class MediaPlayerManager {

    public static String TAG = "MediaPlayerManager";
    /**
     * Null before the first createNewMediaPlayer call, and null again once
     * disposeCurrentMediaPlayer tears down a live player. While it is null, queries return their
     * sentinels and new telemetry goes to the pending queue.
     */
    public VDMSPlayer mediaPlayer;
    /**
     * Each entry becomes one stream in setDataSource(String). Null means that method adds no
     * source item to the playlist.
     */
    public Map<String, String> mediaPlayListCache;
    /**
     * Set only by trySetDataSource when the engine is still initializing. Cleared at the start of
     * every trySetDataSource call.
     */
    public boolean restartOnInitialized = false;
    public final PlayerConfig playerConfig;
    /**
     * Holds events logged while no player exists. createNewMediaPlayer replays them in insertion
     * order and then clears the list. disposeCurrentMediaPlayer also clears it when it tears down
     * a live player.
     */
    public final List<TelemetryEvent> pendingTelemetryEvents;
    public String hlsPlaylist;
    /**
     * Read only when a player is built, so replacing it later does not change the reference an
     * existing player was given.
     */
    public LightrayData lightrayData;


    /**
     * The config is kept and handed to every player this manager builds.
     */
    public MediaPlayerManager(final PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        pendingTelemetryEvents = new ArrayList<>();
    }

    public List<MediaTrack> getAudioTracks() {
        if (null != mediaPlayer) {
            return mediaPlayer.getAudioTracks();
        } else {
            return null;
        }
    }

    /**
     * Converts bits per second to kilobits by integer division, so 1,499 bps reads as 1 and 999
     * bps as 0. -1 means there is no player, and the two bit-rate getters below follow the same
     * rule.
     */
    public long getCurrentObservedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentObservedBitRateBps() / 1000 : -1;
    }


    public long getCurrentIndicatedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentIndicatedBitRateBps() / 1000 : -1;
    }

    /**
     * -1 stands for no player, which keeps it apart from a real count of zero.
     */
    public int getDroppedFrameCount() {
        return mediaPlayer != null ? mediaPlayer.getDroppedFrameCount() : -1;
    }

    public long getMaxAllowedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getMaxBitrateBps() / 1000 : -1;
    }

    public boolean hasMediaPlayer() {
        return null != mediaPlayer;
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer != null && mediaPlayer.hasPlaybackBegun();
    }

    /**
     * Without a player the event is queued so that createNewMediaPlayer can replay it. Otherwise
     * it is logged at once.
     */
    public void logWhenMediaPlayerAvailable(TelemetryEvent telemetryEvent) {
        if (mediaPlayer == null) {
            pendingTelemetryEvents.add(telemetryEvent);
        } else {
            mediaPlayer.logEvent(telemetryEvent);
        }
    }

    /**
     * A missing player counts as released.
     */
    public boolean isMediaPlayerReleased() {
        return mediaPlayer == null || mediaPlayer.isReleased();
    }

    /**
     * Needs both a player and a non-null engine state that reports alive. A null state counts as
     * not alive.
     */
    public boolean isMediaPlayerAlive() {
        if (mediaPlayer == null) {
            return false;
        } else {
            VDMSPlayer.EngineState engineState = mediaPlayer.getEngineState();
            if (engineState != null) {
                return engineState.inAliveState();
            }
        }
        return false;
    }

    /**
     * The flag is cleared on every call, so only the latest deferred request is kept. Nothing
     * happens when there is no player, the player has been released, or it is not alive.
     */
    public void trySetDataSource(List<MediaItem> mediaItems) {
        restartOnInitialized = false;
        // A null engine state also leaves the call doing nothing beyond clearing the flag.
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            VDMSPlayer.EngineState engineState = mediaPlayer.getEngineState();
            if (engineState != null) {
                if (engineState.inAliveState()) {
                    // An engine that is in error still counts as alive here. It is reset and given
                    // the items without being paused first.
                    if (engineState.inErrorState()) {
                        setMediaPlayerDataSource(mediaItems);
                    } else if (engineState.inInitializingState()) {
                        // not initialized yet: the data source is set again once initialization completes
                        restartOnInitialized = true;
                        return;
                    } else {
                        // Any other alive state: a playing engine is paused, then reset and given
                        // the new items.
                        if (isPlaying()) {
                            mediaPlayer.pause();
                        }
                        setMediaPlayerDataSource(mediaItems);
                    }
                }
            }
        }
    }

    public boolean isPlaying() {
        return (null != getMediaPlayer()
                && getMediaPlayer().getEngineState().inPlayingState());
    }

    /**
     * isReadyToSeek, isReadyToPause and isReadyToPlay all come down to the same check: a player
     * exists and reports that playback is ready.
     */
    public boolean isReadyToSeek() {
        VDMSPlayer mediaPlayer = getMediaPlayer();
        return (null != mediaPlayer
                && mediaPlayer.isPlaybackReady()
        );
    }

    public boolean isReadyToPause() {
        return (null != mediaPlayer && mediaPlayer.isPlaybackReady());
    }

    public boolean isReadyToPlay() {
        VDMSPlayer mediaPlayer = getMediaPlayer();
        return (null != mediaPlayer
                && mediaPlayer.isPlaybackReady()
        );
    }

    public boolean inErrorState() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inErrorState();
    }

    public boolean inCompleteState() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inCompleteState();
    }

    public boolean isPaused() {
        return mediaPlayer != null && mediaPlayer.getEngineState().inPausedState();
    }

    public boolean isPlaybackComplete() {
        if (getMediaPlayer() != null) {
            return getMediaPlayer().getEngineState().inCompleteState();
        } else {
            return false;
        }
    }

    /**
     * Works out to mediaPlayer != null && mediaPlayer.isPlaybackReady(). A missing player gives
     * false.
     */
    public boolean isPlaybackReady() {
        boolean playbackReady = false;
        if (mediaPlayer != null) {
            playbackReady = mediaPlayer.isPlaybackReady();
        }
        return mediaPlayer != null && playbackReady;
    }

    public boolean isLive() {
        return mediaPlayer == null ? false : mediaPlayer.isLive();
    }

    public String getHlsPlaylist() {
        return hlsPlaylist;
    }

    public void setHlsPlaylist(String hlsPlaylist) {
        this.hlsPlaylist = hlsPlaylist;
    }

    public Map<String, String> getMediaPlayListCache() {
        return mediaPlayListCache;
    }

    public void setMediaPlayListCache(Map<String, String> mediaPlayListCache) {
        this.mediaPlayListCache = mediaPlayListCache;
    }

    public BreakItem getCurrentBreakItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentBreakItem();
    }

    public boolean getRestartOnInitialized() {
        return restartOnInitialized;
    }

    public void setLightrayData(LightrayData data) {
        lightrayData = data;
    }

    public LightrayData getLightrayData() {
        return lightrayData;
    }

    /**
     * Disposal comes first, so the previous live player is released before the new one replaces
     * it. The new player gets a null playback surface and the given view as host. Queued telemetry
     * is then logged to it in queue order, and the queue is emptied.
     */
    public void createNewMediaPlayer(Context context, VideoSink videoSinkInstance, View view) {
        disposeCurrentMediaPlayer();
        mediaPlayer = createMediaPlayer(context, null, view);
        for (TelemetryEvent pendingTelemetryEvent : pendingTelemetryEvents) {
            mediaPlayer.logEvent(pendingTelemetryEvent);
        }
        pendingTelemetryEvents.clear();
    }

    /**
     * A player that is already released is neither released again nor nulled, so the reference
     * stays set. Pending telemetry is cleared only when a live player is torn down.
     */
    public void disposeCurrentMediaPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isReleased()) {
            VDMSPlayer.EngineState engineState = mediaPlayer.getEngineState();
            if (engineState != null) {
                if (engineState.inAliveState() && engineState.inPlayingState()) {
                    mediaPlayer.pause();
                }
            }
            mediaPlayer.release();
            // Nulling the field makes later queries return their no-player sentinels and sends new
            // telemetry to the pending queue.
            mediaPlayer = null;
            pendingTelemetryEvents.clear();
        }
    }

    /**
     * Compares references, not equals(). It is true only for the same instance, and also true when
     * both are null.
     */
    public boolean equalsMediaPlayer(VDMSPlayer otherMediaPlayer) {
        return mediaPlayer == otherMediaPlayer;
    }

    public VDMSPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Builds the player from the application context rather than the one given. It wires in
     * SDK-wide services from YVideoSdk and the shared OkHttp client, then lets YVideoSdk configure
     * the player against the host view. The player is returned, not stored. createNewMediaPlayer
     * assigns it.
     */
    public VDMSPlayer createMediaPlayer(Context context, PlaybackSurface playbackSurface, View hostView) {
        VDMSPlayerImpl mediaPlayer = new VDMSPlayerImpl(context.getApplicationContext(),
                playbackSurface, lightrayData,
                playerConfig,
                YVideoSdk.getInstance().getLightraySdk(),
                YVideoSdk.getInstance().getVideoCacheManager(),
                YVideoOkHttp.getClient());
        YVideoSdk.getInstance().configureOMSDKonPlayer(mediaPlayer, hostView);
        YVideoSdk.getInstance().possiblyConfigureComscoreOnPlayer(mediaPlayer);
        // The instance is discarded, so any effect it has comes from its constructor.
        new VDMSPlayerExtent(mediaPlayer);
        return mediaPlayer;
    }

    public void prepareForViewDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareForViewDetach();
        }
    }

    /**
     * These deprecated members do nothing. canReusePlaybackSurface always reports false.
     */
    @Deprecated
    public void setPlaceHolderImage(Bitmap bitmap) {
    }

    @Deprecated
    public void clearPlaceholderImage(boolean remove){
    }

    @Deprecated
    public boolean canReusePlaybackSurface(boolean isSameMediaType, boolean isSameAssetId){
        return false;
    }

    @Deprecated
    public void trySetSinkSurface(VideoSink sink){

    }

    /**
     * Like both prepareToPlay overloads, seek, pause and play, this requires a player and does not
     * check for one.
     */
    public void prepareToPlay(long timeInSeconds) {
        getMediaPlayer().prepareToPlay(timeInSeconds);
    }

    public void prepareToPlay(int videoIndex, long timeInSeconds) {
        getMediaPlayer().prepareToPlay(videoIndex, timeInSeconds);
    }

    public void seek(long positionInTime) {
        getMediaPlayer().seek(positionInTime);
    }

    public void pause() {
        getMediaPlayer().pause();
    }

    public void play() {
        getMediaPlayer().play();
    }

    public void resetMediaplayer(){
        // Nothing happens when there is no player or the engine state is null.
        VDMSPlayer.EngineState engineState = null;
        if (null != mediaPlayer) {
            engineState = mediaPlayer.getEngineState();
        }
        if (engineState != null) {
            // The player is stopped only when it is alive and either not idle or in error.
            // An idle player that is not in error is left as is.
            if (engineState.inAliveState() && (!engineState.inIdleState() || engineState.inErrorState())) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Asks for a frame only once playback is ready. Otherwise this method never passes the
     * callback on.
     */
    public void getCurrentBitmap(BitmapCallback callback, int bestFrameTimeSeconds) {
        if (isPlaybackReady() && mediaPlayer != null) {
            mediaPlayer.getCurrentBitmap(callback, bestFrameTimeSeconds);
        }
    }

    /**
     * Returns 0 when playback is not ready or there is no player, so those cases read the same as
     * position zero.
     */
    public long getCurrentPlayTime() {
        long currentPosition = 0L;
        if (isPlaybackReady()) {
            currentPosition = mediaPlayer.getCurrentPositionMs();
        }
        return currentPosition;
    }

    /**
     * resetMediaplayer runs first. The item list is then applied only if the player is ready for a
     * data source; otherwise this call only resets. The player must be non-null.
     */
    public void setMediaPlayerDataSource(List<MediaItem> mediaItems) {
        resetMediaplayer();
        if (mediaPlayer.isReadyToSetDataSource()) {
            setDataSource(mediaItems);
        }
    }

    /**
     * Single-item form of the method above, with the same reset-then-check order. It also requires
     * a player.
     */
    public void setMediaPlayerDataSource(MediaItem mediaItem) {
        resetMediaplayer();
        if (mediaPlayer.isReadyToSetDataSource()) {
            setDataSource(mediaItem);
        }
    }

    /**
     * Requires a player.
     */
    public void setVideoAPITelemetryListener(VideoAPITelemetryListener listener) {
        mediaPlayer.addVideoAPITelemetryListener(listener);
    }


    /**
     * Unlike the list overload below, this one requires a player.
     */
    public void setDataSource(MediaItem mediaItem) {
        mediaPlayer.setSource(mediaItem);
    }

    public void setDataSource(List<MediaItem> mediaItemList) {
        if (mediaPlayer != null) {
            mediaPlayer.setSource(mediaItemList);
        }
    }

    /**
     * Builds one media item from the given source and hlsPlaylist. For example, a cache of {a=x,
     * b=y} yields one source item holding two streams, each built from an entry's key and value. A
     * null cache leaves the playlist empty. Requires a player.
     */
    public void setDataSource(String source) {
        ArrayList<DefaultSourceItem> playlist = new ArrayList<>();
        if (mediaPlayListCache != null) {
            ArrayList<DefaultStream> defaultStreams = new ArrayList<>();
            for (Map.Entry<String, String> entry : mediaPlayListCache.entrySet()) {
                defaultStreams.add(new DefaultStream(
                        entry.getKey(), "", entry.getValue(), null, null));
            }
            playlist.add(new DefaultSourceItem(defaultStreams));
        }
        this.mediaPlayer.setSource(new DefaultMediaItem("", new DefaultSource(source, null, hlsPlaylist, playlist)));
    }

    /**
     * Reads the position without the readiness check that getCurrentPlayTime applies. Requires a
     * player.
     */
    public long getCurrentTime() {
        return mediaPlayer.getCurrentPositionMs();
    }

    public long getDuration() {
        return mediaPlayer.getDurationMs();
    }

    /**
     * Skips the call when the float level is exactly unchanged. setAudioLevel below always
     * forwards it.
     */
    public void updateAudioLevel(float audioLevel) {
        if (mediaPlayer != null) {
            if (mediaPlayer.getAudioLevel() != audioLevel) {
                mediaPlayer.setAudioLevel(audioLevel);
            }
        }
    }

    public void setAudioLevel(float audioLevel) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioLevel(audioLevel);
        }
    }

    @Deprecated
    public float sinkAudioFaderLevel(){
        return 0.0f;
    }

    public void setRepeat(boolean repeat) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setRepeat(repeat);
        }
    }


    /**
     * Both skip methods pass the position through and do nothing without a player.
     */
    public void playNextVideo(long newPosition) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.skipNextVideo(newPosition);
        }
    }

    public void playPreviousVideo(long newPosition) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.skipPreviousVideo(newPosition);
        }
    }

    /**
     * Marks the player's current surface invalid. Without a player or a surface nothing changes.
     */
    public void invalidateSurface() {
        if (mediaPlayer != null) {
            PlaybackSurface playbackSurface = mediaPlayer.getPlaybackSurface();
            if (null != playbackSurface) {
                playbackSurface.setIsValid(false);
            }
        }
    }

    /**
     * Every listener add and remove call below requires a player and registers only on the current
     * one. This class does not re-register listeners when createNewMediaPlayer replaces the
     * player.
     */
    public void setPlayTimeChangedListener(PlaybackPlayTimeChangedListener playTimeChangedListener) {
        this.mediaPlayer.addPlaybackPlayTimeChangedListener(playTimeChangedListener);
    }

    public void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        this.mediaPlayer.addPlaybackEventListener(playbackEventListener);
    }

    public void setClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener) {
        this.mediaPlayer.addClosedCaptionsEventListener(closedCaptionsEventListener);
    }

    public void setMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener) {
        this.mediaPlayer.addMultiAudioTrackListener(multiAudioTrackListener);
    }

    public void setCueListener(CueListener cueListener) {
        this.mediaPlayer.addCueListener(cueListener);
    }

    public void setQosEventListener(QoSEventListener qosEventListener) {
        this.mediaPlayer.addQoSEventListener(qosEventListener);
    }

    public void setTelemetryListener(TelemetryListener telemetryListener) {
        this.mediaPlayer.addTelemetryListener(telemetryListener);
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        this.mediaPlayer.removeTelemetryListener(telemetryListener);
    }


    public void setMediaItemResponseListener(MediaItemResponseListener mediaItemResponseListener) {
        this.mediaPlayer.setMediaItemResponseListener(mediaItemResponseListener);
    }


    public void unregisterCueListener(CueListener cueListener) {
        this.mediaPlayer.removeCueListener(cueListener);
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer != null && mediaPlayer.renderedFirstFrame();
    }

    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        // Without a player the call is ignored.
        if (mediaPlayer != null) {
            mediaPlayer.updateWithMediaTrack(mediaTrack);
        }
    }

    /**
     * Same effect as disposeCurrentMediaPlayer.
     */
    public void cleanupDispose() {
        disposeCurrentMediaPlayer();
    }

    /**
     * Registers the instrumentation manager as a playback performance listener on the current
     * player. Requires a player.
     */
    public void setInstrumentationManager(VideoInstrumentationManager instInstrumentationManager) {
        mediaPlayer.addPlaybackPerformanceListener(instInstrumentationManager);
    }

    public MediaItem getCurrentMediaItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentMediaItem();
    }

    /**
     * Always returns a new list, empty when there is no player, so callers can change it without
     * changing the player's own list.
     */
    public List<MediaItem> getCurrentMediaItems() {
        ArrayList<MediaItem> mediaItemArrayList = new ArrayList<>();
        if (mediaPlayer != null) {
            mediaItemArrayList.addAll(mediaPlayer.getAllMediaItems());
        }
        return mediaItemArrayList;
    }

    public PlaybackSurface getPlaybackSurface() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlaybackSurface();
        }
        return null;
    }
}
