package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of MediaSource which contains a list of child MediaSources that are each instances
 * of {@link com.dratemex.mobile.client.android.player.extensions.MediaItemResolverMediaSource}
 */
public class MediaItemPlaylistMediaSource extends LazyMediaSource {
    private final EventListener playerEventListener = new EventListener();
    private static final long ONE_SECOND_MS = TimeUnit.SECONDS.toMillis(1L);
    private static final long FIVE_SECONDS_MS = TimeUnit.SECONDS.toMillis(5L);

    private final MediaSourceProvider mediaSourceProvider;
    private final VideoAPITelemetryListener videoAPITelemetryListener;
    private final MediaItemResolverMediaSource.EventListener eventListener;
    private final PlaybackEventListener playbackEventListener;

    // Media item which we are transitioning to play. When the transition finishes, we clear this
    // field.
    @Nullable
    private MediaItem transitioningMediaItem;

    private Handler playerHandler;
    private Runnable preloadRunnable = new PreloadRunnable();
    private final MediaSource.MediaSourceCaller telemetryishListener;
    private long seekingPositionMs = -1;

    public MediaItemPlaylistMediaSource(final MediaSourceProvider mediaSourceProvider,
                                        final VideoAPITelemetryListener videoAPITelemetryListener,
                                        final MediaItemResponseListener eventListener,
                                        final PlaybackEventListener playbackEventListener,
                                        final MediaSource.MediaSourceCaller telemetryishListener,
                                        final ExoPlayer exoPlayer) {
        super(exoPlayer, true);
        this.mediaSourceProvider = mediaSourceProvider;
        this.videoAPITelemetryListener = videoAPITelemetryListener;
        this.eventListener = new MediaItemResponseListenerInternal(eventListener);
        this.playbackEventListener = playbackEventListener;
        this.telemetryishListener = telemetryishListener;
    }

    @Override
    protected synchronized void prepareSourceInternal(@Nullable final TransferListener transferListener) {
        super.prepareSourceInternal(transferListener);
        playerHandler = new Handler(exoPlayer.getPlaybackLooper());
        exoPlayer.addListener(playerEventListener);

        final int currentWindowIndex = (exoPlayer.getCurrentWindowIndex() == C.INDEX_UNSET)
                ? 0
                : exoPlayer.getCurrentWindowIndex();
        initialize(currentWindowIndex);
    }

    @Override
    protected synchronized void releaseSourceInternal() {
        super.releaseSourceInternal();
        if (playerHandler != null) {
            playerHandler.removeCallbacks(preloadRunnable);
            playerHandler = null;
        }
        if (exoPlayer != null) {
            exoPlayer.removeListener(playerEventListener);
            exoPlayer = null;
        }
    }

    /**
     * One placeholder window per item before any is loaded, so a restored window index (a link or
     * a pick into the playlist) is not lost on a one-window placeholder (ExoPlayer 2.19 masks an
     * unprepared source with one; 2.10 held the seek until the timeline came).
     */
    @Override
    public Timeline getInitialTimeline() {
        return dynamicConcatenatingMediaSource.getInitialTimeline();
    }

    public void addMediaItem(MediaItem mediaItem) {
        MediaSource mediaSource = new MediaItemResolverMediaSource(this.mediaSourceProvider,
                videoAPITelemetryListener, eventListener, mediaItem, telemetryishListener, exoPlayer);
        addMediaSource(mediaSource);
    }

