/*
 * Declares the playback contract: playlist and media item control, seeking, play state, track,
 * audio and caption selection, surface handling, listener registration, telemetry and state
 * snapshots. It extends BreadcrumbSource and has no default methods, so a concrete implementation
 * supplies every method declared here. Most listener kinds come as add and remove pairs.
 */
package app.cymerio;

import android.support.v4.media.session.MediaSessionCompat;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.JumpToVideoStatus;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot;

import app.player.events.AdEventListener;
import app.player.events.AudioTrackListener;
import app.player.events.BufferListener;
import app.cymerio.events.CaptionListener;
import app.player.events.GroupVideoTracksListener;
import app.player.events.MultiAudioLanguageListener;
import app.cymerio.events.PlaybackEventListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;
import app.player.events.TrackListener;
import app.player.events.VideoFrameListener;
import app.ads.stitch.MediaItemLoadListener;
import player.ui.controls.SurfaceStateManager;
import app.log.BreadcrumbSource;

import java.util.List;
import java.util.Set;

public interface VideoPlayer extends BreadcrumbSource {
    /**
     * TrackListener is registered under a different name and, unlike most listener kinds here, has
     * no matching remove method.
     */
    void addPlayerCallback(TrackListener trackListener);

    BreakItem getCurrentBreak();

    void addFrameListener(VideoFrameListener videoFrameListener);

    /**
     * Three bitrate reads are declared, getBitrate, getCurrentBitrate and getVolumeBitrate, and
     * all of them return long.
     */
    long getBitrate();

    void seekTo(long positionMs);

    void addBufferListener(BufferListener bufferListener);

    void removeBufferListener(BufferListener bufferListener);

    void clearSurface();

    boolean canSkip();

    long getBufferedDurationMs();

    int getBufferedCount();

    void skipForward(long durationMs);

    void setPlayerId(String playerId);

    Set<TelemetryListener> getTelemetryListeners();

    void appendMediaItems(List<MediaItem> mediaItems);

    void addPlayerListener(PlayerListener playerListener);

    void removePlayerListener(PlayerListener playerListener);

    /**
     * Takes the same SurfaceStateManager type that getPlaybackHandle returns, and is separate from
     * clearSurface and releaseSurface.
     */
    void setSurface(SurfaceStateManager surfaceStateManager);

    void requestBitmap(BitmapCallback bitmapCallback, int size);

    void setPlaybackSpeed(float speed);

    /**
     * Accepts the same VDMSPlayerStateSnapshot type that getPlayerState returns, so a snapshot
     * from one can be handed to the other.
     */
    void restoreState(VDMSPlayerStateSnapshot playerStateSnapshot);

    boolean getPlayWhenReady();

    void seekToMs(long positionMs);

    void addVideoTrackListener(GroupVideoTracksListener groupVideoTracksListener);

    void addAnalyticsListener(AdEventListener adEventListener);

    void setPlaybackSettings(PlaybackSettings playbackSettings);

    long getBufferedPositionMs();

    void setLooping(boolean looping);

    void removeVideoTrackListener(GroupVideoTracksListener groupVideoTracksListener);

    void addPlayTimeListener(StallListener stallListener);

    /**
     * Two ad-state queries are declared, isAdPlaying and isPlayingAd, alongside getCurrentBreak,
     * and an implementation must supply each of them.
     */
    boolean isAdPlaying();

    /**
     * Like TrackListener, this listener kind has an add method only.
     */
    void addVideoApiListener(VideoAPITelemetryListener videoAPITelemetryListener);

    void setPlaylist(List<MediaItem> mediaItems);

    boolean isEnded();

    boolean isFrameAvailable();

    void addAudioTrackListener(AudioTrackListener audioTrackListener);

    void removeAnalyticsListener(AdEventListener adEventListener);

    boolean isIdleState();

    StateController getStateController();

    CaptionData getCaptionData();

    void setMediaItem(MediaItem mediaItem);

    /**
     * One of several seek entry points: seekTo and seekToMs take a position alone, seekToPosition
     * and jumpToVideo also take an index, and only jumpToVideo returns a status.
     */
    JumpToVideoStatus jumpToVideo(int index, long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    long getCurrentBitrate();

    void addTelemetryListener(TelemetryListener telemetryListener);

    long getCurrentPositionMs();

    long getDurationMs();

    String getPlayerId();

    VDMSPlayerStateSnapshot getPlayerState();

    int getCurrentTrackIndex();

    boolean isLive();

    boolean isMuted();

    List<MediaItem> getPlaylistItems();

    void prepareMedia();

    /**
     * A single listener is set rather than added, so there is no separate remove call for it.
     */
    void setMediaSourceListener(MediaItemLoadListener mediaItemLoadListener);

    void selectTrack(MediaTrack mediaTrack);

    void addCaptionListener(CaptionListener captionListener);

    List<MediaTrack> getMultiAudioTracks();

    long getVolumeBitrate();

    boolean isPaused();

    void addMultiAudioListener(MultiAudioLanguageListener multiAudioLanguageListener);

    void removeFrameListener(VideoFrameListener videoFrameListener);

    int getContentType();

    void addPlaybackEventListener(PlaybackEventListener playbackEventListener);

    float getVolume();

    boolean isReady();

    void removeMultiAudioListener(MultiAudioLanguageListener multiAudioLanguageListener);

    boolean isPlayingAd();

    void pause();

    void play();

    void skipToNextSegment(long positionMs);

    void seekToPosition(int index, long positionMs);

    void releaseSurface();

    void release();

    void retry();

    void removePlaybackEventListener(PlaybackEventListener playbackEventListener);

    void stop();

    int getPlaylistSize();

    void removePlayTimeListener(StallListener stallListener);

    void sendTelemetryEvent(TelemetryEvent telemetryEvent);

    SurfaceStateManager getPlaybackHandle();

    void removeTelemetryListener(TelemetryListener telemetryListener);

    boolean isPlaybackBegun();

    MediaItem getCurrentItem();

    void removeCaptionListener(CaptionListener captionListener);

    void attachMediaSession(MediaSessionCompat mediaSessionCompat);

    /**
     * Takes an int, while getVolumeBitrate returns a long.
     */
    void setVolumeBitrate(int bitrate);

    void removeAudioTrackListener(AudioTrackListener audioTrackListener);

    /**
     * Empty here, so callers of getCaptionData and getStateController see no members through these
     * types.
     */
    interface CaptionData {}

    interface StateController {}
}
