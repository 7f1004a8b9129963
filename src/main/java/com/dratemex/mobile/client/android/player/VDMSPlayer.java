package com.dratemex.mobile.client.android.player;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;

import androidx.annotation.FloatRange;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import app.cymerio.BitmapCallback;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import java.util.List;
import java.util.Set;

/**
 * This interface provides the definition for the standard methods and events used for playback.
 */
public interface VDMSPlayer {

    /**
     * The data model of all engine states, types and events relating to Playback.
     */
    interface EngineState {
        /**
         * Player engine  is in idle  state.
         *
         * @return True if player engine is in idle state.
         */
        boolean inIdleState();

        /**
         * Player engine is in initializing state.
         *
         * @return True if player engine is in initializing state.
         */
        boolean inInitializingState();

        /**
         * Player engine is in initialized state.
         *
         * @return True if player engine is in initialized state.
         */
        boolean inInitializedState();

        /**
         * Player engine is in preparing state.
         *
         * @return True if player engine is in preparing state.
         */
        boolean inPreparingState();

        /**
         * Player engine is in prepared state.
         *
         * @return true if player engine is in prepared state.
         */
        boolean inPreparedState();

        /**
         * Player engine is in playing state.
         *
         * @return true if player engine is in playing state.
         */
        boolean inPlayingState();

        /**
         * Player engine is in paused state.
         *
         * @return true if player engine is in paused state.
         */
        boolean inPausedState();

        /**
         * Player engine is in complete state.
         *
         * @return true if player engine is in complete state.
         */
        boolean inCompleteState();

        /**
         * Player engine is in error  state.
         *
         * @return true if player engine is in error state..
         *
         */
        boolean inErrorState();

        /**
         * Player engine is in alive state.
         *
         * @return  true if player engine is in alive state.
         */
        boolean inAliveState();
    }

    /**
     * Supplies ad break start times for the asset and whether each break has been watched.
     */
    interface AdBreaksProvider {
        /**
         * Fetch the list of integers associated with the asset that denotes the time in seconds for the start of the
         * ad break.
         * @return list of integers
         */
        List<Integer> getAdBreaksTime();

        /**
         * Check if the last ad break for a given index has been already watched by the user.
         * @param index of the ad break
         * @return true if the ad was watched, false otherwise
         */
        boolean hasWatchedAdBreak(Integer index);
    }

    /**
     * Sets playback config.
     * @param playerConfig to configure player
     */
    void setPlayerConfig(PlayerConfig playerConfig);

    /**
     * Tells whether the player can accept a new source now.
     */
    boolean isReadyToSetDataSource();

    /**
     * Sets the PlaybackSurface that holds the Surface.
     * @param playerSurface The PlayerSurface.
     */
    void setPlaybackSurface(PlaybackSurface playerSurface);


    /**
     * Returns the PlaybackSurface that holds the Surface.
     *
     * @return The PlaybackSurface.
     */
    PlaybackSurface getPlaybackSurface();


    /**
     * Set a TextureView to be used for video rendering.
     *
     * @param textureView TextureView.
     */
    void setVideoTextureView(TextureView textureView);


    /**
     * Set a SurfaceView to be used for video rendering.
     *
     * @param surfaceView SurfaceView.
     */
    void setVideoSurfaceView(SurfaceView surfaceView);

    /**
     * Sets a SurfaceHolder to be used for video rendering.
     */
    void setVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Sets a raw Surface to be used for video rendering.
     */
    void setVideoSurface(android.view.Surface surface);