    @Override
    public synchronized void onSourceInfoRefreshed(final MediaSource mediaSource,
                                                   final Timeline timeline,
                                                   @Nullable final Object manifest) {
        SparseArray<Object> newManifest = new SparseArray<>();

        // Traverse all of the MediaSources and get the manifest objects to adapt to the
        // parent interface.
        List<MediaSource> mediaSrcs = getAllMediaSources();
        for (int windowIndex = 0; windowIndex < mediaSrcs.size(); windowIndex++) {
            MediaSource src = mediaSrcs.get(windowIndex);
            if (src instanceof ContentAwareMediaSource) {
                ContentAwareMediaSource contentAwareMediaSource = (ContentAwareMediaSource) src;
                MediaSource csrc = contentAwareMediaSource.getMediaSource();
                if (csrc instanceof AdMediaItemMediaSource) {
                    AdMediaItemMediaSource adMediaItemMediaSource = (AdMediaItemMediaSource) csrc;
                    MediaItemMediaSource mediaItemSrc = adMediaItemMediaSource.getMediaItemSource();
                    if (mediaItemSrc != null) {
                        newManifest.put(windowIndex, mediaItemSrc.getManifest());
                    }
                }
            }
        }

        if ((transitioningMediaItem == null) || timeline.getWindowCount() == getAllMediaItems().size()) {
            MediaItemPlaylistManifest playlistManifest = new MediaItemPlaylistManifest(newManifest);
            super.onSourceInfoRefreshed(mediaSource, new MediaPlaylistTimeline(this, timeline, playlistManifest),
                    playlistManifest);
        }
    }

    public synchronized void skipAd(int windowIndex, int adIndex) {
        MediaSource src = getMediaSource(windowIndex);
        if (src instanceof ContentAwareMediaSource) {
            ContentAwareMediaSource contentAwareMediaSource = (ContentAwareMediaSource) src;
            MediaItem item = contentAwareMediaSource.getContentMediaItem();

            MediaItemAdManager.setState(item, adIndex, "AD_SKIPPED");
            update(item);
        }
    }

    public synchronized void update(MediaItem mediaItem) {
        // Notify the timeline of every loaded source that plays the matching media item id
        List<ContentAwareMediaSource> loadedSources = getLoadedSources();
        for (ContentAwareMediaSource src: loadedSources) {
            if (src.getContentMediaItem().getMediaItemIdentifier()
                    .equals(mediaItem.getMediaItemIdentifier())) {
                src.maybeNotifyTimeline();
            }
        }
    }

    /**
     * Get MediaSource at the provided index.
     * @param index The MediaSources index
     * @return MediaSource
     */
    @Override
    @Nullable
    public MediaSource getMediaSource(int index) {
        List<MediaSource> mediaSources = getAllMediaSources();
        if (mediaSources.size() > index) {
            return mediaSources.get(index);
        }
        return null;
    }

    /**
     * Helper method to return ContentAwareMediaSources
     *
     * @return List of ContentAwareMediaSource
     */
    @NonNull
    private List<ContentAwareMediaSource> getLoadedSources() {
        List<ContentAwareMediaSource> loadedSources = new ArrayList<>();
        List<MediaSource> mediaSrcs = getAllMediaSources();
        for (int windowIndex = 0; windowIndex < mediaSrcs.size(); windowIndex++) {
            MediaSource src = mediaSrcs.get(windowIndex);
            if (src instanceof ContentAwareMediaSource) {
                loadedSources.add((ContentAwareMediaSource)src);
            }
        }
        return loadedSources;
    }

    /**
     * Get all MediaItems in this MediaSource
     *
     * @return List of MediaItems in the playlist.
     */
    public List<MediaItem> getAllMediaItems() {
        List<MediaItem> allMediaSources = new ArrayList<>();
        for (int windowIndex = 0; windowIndex < dynamicConcatenatingMediaSource.getSize(); windowIndex++) {
            MediaSource src = super.getMediaSource(windowIndex);

            if (!(src instanceof MediaItemResolverMediaSource)) {
                continue;
            }

            allMediaSources.addAll(getMediaItems((MediaItemResolverMediaSource) src));
        }
        return allMediaSources;
    }

