/*
 * Wraps another PlayerListener and passes callbacks straight through to it. Two fields remember
 * the content item and break last forwarded by onContentChanged. They block repeat content
 * callbacks and supply the arguments when the no-argument onPlayIncomplete is forwarded as a
 * two-argument call.
 */
package app.cymerio;

import app.player.events.PlayerListener;
import app.cyvano.data.StreamSyncData;
import app.cyvano.error.PlayerError;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Forwards player events to a delegate. onContentChanged is only forwarded for a non-null item
 * that differs from the last forwarded content, and onPlayIncomplete() passes the last content on
 * before clearing it.
 */
public class DelegatingPlaybackListener implements PlayerListener {

    /**
     * Both start null and are reset to null by onPlayIncomplete(), so the first non-null content
     * after that is always forwarded.
     */
    public MediaItem currentMediaItem = null;
    public BreakItem currentBreakItem = null;

    public final PlayerListener delegate;

    public DelegatingPlaybackListener(PlayerListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAudioChanged(long previousMs, float currentMs, float type) {
        delegate.onAudioChanged(previousMs, currentMs, type);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean cacheAvailable) {
        delegate.onCachedPlaylistAvailable(cacheAvailable);
    }

    @Override
    public void onContentChanged(int itemIndex, MediaItem contentItem, BreakItem parent) {
        // A null item is dropped without touching the stored pair.
        if (contentItem == null) {
            return;
        }

        // Uses reference equality on both values, so the same item under a different parent break,
        // or an equal but distinct object, is forwarded again.
        if (contentItem == currentMediaItem && parent == currentBreakItem) {
            return; // skipping events for content that we told the delegate about before
        }

        // The pair is stored before forwarding, so if the delegate calls back with the same pair,
        // that call is skipped.
        currentBreakItem = parent;
        currentMediaItem = contentItem;

        delegate.onContentChanged(itemIndex, contentItem, parent);
    }

    @Override
    public void onContentSkipped(MediaItem skippedMediaItem, MediaItem replacementMediaItem) {
        delegate.onContentSkipped(skippedMediaItem, replacementMediaItem);
    }

    @Override
    public void onFatalErrorRetry() {
        delegate.onFatalErrorRetry();
    }

    @Override
    public void onFrame() {
        delegate.onFrame();
    }

    @Override
    public void onIdle() {
        delegate.onIdle();
    }

    @Override
    public void onInitialized() {
        delegate.onInitialized();
    }

    @Override
    public void onInitializing() {
        delegate.onInitializing();
    }

    @Override
    public void onLightRayEnabled(boolean validity) {
        delegate.onLightRayEnabled(validity);
    }

    @Override
    public void onLightRayError(String reason) {
        delegate.onLightRayError(reason);
    }

    @Override
    public void onPaused() {
        delegate.onPaused();
    }

    @Override
    public void onPlayComplete() {
        delegate.onPlayComplete();
    }

    @Override
    public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        // This two-argument call is not forwarded.
    }

    @Override
    public void onPlayIncomplete() {
        // The delegate first gets the two-argument call with the last forwarded pair, which is
        // null if nothing was forwarded, then the no-argument call. The pair is cleared only after
        // both calls, so both see the same values.
        this.delegate.onPlayIncomplete(currentMediaItem, currentBreakItem);
        this.delegate.onPlayIncomplete();
        currentMediaItem = null;
        currentBreakItem = null;
    }

    @Override
    public void onPlayInterrupted() {
        delegate.onPlayInterrupted();
    }

    @Override
    public void onPlayRequest() {
        delegate.onPlayRequest();
    }

    @Override
    public void onPlaybackBegun() {
        delegate.onPlaybackBegun();
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String message) {
        delegate.onPlaybackFatalErrorEncountered(errorCode, message);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String message) {
        delegate.onPlaybackNonFatalErrorEncountered(errorCode, message);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters error) {
        delegate.onPlaybackParametersChanged(error);
    }

    @Override
    public void onPlayerErrorEncountered(PlayerError error) {
        delegate.onPlayerErrorEncountered(error);
    }

    @Override
    public void onPlayerSizeAvailable(long growthHeight, long growthWidth) {
        delegate.onPlayerSizeAvailable(growthHeight, growthWidth);
    }

    @Override
    public void onPlaying() {
        delegate.onPlaying();
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onPreparing() {
        delegate.onPreparing();
    }

    @Override
    public void onRenderedFirstFrame() {
        delegate.onRenderedFirstFrame();
    }

    @Override
    public void onSizeAvailable(long height, long width) {
        delegate.onSizeAvailable(height, width);
    }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData syncData) {
        delegate.onStreamSyncDataLoaded(syncData);
    }

    @Override
    public void onStreamSyncDataRendered(StreamSyncData syncData) {
        delegate.onStreamSyncDataRendered(syncData);
    }
}
