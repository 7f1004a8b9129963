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
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import app.cymerio.BitmapCallback;
import app.cymerio.EventListenerMarker;
import app.cymerio.PlayerConfig;
import app.cymerio.VideoPlayer;
import app.cymerio.VideoPlayerImpl;
import app.player.events.AdEventListener;
import app.player.events.AudioTrackListener;
import app.player.events.BufferListener;
import app.player.events.CaptionListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;
import app.ads.stitch.MediaItemLoadListener;
import player.ui.controls.SurfaceStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Owns at most one VideoPlayer at a time. Most queries return a sentinel (null, -1, false or 0)
 * when no player exists. Commands such as play, pause, seek and the listener setters dereference
 * the player directly and need one to exist.
 */
public class MediaPlayerManager {

    public static String TAG = "MediaPlayerManager";
    public VideoPlayer mediaPlayer;
    public Map<String, String> mediaPlayListCache;
    public boolean restartOnInitialized = false;
    public final PlayerConfig playerConfig;
    /**
     * Telemetry logged before a player exists is held here. It is flushed in order into the next
     * player created, and dropped when a live player is disposed.
     */
    public final List<TelemetryEvent> pendingTelemetryEvents;
    public String hlsPlaylist;
    public LightrayData lightrayData;


    public MediaPlayerManager(final PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        pendingTelemetryEvents = new ArrayList<>();
    }

    public List<MediaTrack> getAudioTracks() {
        if (null != mediaPlayer) {
            return mediaPlayer.getMultiAudioTracks();
        } else {
            return null;
        }
    }