    /** The content items of a resolver's leaf sources, in order. */
    private List<MediaItem> getMediaItems(MediaItemResolverMediaSource mediaItemResolverMediaSource) {
        List<MediaItem> mediaItems = new ArrayList<>();
        List<MediaSource> subSrcs = mediaItemResolverMediaSource.getAllLeafMediaSources();
        for (MediaSource subSrc : subSrcs) {
            if (subSrc instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource subResolverMediaSource
                        = (MediaItemResolverMediaSource) subSrc;
                mediaItems.add(subResolverMediaSource.getContentMediaItem());
            } else if (subSrc instanceof ContentAwareMediaSource) {
                ContentAwareMediaSource contentAwareMediaSource =
                        (ContentAwareMediaSource) subSrc;
                mediaItems.add(contentAwareMediaSource.getContentMediaItem());
            } else if (subSrc instanceof EmptyMediaSource) {
                mediaItems.add(mediaItemResolverMediaSource.getContentMediaItem());
            }
        }
        return mediaItems;
    }

    /**
     * The window index of the resolver whose leaf sources hold the given item, or C.INDEX_UNSET.
     */
    private int getWindowIndexOf(MediaItem mediaItem) {
        for (int windowIndex = 0; windowIndex < dynamicConcatenatingMediaSource.getSize(); windowIndex++) {
            MediaSource src = super.getMediaSource(windowIndex);
            if (src instanceof MediaItemResolverMediaSource
                    && getMediaItems((MediaItemResolverMediaSource) src).contains(mediaItem)) {
                return windowIndex;
            }
        }
        return C.INDEX_UNSET;
    }

    /**
     * Collects the leaf MediaSources of every MediaItemResolverMediaSource in the playlist.
     *
     * @return List of all MediaSource instances in the playlist
     */
    private List<MediaSource> getAllMediaSources() {
        List<MediaSource> allMediaSources = new ArrayList<>();
        for (int windowIndex = 0; windowIndex < getSize(); windowIndex++) {
            MediaSource src = super.getMediaSource(windowIndex);
            if (src instanceof MediaItemResolverMediaSource) {
                List<MediaSource> subSrcs =
                        ((MediaItemResolverMediaSource) src).getAllLeafMediaSources();
                allMediaSources.addAll(subSrcs);
            }
        }

        return allMediaSources;
    }

    /**
     * Call this to tell Player to transition to the next media resolver based media source
     *
     * @param contentStartPositionMs Position to seek to
     */
    public synchronized void skipToNextVideo(long contentStartPositionMs) {
        if (exoPlayer == null) {
            return;
        }

        int nextWindowIndex = exoPlayer.getNextWindowIndex();
        if (nextWindowIndex == C.INDEX_UNSET && exoPlayer.getCurrentWindowIndex() != C.INDEX_UNSET) {
            nextWindowIndex = exoPlayer.getCurrentWindowIndex() + 1;
            if (nextWindowIndex >= getAllMediaItems().size()) {
                return;
            }
        }

        if (nextWindowIndex == C.INDEX_UNSET) {
            return;
        }

        List<MediaItem> mediaItems = getAllMediaItems();
        if (nextWindowIndex >= mediaItems.size()) {
            return;
        }

        transitioningMediaItem = mediaItems.get(nextWindowIndex);
        Timeline timeline = exoPlayer.getCurrentTimeline();
        if (nextWindowIndex < timeline.getWindowCount()) {
            Timeline.Window nextWindow = new Timeline.Window();
            timeline.getWindow(nextWindowIndex, nextWindow);

            if (!(nextWindow.tag instanceof MediaItem)) {
                this.seekingPositionMs = contentStartPositionMs;
            }
        }

        MediaItem currentMediaItem = mediaItems.get(exoPlayer.getCurrentWindowIndex());
        playbackEventListener.onContentSkipped(currentMediaItem, transitioningMediaItem);
        exoPlayer.seekTo(nextWindowIndex, contentStartPositionMs);
    }