    /**
    * Remove the {@link SurfaceHolder} previously registered for rendering if there
     * is one.
    */
    void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder);

    /**
     * Removes the SurfaceView previously registered for rendering if there is one.
     */
    void clearVideoSurfaceView(SurfaceView surfaceView);

    /**
     * Clear the {@link TextureView} previously registered for rendering if there
     * is one.
     */
    void clearVideoTextureView(TextureView textureView);

    /**
     * Clears the given Surface if it is the one currently used for rendering.
     */
    void clearVideoSurface(android.view.Surface surface);


    /**
     * Clears whatever surface is currently used for rendering, whichever way it was set.
     */
    void clearVideoSurface();

    /**
     * Set a List of MediaItems to play to the player and start playback.
     * @param mediaItems A list of MediaItem to be played.
     */
    void setSource(List<MediaItem> mediaItems);


    /**
     * Set a MediaItem to play to the player and start playback.
     * @param mediaItem A MediaItem to be played.
     */
    void setSource(MediaItem mediaItem);


    /**
     * Changes the preferred audio language for the playback.
     */
    void updatePreferredAudioLanguage(String audioLang);

    /**
     * Prepares the item at playIndex in the source list, starting at startPosition milliseconds.
     */
    void prepareToPlay(int playIndex, long startPosition);

    /**
     * Prepares the current item, starting at startPosition milliseconds.
     */
    void prepareToPlay(long startPosition);

    /**
     * Called before the rendering view is detached, so the player can give up its surface first.
     */
    void prepareForViewDetach();

    /**
     * Starts or resumes playback.
     */
    void play();


    /**
     * Pauses playback and keeps the current position.
     */
    void pause();


    /**
     * Stops playback.
     */
    void stop();

    /**
     * When true, the current source repeats after it completes.
     */
    void setRepeat(boolean repeatMode);


    /**
     * When true, playback starts on its own as soon as the player is ready.
     */
    void setPlayWhenReady(boolean playWhenReady);

    /**
     * Sets the MediaItemResponse listener.
     */
    void setMediaItemResponseListener(MediaItemResponseListener mediaItemResponseListener);


    /**
     * Add a audioTrackListener. This listener will get notified when there is a audioTrack present in an MediaItem.
     */
    void addMultiAudioTrackListener(MultiAudioTrackListener audioTrackListener);


    /**
     * Remove a audioTrackListener that was previously added by calling {@link #addMultiAudioTrackListener(MultiAudioTrackListener)} ()}.
     */
    void removeMultiAudioTrackListener(MultiAudioTrackListener audioTrackListener);


    /**
     * Add a audioLanguageListener. This listener will get notified when there is a audioLanguage(audio track without playlist) present in an MediaItem.
     */
    void addMultiAudioLanguageListener(MultiAudioLanguageListener audioLanguageListener);


    /**
     * Remove a audioLanguageListener that was previously added by calling {@link #addMultiAudioLanguageListener(MultiAudioLanguageListener)} ()}.
     */
    void removeMultiAudioLanguageListener(MultiAudioLanguageListener audioLanguageListener);


    /**
     * Add a Player listener. This listener will get notified when this Player renders First Frame.
     * @param listener
     */
    void addVDMSPlayerListener(VDMSPlayerListener listener);


    /**
     * Remove a VDMSPlayerListener that was previously added by calling {@link #addVDMSPlayerListener(VDMSPlayerListener)} ()}.
     * @param listener
     */
    void removeVDMSPlayerListener(VDMSPlayerListener listener);

    /**
     * Adds a listener for cue receive, enter, exit and skip events.
     */
    void addCueListener(CueListener cueListener);


    /**
     * Removes a cue listener added with addCueListener.
     */
    void removeCueListener(CueListener cueListener);


    /**
     * Add a PlaybackEvent listener. This listener will get notified for playback Events like play, pause , error and so on.
     *
     * @param playbackEventListener
     */
    void addPlaybackEventListener(PlaybackEventListener playbackEventListener);

    /**
     * Remove a playbackEventListener that was previously added by calling {@link #addPlaybackEventListener(PlaybackEventListener)} ()}
     * @param playbackEventListener
     */
    void removePlaybackEventListener(PlaybackEventListener playbackEventListener);

    /**
     * Add a addClosedCaptionsEventListener . This listener will get notified for closedCaptions Events associated with the playback.
     *
     * @param closedCaptionsEventListener
     */
    void addClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener);

    /**
     * Remove a addClosedCaptionsEventListener that was previously added by calling {@link #addClosedCaptionsEventListener(ClosedCaptionsEventListener)} ()}.
     * @param closedCaptionsEventListener
     */
    void removeClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener);

    /**
     * Add a qosEventListener of type {@link QoSEventListener}.This listener will get notified for all the
     * quality of Service related information
     * @param qosEventListener of type {@link QoSEventListener}.
     */
    void addQoSEventListener(QoSEventListener qosEventListener);

    /**
     * Remove a qosEventListener that was previously added by calling {@link #addQoSEventListener(QoSEventListener)}.
     * @param qosEventListener of type {@link QoSEventListener}
     */
    void removeQoSEventListener(QoSEventListener qosEventListener);

    /**
     * Add a playbackPerformanceListener of type {@link PlaybackPerformanceListener}.This listener will get notified for all the
     * playback performance infomation.
     * @param playbackPerformanceListener of type @link PlaybackPerformanceListener}.
     */
    void addPlaybackPerformanceListener(PlaybackPerformanceListener playbackPerformanceListener);

    /**
     * Remove a playbackPerformanceListener that was previously added by calling {@link #addPlaybackPerformanceListener(PlaybackPerformanceListener)}.
     * @param playbackPerformanceListener of type @link PlaybackPerformanceListener}.
     */
    void removePlaybackPerformanceListener(PlaybackPerformanceListener playbackPerformanceListener);

    /**
     * Add a VideoTrackListener of type {@link VideoTrackListener}. This listener will get notified when there is a change in video track
     * information for example frameRate, BitRate etc.
     * @param videoTrackListener of type {@link VideoTrackListener}
     */
    void addVideoTrackListener(VideoTrackListener videoTrackListener);

    /**
     * Remove a videoTrackListener that was previously added by calling {@link #addVideoTrackListener(VideoTrackListener)}.
     * @param videoTrackListener of type {@link VideoTrackListener}
     */
    void removeVideoTrackListener(VideoTrackListener videoTrackListener);

    /**
     * Adds a listener for telemetry events sent by the player.
     */
    void addTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Removes a telemetry listener added with addTelemetryListener.
     */
    void removeTelemetryListener(TelemetryListener telemetryListener);

    /**
     * Adds a listener for telemetry from the video API calls.
     */
    void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Removes a listener added with addVideoAPITelemetryListener.
     */
    void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener);

    /**
     * Adds a listener notified as the play time changes.
     */
    void addPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener playTimeChangedListener);

    /**
     * Removes a listener added with addPlaybackPlayTimeChangedListener.
     */
    void removePlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener playTimeChangedListener);

    /**
     * @return The current position in the content being played, in milliseconds.
     */
    long getCurrentPositionMs();


    /**
     * @return The duration of the content being played, in milliseconds.
     */
    long getDurationMs();


    /**
     * Returns how much content is buffered, in milliseconds.
     */
    long getBufferedDurationMs();

    /**
     * Returns whether playback is stalled waiting for data.
     */
    default boolean isBuffering() {
        return false;
    }


    /**
     * Returns the current volume, from 0.0 to 1.0.
     */
    float getAudioLevel();


    /**
     * Sets the volume. The value must be from 0.0 (muted) to 1.0 (full).
     */
    void setAudioLevel(@FloatRange(from = 0.0f, to = 1.0f) float audioLevel);

    /**
     * Returns the audio languages available for the current item.
     */
    Set<String> getAudioLanguages();


    /**
     * Returns the audio tracks available for the current item.
     */
    List<MediaTrack> getAudioTracks();


    /**
     * Returns the audio language that is playing now.
     */
    String getCurrentAudioLanguage();


    /**
     * Switches playback to the given track.
     */
    void updateWithMediaTrack(MediaTrack track);


    /**
     * Fetches the current frame as a bitmap and delivers it to the listener.
     */
    void getCurrentBitmap(final BitmapCallback bitmapFetchListener, final int bitmapType);


    /**
     * Returns the media item that is playing now.
     */
    MediaItem getCurrentMediaItem();


    /**
     * Returns the ad break that is playing now, if any.
     */
    BreakItem getCurrentBreakItem();


    /**
     * Returns true once playback is ready.
     */
    boolean isPlaybackReady();


    /**
     * Returns the player engine's state. Query it through the EngineState methods.
     */
    EngineState getEngineState();


    /**
     * Returns the index of the current ad group.
     */
    int getAdGroupIndex();


    /**
     * Returns how many ad groups there are.
     */
    int getAdGroupCount();


    /**
     * Returns true if the current content is a live stream.
     */
    boolean isLive();


    /**
     * Returns true while a live stream is being scrubbed.
     */
    boolean isLiveScrubbing();


    /**
     * Ad skipping may not be allowed in certain scenarios.
     */
    void skipAd();


    /**
     * @return true if there is any ad currently playing.
     */
    boolean isPlayingAd();


    /**
     * Returns true once the first frame has been rendered.
     */
    boolean renderedFirstFrame();


    /**
     * Returns true once playback has begun.
     */
    boolean hasPlaybackBegun();


    /**
     * Returns how long content has been watched, in milliseconds.
     */
    long getDurationWatchedMs();


    /**
     * Returns true after release has been called.
     */
    boolean isReleased();


    /**
     * Moves the playback position by deltaMs milliseconds.
     */
    void seek(long deltaMs);


    /**
     * This moves the next video for playback in the playlist.
     */
    void skipNextVideo(long deltaMs);


    /**
     * This moves previous video for playback in the playlist.
     */
    void skipPreviousVideo(long deltaMs);


    /**
     * Returns every media item set on the player.
     */
    List<MediaItem> getAllMediaItems();


    /**
     * Returns the type of the content playing now.
     */
    int getCurrentContentType();


    /**
     * Returns how many video frames have been dropped.
     */
    int getDroppedFrameCount();


    /**
     * Returns the observed bit rate in bits per second.
     */
    long getCurrentObservedBitRateBps();


    /**
     * Returns the indicated bit rate in bits per second.
     */
    long getCurrentIndicatedBitRateBps();


    /**
     * Returns the ad break provider for the current asset.
     */
    AdBreaksProvider getAdBreaks();


    /**
     * Returns this player's identifier.
     */
    String getPlayerId();


    /**
     * Captures a snapshot of the player's state. Pass it to restorePlayerState later.
     */
    VDMSPlayerStateSnapshot getPlayerState();


    /**
     * Restores a state taken with getPlayerState.
     */
    void restorePlayerState(VDMSPlayerStateSnapshot playerStateSnapshot);


    /**
     * Returns true if the current content is protected.
     */
    boolean isContentProtected();


    /**
     * Returns the Lightray error, if any.
     */
    String getLightrayError();


    /**
     * Returns true if Lightray is enabled.
     */
    boolean isLightrayEnabled();


    /**
     * Frees the player's resources. Check isReleased afterwards.
     */
    void release();


    /**
     * Caps the bit rate chosen for playback.
     */
    void setMaxBitrate(int max);


    /**
     * Returns the maximum bit rate cap, in bits per second.
     */
    long getMaxBitrateBps();


    /**
     * Sends a telemetry event through the player's logging.
     */
    void logEvent(TelemetryEvent telemetryEvent);
}
