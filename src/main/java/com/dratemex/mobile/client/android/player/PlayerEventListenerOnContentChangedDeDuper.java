/*
 * Wraps a PlaybackEventListener and forwards every callback to it unchanged, except
 * onContentChanged. That callback is dropped when the media item is null or when the media and
 * break items are the same objects as the last pair forwarded. The last forwarded pair is the only
 * state kept, and none of the other callbacks clear it. Reference identity decides whether the
 * content changed, not equals().
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

public class PlayerEventListenerOnContentChangedDeDuper implements PlaybackEventListener {

    @NonNull
    private final PlaybackEventListener wrappedPlaybackEventListener;

    //value used to avoid making duplicate callbacks for onContentChanged
    private MediaItem currentMediaItem = null;
    /**
     * Both items start as null. The first call with a non-null media item therefore always passes
     * the check below and is forwarded.
     */
    private BreakItem currentBreakItem = null;

    /**
     * One wrapper should be used per wrapped listener, because the remembered pair belongs to this
     * instance.
     */
    public PlayerEventListenerOnContentChangedDeDuper(
            @NonNull final PlaybackEventListener eventListener) {
        wrappedPlaybackEventListener = eventListener;
    }

    /**
     * Package-private access to the listener behind the wrapper, for code in this package that
     * needs the real target.
     */
    PlaybackEventListener getWrappedPlaybackEventListener() {
        return wrappedPlaybackEventListener;
    }

    @Override
    public void onIdle() {
        wrappedPlaybackEventListener.onIdle();
    }

    @Override
    public void onInitializing() {
        wrappedPlaybackEventListener.onInitializing();
    }

    @Override
    public void onInitialized() {
        wrappedPlaybackEventListener.onInitialized();
    }

    @Override
    public void onPreparing() {
        wrappedPlaybackEventListener.onPreparing();
    }

    @Override
    public void onPrepared() {
        wrappedPlaybackEventListener.onPrepared();
    }

    @Override
    public void onPlayRequest() {
        wrappedPlaybackEventListener.onPlayRequest();
    }

    @Override
    public void onPlaying() {
        wrappedPlaybackEventListener.onPlaying();
    }

    @Override
    public void onFrame() {
        wrappedPlaybackEventListener.onFrame();
    }

    @Override
    public void onPaused() {
        wrappedPlaybackEventListener.onPaused();
    }

    @Override
    public void onPlayComplete() {
        wrappedPlaybackEventListener.onPlayComplete();
    }

    @Override
    public void onPlayInterrupted() {
        wrappedPlaybackEventListener.onPlayInterrupted();
    }

    @Override
    public void onPlayIncomplete() {
        wrappedPlaybackEventListener.onPlayIncomplete();
    }

    @Override
    public void onSizeAvailable(long lVideoWidth, long lVideoHeight) {
        wrappedPlaybackEventListener.onSizeAvailable(lVideoWidth, lVideoHeight);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String strErrorCode, String strErrorMsg) {
        wrappedPlaybackEventListener.onPlaybackNonFatalErrorEncountered(strErrorCode, strErrorMsg);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String strErrorCode, String strErrorMsg) {
        wrappedPlaybackEventListener.onPlaybackFatalErrorEncountered(strErrorCode, strErrorMsg);
    }

    @Override
    public void onFatalErrorRetry() {
        wrappedPlaybackEventListener.onFatalErrorRetry();
    }

    @Override
    public void onPlaybackBegun() {
        wrappedPlaybackEventListener.onPlaybackBegun();
    }

    @Override
    public void onRenderedFirstFrame() {
        wrappedPlaybackEventListener.onRenderedFirstFrame();
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isAuthNeeded) {
        wrappedPlaybackEventListener.onCachedPlaylistAvailable(isAuthNeeded);
    }

    @Override
    public void onAudioChanged(long reason, float newLeftVolume, float newRightVolume) {
        wrappedPlaybackEventListener.onAudioChanged(reason, newLeftVolume, newRightVolume);
    }

    @Override
    public void onPlayerSizeAvailable(long lVideoWidth, long lVideoHeight) {
        wrappedPlaybackEventListener.onPlayerSizeAvailable(lVideoWidth, lVideoHeight);
    }

    @Override
    public void onLightRayEnabled(boolean isLightRayEnabled) {
        wrappedPlaybackEventListener.onLightRayEnabled(isLightRayEnabled);
    }

    @Override
    public void onLightRayError(String error) {
        wrappedPlaybackEventListener.onLightRayError(error);
    }


    @Override
    public void onContentChanged(final int eventId,
                                 final MediaItem currentMediaItem,
                                 final BreakItem currentBreakItem) {
        // A null media item is dropped without updating the remembered pair, so the next non-null
        // call is still compared against the last forwarded one.
        if (currentMediaItem == null) {
            return;
        }
        // Forwards when either reference differs. For example, (A, null) is forwarded, a repeat of
        // (A, null) is dropped, (A, B) is forwarded, and (A, null) is forwarded again. The eventId
        // plays no part, so a repeat with a new eventId is still dropped.
        if (currentMediaItem != this.currentMediaItem
                || currentBreakItem != this.currentBreakItem) {
            // The pair is recorded before the wrapped listener is called. If that listener throws,
            // the same pair will still be treated as a duplicate next time.
            this.currentBreakItem = currentBreakItem;
            this.currentMediaItem = currentMediaItem;
            wrappedPlaybackEventListener.onContentChanged(eventId, currentMediaItem, currentBreakItem);
        }
    }

    /**
     * Skips are forwarded every time, and they do not change the remembered pair.
     */
    @Override
    public void onContentSkipped(MediaItem skippedMediaItem,
                                 MediaItem skippedTo) {
        wrappedPlaybackEventListener.onContentSkipped(skippedMediaItem, skippedTo);
    }
}