    /**
     * Call this to tell Player to transition to the previous media resolver based media source
     *
     * @param contentStartPositionMs Position to seek to
     */
    public synchronized void skipToPreviousVideo(long contentStartPositionMs) {
        if (exoPlayer == null) {
            return;
        }

        int previousWindowIndex = exoPlayer.getPreviousWindowIndex();
        if (previousWindowIndex == C.INDEX_UNSET && exoPlayer.getCurrentWindowIndex() != C.INDEX_UNSET) {
            previousWindowIndex = exoPlayer.getCurrentWindowIndex() - 1;
            if (previousWindowIndex < 0) {
                return;
            }
        }

        if (previousWindowIndex == C.INDEX_UNSET) {
            return;
        }

        List<MediaItem> mediaItems = getAllMediaItems();
        if (previousWindowIndex >= mediaItems.size()) {
            return;
        }

        transitioningMediaItem = mediaItems.get(previousWindowIndex);
        Timeline timeline = exoPlayer.getCurrentTimeline();
        if (previousWindowIndex < timeline.getWindowCount()) {
            Timeline.Window nextWindow = new Timeline.Window();
            timeline.getWindow(previousWindowIndex, nextWindow);

            if (!(nextWindow.tag instanceof MediaItem)) {
                this.seekingPositionMs = contentStartPositionMs;
            }
        }

        MediaItem currentMediaItem = mediaItems.get(exoPlayer.getCurrentWindowIndex());
        playbackEventListener.onContentSkipped(currentMediaItem, transitioningMediaItem);
        exoPlayer.seekTo(previousWindowIndex, contentStartPositionMs);
    }

    /**
     * Update the playlist with updated media items
     *
     * @param updatedPlaylist
     * @return True if the transition was done. False otherwise.
     */
    public synchronized boolean updatePlaylist(List<MediaItem> updatedPlaylist) {
        if (exoPlayer == null) {
            return false;
        }

        boolean haveItemsChanged;
        boolean isSameSize;
        List<MediaItem> mediaItems = getAllMediaItems();
        isSameSize = updatedPlaylist != null && mediaItems.size() == updatedPlaylist.size();
        if (isSameSize) {
            haveItemsChanged = true;
            for (int index = 0; index < mediaItems.size(); index++) {
                MediaItem currentPlaylistItem = mediaItems.get(index);
                if (!currentPlaylistItem.getMediaItemIdentifier().equals(updatedPlaylist.get(index).getMediaItemIdentifier())) {
                    haveItemsChanged = false;
                    break;
                }
            }
        } else {
            haveItemsChanged = false;
        }

        if (haveItemsChanged) {
            // nothing to do since the items are the same
            return true;
        }

        int currentWindowIndex = exoPlayer.getCurrentWindowIndex();
        boolean doTransitionToDownloadMediaItem = false;
        if (currentWindowIndex != C.INDEX_UNSET
                && (currentWindowIndex < mediaItems.size() || transitioningMediaItem != null)) {
            if (transitioningMediaItem == null) {
                transitioningMediaItem = mediaItems.get(currentWindowIndex);
                this.seekingPositionMs = C.INDEX_UNSET;
            }

            for (int index = 0; index < updatedPlaylist.size(); index++) {
                MediaItem updatedMediaItem = updatedPlaylist.get(index);
                if (!updatedMediaItem.getMediaItemIdentifier().equals(transitioningMediaItem.getMediaItemIdentifier())) {
                    continue;
                }

                doTransitionToDownloadMediaItem = true;

                // Create list of MediaSources to remove since they are not used anymore.
                List<Integer> emptyIndexesToRemove = new ArrayList<>();
                for (int windowIndex = 0; windowIndex < super.getSize(); windowIndex++) {
                    MediaSource src = super.getMediaSource(windowIndex);
                    if (src instanceof MediaItemResolverMediaSource) {
                        MediaItemResolverMediaSource mediaItemResolverMediaSource =
                                (MediaItemResolverMediaSource) src;
                        mediaItemResolverMediaSource.tryPersist(transitioningMediaItem);

                        // Data not loaded so it is safe to remove
                        if (mediaItemResolverMediaSource.getSize() == 0 &&
                                (mediaItemResolverMediaSource.getContentMediaItem() != transitioningMediaItem)) {
                            emptyIndexesToRemove.add(windowIndex);
                        }
                    }
                }

                unloadEmptyIndexes(emptyIndexesToRemove);
            }

            if (doTransitionToDownloadMediaItem) {
                List<MediaSource> itemsBeforeCurrentItem = new ArrayList<>();
                List<MediaSource> itemsAfterCurrentItem = new ArrayList<>();
                boolean foundCurrentMediaSource = false;
                for (int index = 0; index < updatedPlaylist.size(); index++) {
                    MediaItem updatedPlaylistItem = updatedPlaylist.get(index);
                    if (!foundCurrentMediaSource && updatedPlaylistItem.getMediaItemIdentifier().equals(transitioningMediaItem.getMediaItemIdentifier())) {
                        foundCurrentMediaSource = true;
                    } else if (!foundCurrentMediaSource) {
                        itemsBeforeCurrentItem.add(new MediaItemResolverMediaSource(mediaSourceProvider, videoAPITelemetryListener, eventListener, updatedPlaylistItem, telemetryishListener, exoPlayer));
                    } else {
                        itemsAfterCurrentItem.add(new MediaItemResolverMediaSource(mediaSourceProvider, videoAPITelemetryListener, eventListener, updatedPlaylistItem, telemetryishListener, exoPlayer));
                    }
                }
                dynamicConcatenatingMediaSource.addMediaSources(0, itemsBeforeCurrentItem);
                dynamicConcatenatingMediaSource.addMediaSources(itemsAfterCurrentItem);
            }
        }

        if (!doTransitionToDownloadMediaItem) {
            transitioningMediaItem = null;
        }
        return doTransitionToDownloadMediaItem;
    }

