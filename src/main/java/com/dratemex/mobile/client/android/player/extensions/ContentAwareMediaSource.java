/*
 * Wraps a single child source for one media item and makes every window of its timeline identify
 * that item. The child is added at construction, and each timeline it reports is wrapped in
 * MediaItemTimeline before being passed up. When the child is an AdMediaItemMediaSource, timeline
 * notification and ad offset queries are forwarded to its item source. Otherwise they do nothing
 * or return 0.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ForwardingTimeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

/**
 * Holds the one source that plays a media item. Timelines passed up carry the media item as the
 * window tag.
 */
public class ContentAwareMediaSource extends LazyMediaSource {
    private final MediaItem mediaItem;
    private final MediaSource mediaSource;

    public ContentAwareMediaSource(MediaItem mediaItem, MediaSource mediaSource, ExoPlayer exoPlayer) {
        super(exoPlayer, false);
        this.mediaItem = mediaItem;
        this.mediaSource = mediaSource;
        // Added in the constructor, so the child is in place before preparation begins.
        addMediaSource(mediaSource);
    }

    public MediaItem getContentMediaItem() {
        return mediaItem;
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
        super.onSourceInfoRefreshed(source, new MediaItemTimeline(mediaItem, timeline), manifest);
    }

    public void maybeNotifyTimeline() {
        MediaItemMediaSource itemSource = getMediaItemSource();
        if (itemSource != null) {
            itemSource.maybeNotifyTimeline();
        }
    }

    public long getPeriodStartOffsetUs(int period) {
        MediaItemMediaSource itemSource = getMediaItemSource();
        // Returns 0 while the ad source has not built its item source yet, for example while its
        // break request is pending, or when the child is not an ad source.
        return itemSource == null ? 0 : itemSource.getPeriodStartOffsetUs(period);
    }

    public long getAdPeriodOffsetUs(int period, int adGroup, int ad) {
        MediaItemMediaSource itemSource = getMediaItemSource();
        return itemSource == null ? 0 : itemSource.getPeriodAdStartOffsetUs(period, adGroup, ad);
    }

    @Nullable
    private MediaItemMediaSource getMediaItemSource() {
        return mediaSource instanceof AdMediaItemMediaSource
                ? ((AdMediaItemMediaSource) mediaSource).getMediaItemSource() : null;
    }

    static class MediaItemTimeline extends ForwardingTimeline {
        private final MediaItem mediaItem;

        MediaItemTimeline(MediaItem mediaItem, Timeline timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public Window getWindow(int windowIndex, Window window, long defaultPositionProjectionUs) {
            // The base call fills the window from the wrapped timeline first, so the tag check
            // below sees the inner tag.
            super.getWindow(windowIndex, window, defaultPositionProjectionUs);
            // An inner media item tag wins over this one.
            if (!(window.tag instanceof MediaItem)) {
                // Example: a window tagged with a string, or not tagged at all, gets this item,
                // while a window already tagged with a MediaItem keeps its own.
                window.tag = mediaItem;
            }
            return window;
        }
    }
}