    /**
     * The player's rate is divided by 1000 with integer division, so 2,499,999 becomes 2499. The
     * result is -1 when there is no player.
     */
    public long getCurrentObservedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getBitrate() / 1000 : -1;
    }


    public long getCurrentIndicatedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentBitrate() / 1000 : -1;
    }

    public int getDroppedFrameCount() {
        return mediaPlayer != null ? mediaPlayer.getSkipCount() : -1;
    }

    public long getMaxAllowedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getVolumeBitrate() / 1000 : -1;
    }

    public boolean hasMediaPlayer() {
        return null != mediaPlayer;
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer != null && mediaPlayer.isPlaybackBegun();
    }

    /**
     * Events are queued rather than lost while no player exists. createNewMediaPlayer replays
     * them.
     */
    public void logWhenMediaPlayerAvailable(TelemetryEvent telemetryEvent) {
        if (mediaPlayer == null) {
            pendingTelemetryEvents.add(telemetryEvent);
        } else {
            mediaPlayer.sendTelemetryEvent(telemetryEvent);
        }
    }

    /**
     * A missing player counts as released, as does one that has ended.
     */
    public boolean isMediaPlayerReleased() {
        return mediaPlayer == null || mediaPlayer.isEnded();
    }

    public boolean isMediaPlayerAlive() {
        if (mediaPlayer == null) {
            return false;
        } else {
            VideoPlayer.PlayerEventListener playerEventListener = mediaPlayer.getStateController();
            if (playerEventListener != null) {
                // The cast assumes the state controller is always a
                // VideoPlayerImpl.PlayerStateTracker. Any other listener type throws
                // ClassCastException here and in the other state queries.
                VideoPlayerImpl.PlayerStateTracker playerStateTracker = (VideoPlayerImpl.PlayerStateTracker) playerEventListener;
                return playerStateTracker.canPlayNow();
            }
        }
        return false;
    }

    /**
     * The flag is cleared on every call, so only the latest deferred request is kept. Nothing
     * happens when there is no player, the player has ended, or it cannot play now.
     */
    public void trySetDataSource(List<MediaItem> mediaItems) {
        restartOnInitialized = false;
        if (mediaPlayer != null && !mediaPlayer.isEnded()) {
            VideoPlayer.PlayerEventListener playerEventListener = mediaPlayer.getStateController();
            if (playerEventListener != null) {
                VideoPlayerImpl.PlayerStateTracker playerStateTracker = (VideoPlayerImpl.PlayerStateTracker) playerEventListener;
                if (playerStateTracker.canPlayNow()) {
                    if (playerStateTracker.isBuffering()) {
                        setMediaPlayerDataSource(mediaItems);
                    } else if (playerStateTracker.state == 0) {
                        // not initialized yet: the data source is set again once initialization completes
                        restartOnInitialized = true;
                        return;
                    } else {
                        // Pausing first means a playing item does not keep running while the
                        // source is swapped.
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
                && ((VideoPlayerImpl.PlayerStateTracker) getMediaPlayer().getStateController()).isPlayingNow());
    }

    public boolean isReadyToSeek() {
        VideoPlayer mediaPlayer = getMediaPlayer();
        return (null != mediaPlayer
                && mediaPlayer.canSkip()
        );
    }

    public boolean isReadyToPause() {
        return (null != mediaPlayer && mediaPlayer.canSkip());
    }

    public boolean isReadyToPlay() {
        VideoPlayer mediaPlayer = getMediaPlayer();
        return (null != mediaPlayer
                && mediaPlayer.canSkip()
        );
    }

    public boolean inErrorState() {
        return mediaPlayer != null && ((VideoPlayerImpl.PlayerStateTracker) mediaPlayer.getStateController()).isBuffering();
    }

    public boolean inCompleteState() {
        return mediaPlayer != null && ((VideoPlayerImpl.PlayerStateTracker) mediaPlayer.getStateController()).isPlaybackEnded();
    }

    public boolean isPaused() {
        return mediaPlayer != null && ((VideoPlayerImpl.PlayerStateTracker) mediaPlayer.getStateController()).isLoadingOnly();
    }

    public boolean isPlaybackComplete() {
        if (getMediaPlayer() != null) {
            VideoPlayerImpl.PlayerStateTracker stateTracker = (VideoPlayerImpl.PlayerStateTracker) getMediaPlayer().getStateController();
            return stateTracker.isPlaybackEnded();
        } else {
            return false;
        }
    }

    /**
     * Several other methods gate on this check, including getCurrentPlayTime and getCurrentBitmap.
     */
    public boolean isPlaybackReady() {
        boolean canSkip = false;
        if (mediaPlayer != null) {
            canSkip = mediaPlayer.canSkip();
        }
        return mediaPlayer != null && canSkip;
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
        return mediaPlayer == null ? null : mediaPlayer.getCurrentBreak();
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
     * The old player is disposed before the new one is created, so two players never coexist. The
     * pending events are replayed only after assignment, so they reach the new player. The
     * videoSinkInstance argument is not used, and the surface passed on is null.
     */
    public void createNewMediaPlayer(Context context, VideoSink videoSinkInstance, View view) {
        disposeCurrentMediaPlayer();
        mediaPlayer = createMediaPlayer(context, null, view);
        for (TelemetryEvent pendingTelemetryEvent : pendingTelemetryEvents) {
            mediaPlayer.sendTelemetryEvent(pendingTelemetryEvent);
        }
        pendingTelemetryEvents.clear();
    }

    /**
     * An ended player is neither released nor nulled, so the reference stays set. Pending
     * telemetry is cleared only when a live player is torn down.
     */
    public void disposeCurrentMediaPlayer() {
        if (mediaPlayer != null && !mediaPlayer.isEnded()) {
            VideoPlayer.PlayerEventListener playerEventListener = mediaPlayer.getStateController();
            if (playerEventListener != null) {
                VideoPlayerImpl.PlayerStateTracker playerStateTracker = (VideoPlayerImpl.PlayerStateTracker) playerEventListener;
                // A player that is playing is paused before release.
                if (playerStateTracker.canPlayNow() && playerStateTracker.isPlayingNow()) {
                    mediaPlayer.pause();
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
            pendingTelemetryEvents.clear();
        }
    }

    public boolean equalsMediaPlayer(VideoPlayer otherMediaPlayer) {
        return mediaPlayer == otherMediaPlayer;
    }

    public VideoPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public VideoPlayer createMediaPlayer(Context context, SurfaceStateManager playbackSurface, View hostView) {
        // The application context is passed rather than the caller's, so the player does not hold
        // on to an Activity.
        VideoPlayerImpl mediaPlayer = new VideoPlayerImpl(context.getApplicationContext(),
                playbackSurface, lightrayData,
                playerConfig,
                YVideoSdk.getInstance().getLightraySdk(),
                YVideoSdk.getInstance().getVideoCacheManager(),
                YVideoOkHttp.getClient());
        YVideoSdk.getInstance().configureOMSDKonPlayer(mediaPlayer, hostView);
        YVideoSdk.getInstance().possiblyConfigureComscoreOnPlayer(mediaPlayer);
        // The live-break schemes are copied from the feature config at creation. Later changes to
        // the config do not reach an existing player.
        if (null != mediaPlayer.cymeRioManager) {
            mediaPlayer.cymeRioManager.primaryScheme =
                    YVideoSdk.getInstance().getFeatureManager().featureConfig.getPrimaryScheme();
            mediaPlayer.cymeRioManager.secondaryScheme =
                    YVideoSdk.getInstance().getFeatureManager().featureConfig.getSecondaryScheme();

        }
        new VDMSPlayerExtent(mediaPlayer);
        return mediaPlayer;
    }

    public void prepareForViewDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.releaseSurface();
        }
    }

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
     * This has no null check and throws if no player has been created.
     */
    public void prepareToPlay(long timeInSeconds) {
        getMediaPlayer().seekToMs(timeInSeconds);
    }

    public void prepareToPlay(int videoIndex, long timeInSeconds) {
        getMediaPlayer().seekToPosition(videoIndex, timeInSeconds);
    }

    public void seek(long positionInTime) {
        getMediaPlayer().seekTo(positionInTime);
    }

    public void pause() {
        getMediaPlayer().pause();
    }

    public void play() {
        getMediaPlayer().play();
    }

    public void resetMediaplayer(){
        VideoPlayer.PlayerEventListener playerEventListener = null;
        if (null != mediaPlayer) {
            playerEventListener = mediaPlayer.getStateController();
        }
        if (playerEventListener != null) {
            VideoPlayerImpl.PlayerStateTracker playerStateTracker = (VideoPlayerImpl.PlayerStateTracker) playerEventListener;
            // The player is stopped only when it can play now and is either not idle or buffering.
            // An idle player that is not buffering is left as is.
            if (playerStateTracker.canPlayNow() && (!playerStateTracker.isIdle() || playerStateTracker.isBuffering())) {
                mediaPlayer.stop();
            }
        }
    }

    public void getCurrentBitmap(BitmapCallback callback, int bestFrameTimeSeconds) {
        if (isPlaybackReady() && mediaPlayer != null) {
            mediaPlayer.requestBitmap(callback, bestFrameTimeSeconds);
        }
    }

    /**
     * The result is 0 rather than -1 when playback is not ready.
     */
    public long getCurrentPlayTime() {
        long currentPosition = 0L;
        if (isPlaybackReady()) {
            currentPosition = mediaPlayer.getCurrentPositionMs();
        }
        return currentPosition;
    }

    /**
     * resetMediaplayer runs first. The item list is then applied only if isPlayingAd() is true;
     * otherwise this call only resets. The player must be non-null.
     */
    public void setMediaPlayerDataSource(List<MediaItem> mediaItems) {
        resetMediaplayer();
        if (mediaPlayer.isPlayingAd()) {
            setDataSource(mediaItems);
        }
    }

    public void setMediaPlayerDataSource(MediaItem mediaItem) {
        resetMediaplayer();
        if (mediaPlayer.isPlayingAd()) {
            setDataSource(mediaItem);
        }
    }

    public void setVideoAPITelemetryListener(VideoAPITelemetryListener listener) {
        mediaPlayer.addVideoApiListener(listener);
    }


    public void setDataSource(MediaItem mediaItem) {
        mediaPlayer.setMediaItem(mediaItem);
    }

    public void setDataSource(List<MediaItem> mediaItemList) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaylist(mediaItemList);
        }
    }

    /**
     * Each cache entry becomes one DefaultStream, with its key and value placed at the positions
     * shown. All streams go into a single DefaultSourceItem, and a null cache yields an empty
     * playlist. The hlsPlaylist field is read at call time.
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
        this.mediaPlayer.setMediaItem(new DefaultMediaItem("", new DefaultSource(source, null, hlsPlaylist, playlist)));
    }

    public long getCurrentTime() {
        return mediaPlayer.getCurrentPositionMs();
    }

    public long getDuration() {
        return mediaPlayer.getDurationMs();
    }

    /**
     * The new value is applied only when it differs from getVolume(), which avoids redundant calls
     * when the level is unchanged.
     */
    public void updateAudioLevel(float audioLevel) {
        if (mediaPlayer != null) {
            if (mediaPlayer.getVolume() != audioLevel) {
                mediaPlayer.setPlaybackSpeed(audioLevel);
            }
        }
    }

    public void setAudioLevel(float audioLevel) {
        if (mediaPlayer != null) {
            mediaPlayer.setPlaybackSpeed(audioLevel);
        }
    }

    @Deprecated
    public float sinkAudioFaderLevel(){
        return 0.0f;
    }

    public void setRepeat(boolean repeat) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.setPlayWhenReady(repeat);
        }
    }


    public void playNextVideo(long newPosition) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.skipForward(newPosition);
        }
    }

    public void playPreviousVideo(long newPosition) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.skipToNextSegment(newPosition);
        }
    }

    public void invalidateSurface() {
        if (mediaPlayer != null) {
            SurfaceStateManager surfaceStateManager = mediaPlayer.getPlaybackHandle();
            if (null != surfaceStateManager) {
                surfaceStateManager.setValid(false);
            }
        }
    }

    public void setPlayTimeChangedListener(StallListener playTimeChangedListener) {
        this.mediaPlayer.addPlayTimeListener(playTimeChangedListener);
    }

    public void setPlaybackEventListener(PlayerListener playbackEventListener) {
        this.mediaPlayer.addPlayerListener(playbackEventListener);
    }

    public void setClosedCaptionsEventListener(CaptionListener closedCaptionsEventListener) {
        this.mediaPlayer.addCaptionListener(closedCaptionsEventListener);
    }

    public void setMultiAudioTrackListener(AudioTrackListener multiAudioTrackListener) {
        this.mediaPlayer.addAudioTrackListener(multiAudioTrackListener);
    }

    public void setCueListener(AdEventListener cueListener) {
        this.mediaPlayer.addAnalyticsListener(cueListener);
    }

    public void setQosEventListener(BufferListener qosEventListener) {
        this.mediaPlayer.addBufferListener(qosEventListener);
    }

    public void setTelemetryListener(TelemetryListener telemetryListener) {
        this.mediaPlayer.addTelemetryListener(telemetryListener);
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        this.mediaPlayer.removeTelemetryListener(telemetryListener);
    }


    public void setMediaItemResponseListener(MediaItemLoadListener mediaItemLoadListener) {
        this.mediaPlayer.setMediaSourceListener(mediaItemLoadListener);
    }


    public void unregisterCueListener(AdEventListener cueListener) {
        this.mediaPlayer.removeAnalyticsListener(cueListener);
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer != null && mediaPlayer.isFirstFrameRendered();
    }

    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        // A track is selected only for players that implement EventListenerMarker; other players
        // ignore the call.
        if (mediaPlayer instanceof EventListenerMarker) {
            mediaPlayer.selectTrack(mediaTrack);
        }
    }

    public void cleanupDispose() {
        disposeCurrentMediaPlayer();
    }

    public void setInstrumentationManager(VideoInstrumentationManager instInstrumentationManager) {
        mediaPlayer.setInstrumentationManager(instInstrumentationManager);
    }

    public MediaItem getCurrentMediaItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentItem();
    }

    /**
     * A new list is always returned, and it is empty when there is no player. Changes to it do not
     * affect the player.
     */
    public List<MediaItem> getCurrentMediaItems() {
        ArrayList<MediaItem> mediaItemArrayList = new ArrayList<>();
        if (mediaPlayer != null) {
            mediaItemArrayList.addAll(mediaPlayer.getPlaylistItems());
        }
        return mediaItemArrayList;
    }

    public SurfaceStateManager getPlaybackSurface() {
        if (mediaPlayer != null) {
            return mediaPlayer.getPlaybackHandle();
        }
        return null;
    }
}