    public synchronized void updateCurrentlyPlayingMediaSourceWithMediaItem(MediaItem mediaItem) {
        if (exoPlayer == null) {
            return;
        }

        boolean doTransitionToDownloadMediaItem = false;
        List<MediaItem> mediaItems = getAllMediaItems();
        int currentWindowIndex = exoPlayer.getCurrentWindowIndex();
        if (currentWindowIndex != C.INDEX_UNSET
                && (currentWindowIndex < mediaItems.size() || transitioningMediaItem != null)) {
            if (transitioningMediaItem == null) {
                transitioningMediaItem = mediaItems.get(currentWindowIndex);
                this.seekingPositionMs = C.INDEX_UNSET;
            }

            if (!mediaItem.getMediaItemIdentifier().equals(transitioningMediaItem.getMediaItemIdentifier())) {
                // no need to continue since we only want to transition to the item
                // which is currently playing
                doTransitionToDownloadMediaItem = false;
            } else {
                doTransitionToDownloadMediaItem = true;

                // Create list of MediaSources to remove since they are not used anymore.
                List<Integer> emptyIndexesToRemove = new ArrayList<>();
                for (int windowIndex = 0; windowIndex < super.getSize(); windowIndex++) {
                    MediaSource src = super.getMediaSource(windowIndex);
                    if (src instanceof MediaItemResolverMediaSource) {
                        MediaItemResolverMediaSource mediaItemResolverMediaSource =
                                (MediaItemResolverMediaSource) src;
                        mediaItemResolverMediaSource.tryPersist(transitioningMediaItem);

                        // Data not loaded so it is safe to remove
                        if (mediaItemResolverMediaSource.getSize() == 0 &&
                                (mediaItemResolverMediaSource.getContentMediaItem() != transitioningMediaItem)) {
                            emptyIndexesToRemove.add(windowIndex);
                        }
                    }
                }

                unloadEmptyIndexes(emptyIndexesToRemove);
            }

            if (doTransitionToDownloadMediaItem) {
                List<MediaSource> mediaSources = new ArrayList<>();
                List<MediaSource> unusedSources = new ArrayList<>();
                if (mediaItem.getMediaItemIdentifier().equals(transitioningMediaItem.getMediaItemIdentifier())) {
                    int currentMediaSourceIndex = getWindowIndexOf(transitioningMediaItem);

                    mediaSources.add(new MediaItemResolverMediaSource(
                            mediaSourceProvider,
                            videoAPITelemetryListener,
                            eventListener,
                            mediaItem,
                            telemetryishListener,
                            exoPlayer));
                    dynamicConcatenatingMediaSource.addMediaSources(0, mediaSources);

                    // Remove the old source, shifted by one after the insert above.
                    if (currentMediaSourceIndex != C.INDEX_UNSET) {
                        dynamicConcatenatingMediaSource.removeMediaSource(currentMediaSourceIndex + 1);
                    }
                } else {
                    mediaSources.add(new MediaItemResolverMediaSource(
                            mediaSourceProvider,
                            videoAPITelemetryListener,
                            eventListener,
                            mediaItem,
                            telemetryishListener,
                            exoPlayer));
                    dynamicConcatenatingMediaSource.addMediaSources(0, mediaSources);
                    dynamicConcatenatingMediaSource.addMediaSources(unusedSources);
                }
            }
        }

        if (!doTransitionToDownloadMediaItem) {
            transitioningMediaItem = null;
        }
    }

    public void initialize(int currentWindowIndex) {
        // Ask the currently playing MediaItemMediaSource to fetch the data
        MediaSource mediaSource = getMediaSource(currentWindowIndex);
        if (mediaSource instanceof MediaItemResolverMediaSource) {
            MediaItemResolverMediaSource mediaItemResolverMediaSource = (MediaItemResolverMediaSource) mediaSource;
            mediaItemResolverMediaSource.prepareMediaItem();
        }
    }

    /**
     * Get the MediaItem (if any) this source is transitioning to
     *
     * @return the transitioning MediaItem, or null
     */
    @Nullable
    public MediaItem getTransitioningMediaItem() {
        return transitioningMediaItem;
    }

    private void runPreloadRunnable() {
        Handler handler = playerHandler;
        if (handler != null) {
            handler.removeCallbacks(preloadRunnable);
            handler.post(preloadRunnable);
        }
    }

    public static class MediaItemPlaylistManifest {
        private SparseArray<Object> manifests;
        private MediaPlaylistTimeline timeline;

        public MediaItemPlaylistManifest(SparseArray<Object> manifests) {
            this.manifests = manifests;
        }

        /**
         * Get the manifest for the child source at index
         * @param index Index for child source
         * @return Manifest
         */
        @Nullable
        public Object getManifest(int index) {
            return manifests.get(index);
        }
    }

    /**
     * Runnable that will preload the next MediaItem if the current one is close to ending. This will
     * re-run every second.
     */
    class PreloadRunnable implements  Runnable {

        private PreloadRunnable() {}

        @Override
        public void run() {
            ExoPlayer player = MediaItemPlaylistMediaSource.this.exoPlayer;
            if (player == null) {
                return;
            }
            try {
                attemptPreload(player);
            } catch (RuntimeException ignored) {}
            playerHandler.postDelayed(preloadRunnable, ONE_SECOND_MS);
        }

        private void attemptPreload(ExoPlayer player) {
            List<MediaSource> mediaSources = getAllMediaSources();
            int windowIndex = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();
            if (windowIndex == C.INDEX_UNSET) {
                return;
            }

            Timeline.Window currentWindow = null;
            if (windowIndex < timeline.getWindowCount()) {
                currentWindow = timeline.getWindow(windowIndex, new Timeline.Window());
            }
            if (currentWindow != null && currentWindow.tag instanceof MediaItem) {
                maybePreloadNextMediaItem(player, mediaSources, (MediaItem) currentWindow.tag);
            } else if (windowIndex < mediaSources.size()) {
                // The current window has no MediaItem tag yet, so ask its resolver to load the
                // MediaItem.
                MediaSource currentMediaSource = mediaSources.get(windowIndex);
                if (currentMediaSource instanceof MediaItemResolverMediaSource) {
                    ((MediaItemResolverMediaSource) currentMediaSource).prepareMediaItem();
                }
            }
        }

        /**
         * Preload the next item if the current item (represented by mediaItem) is close to ending.
         * @param player
         * @param mediaSources
         * @param mediaItem
         */
        private void maybePreloadNextMediaItem(ExoPlayer player, List<MediaSource> mediaSources, MediaItem mediaItem) {
            int index = getAllMediaItems().indexOf(mediaItem);
            if (index == C.INDEX_UNSET) {
                return;
            }

            int nextIndex = index + 1;
            if (nextIndex < mediaSources.size()) {
                MediaSource source = mediaSources.get(nextIndex);
                if (source instanceof MediaItemResolverMediaSource && player.getDuration() != C.TIME_UNSET && !player.isPlayingAd()) {
                    long remainingTime = player.getDuration() - player.getCurrentPosition();
                    if (remainingTime < FIVE_SECONDS_MS) {
                        ((MediaItemResolverMediaSource) source).prepareMediaItem();
                    }
                }
            }
        }
    }

    class EventListener extends AbstractEventListener {
        private EventListener() {}

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);

            checkTransitionFinished();
            runPreloadRunnable();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);

            checkTransitionFinished();
            runPreloadRunnable();
        }

        /**
         * Called on timeline changes and position discontinuities. Check to see if we are currently
         * transitioning a MediaItem and see if we can finish the transition.
         */
        private void checkTransitionFinished() {
            if (exoPlayer == null) {
                transitioningMediaItem = null;
                return;
            }

            if (transitioningMediaItem != null) {
                int currentWindowIndex = exoPlayer.getCurrentWindowIndex();
                Timeline timeline = exoPlayer.getCurrentTimeline();
                if (currentWindowIndex != C.INDEX_UNSET
                        && currentWindowIndex < timeline.getWindowCount()) {
                    Timeline.Window currentWindow = new Timeline.Window();
                    currentWindow = timeline.getWindow(currentWindowIndex, currentWindow);
                    if (currentWindow != null && currentWindow.tag == transitioningMediaItem) {
                        transitioningMediaItem = null;
                        if (seekingPositionMs != C.INDEX_UNSET) {
                            exoPlayer.seekTo(seekingPositionMs);
                            seekingPositionMs = C.INDEX_UNSET;
                        }
                    }
                }
            }
        }
    }

    public static class MediaPlaylistTimeline extends ForwardingTimeline {
        private final MediaItemPlaylistMediaSource mediaSource;
        private final MediaItemPlaylistManifest manifest;

        public MediaPlaylistTimeline(MediaItemPlaylistMediaSource mediaSource, Timeline timeline,
                                     MediaItemPlaylistManifest manifest) {
            super(timeline);
            this.mediaSource = mediaSource;
            this.manifest = manifest;
            manifest.timeline = this;
        }

        /**
         * The player wraps the source's timeline in its own, so the playlist timeline is reached
         * through the manifest its windows carry; any other timeline is returned as is.
         */
        public static Timeline of(Player player) {
            Object manifest = player.getCurrentManifest();
            return manifest instanceof MediaItemPlaylistManifest
                    ? ((MediaItemPlaylistManifest) manifest).timeline : player.getCurrentTimeline();
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            window.manifest = manifest;
            return window;
        }

        /**
         * Get a list of Period objects for the windowIndex provided.
         * @param windowIndex
         * @return
         */
        public List<Timeline.Period> getWindowPeriods(int windowIndex) {
            List<Timeline.Period> windowPeriods = new ArrayList<>();
            Timeline.Window window = getWindow(windowIndex, new Timeline.Window());
            for (int periodIndex = window.firstPeriodIndex; periodIndex <= window.lastPeriodIndex; periodIndex++) {
                Timeline.Period period = new Timeline.Period();
                period = timeline.getPeriod(periodIndex, period, true);
                windowPeriods.add(period);
            }

            return windowPeriods;
        }

        /**
         * Get the offset for the content period, specified by periodIndex, in microseconds.
         * @param windowIndex Window index we are currently in
         * @param periodIndex Period index to get offset for
         * @return Offset in microseconds
         */
        public long getContentPeriodOffsetUs(int windowIndex, int periodIndex) {
            if (mediaSource.dynamicConcatenatingMediaSource.getSize() <= windowIndex) {
                return 0L;
            }

            // Need to subtract off the number of periods from the windows before this one
            for (int i = 0; i < windowIndex; i++) {
                Timeline.Window w = getWindow(i, new Timeline.Window());
                periodIndex -= (w.lastPeriodIndex - w.firstPeriodIndex + 1);
            }

            MediaSource mediaSource = this.mediaSource.getMediaSource(windowIndex);
            if (mediaSource instanceof ContentAwareMediaSource) {
                return ((ContentAwareMediaSource)mediaSource).getPeriodStartOffsetUs(periodIndex);
            } else {
                return 0L;
            }
        }

        public long getAdPeriodOffsetUs(int windowIndex, int displayPeriodIndex, int adGroupIndex,
                                        int adIndexInAdGroup) {
            // Need to subtract off the number of periods from the windows before this one
            for (int i = 0; i < windowIndex; i++) {
                Timeline.Window w = getWindow(i, new Timeline.Window());
                displayPeriodIndex -= (w.lastPeriodIndex - w.firstPeriodIndex + 1);
            }

            MediaSource mediaSource = this.mediaSource.getMediaSource(windowIndex);
            if (mediaSource instanceof ContentAwareMediaSource) {
                return ((ContentAwareMediaSource) mediaSource)
                        .getAdPeriodOffsetUs(
                                displayPeriodIndex, adGroupIndex, adIndexInAdGroup
                        );
            }

            return 0;
        }

        /**
         * Check if the given MediaSource corresponds to the playlist item at windowIndex
         * @param windowIndex
         * @param mediaSource
         * @return
         */
        public boolean isWindowMediaSource(int windowIndex, MediaSource mediaSource) {
            return this.mediaSource.getMediaSource(windowIndex) == mediaSource;
        }

        /**
         * Helper method to check if the MediaItem at windowIndex is equal to the MediaItem
         * passed in.
         *
         * @param windowIndex Window index to compare against
         * @param mediaItem Identifier for the playing MediaItem
         * @return boolean
         */
        public boolean isPlayingMediaItem(int windowIndex, MediaItem mediaItem) {
            MediaSource mediaSource = this.mediaSource.getMediaSource(windowIndex);
            if (mediaSource instanceof MediaItemResolverMediaSource) {
                MediaItemResolverMediaSource src = (MediaItemResolverMediaSource) mediaSource;
                return src.getContentMediaItem().equals(mediaItem);
            } else if (mediaSource instanceof ContentAwareMediaSource) {
                ContentAwareMediaSource src = (ContentAwareMediaSource) mediaSource;
                return src.getContentMediaItem().equals(mediaItem);
            }

            return false;
        }

        /**
         * Get the MediaItem at the specified window index
         * @param windowIndex
         * @return
         */
        public MediaItem getMediaItem(int windowIndex) {
            List<MediaItem> mediaItems = mediaSource.getAllMediaItems();
            if (windowIndex < mediaItems.size()) {
                return mediaItems.get(windowIndex);
            } else {
                return null;
            }
        }
    }

    static class MediaItemResponseListenerInternal implements MediaItemResolverMediaSource.EventListener {
        private MediaItemResponseListener mediaItemResponseListener;

        private MediaItemResponseListenerInternal(final MediaItemResponseListener mediaItemResponseListener) {
            this.mediaItemResponseListener = mediaItemResponseListener;
        }

        @Override
        public void onError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callbackWeakReference) {
            mediaItemResponseListener.onLoadError(mediaItem, callbackWeakReference);
        }

        @Override
        public void onSuccess(final MediaItem mediaItem) {
            mediaItemResponseListener.onLoadSuccess(mediaItem);
        }
    }
}
