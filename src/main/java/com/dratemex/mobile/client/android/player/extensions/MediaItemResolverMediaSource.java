/*
 * Resolves one playlist entry into playable child sources on demand. prepareMediaItem sends a
 * single request through the item's delegate. The answer is filtered to items with a streaming
 * URL, and each remaining item is wrapped as a ContentAwareMediaSource around an
 * AdMediaItemMediaSource and announced to the event listener. When no item remains, the listener
 * gets a weak reference to this source and answers through onComplete or onError. tryPersist can
 * drop the loaded children and clear the request flag, so the entry is fetched again.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.text.TextUtils;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands for one playlist entry. When the player first needs it, the media item is fetched
 * through its delegate; each item that comes back gets its own source, and an entry that could not
 * be loaded is reported to the event listener, which tells it to move on or to fail.
 */
public class MediaItemResolverMediaSource extends LazyMediaSource implements MediaItemResponseCallback {

    /**
     * Told the outcome of the load: onError once when no item is playable, onSuccess once for each
     * playable item.
     */
    public interface EventListener {
        void onError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> callbackWeakReference);

        void onSuccess(MediaItem mediaItem);
    }

    private final MediaSourceProvider mediaSourceProvider;
    private final VideoAPITelemetryListener videoAPITelemetryListener;
    private final EventListener eventListener;
    private final MediaItem mediaItem;
    private final MediaSource.MediaSourceCaller telemetryishListener;
    private MediaItemRequest mediaItemRequest;
    /**
     * Guards prepareMediaItem against repeat requests; tryPersist clears it after unloading the
     * children.
     */
    private boolean requested;

    public MediaItemResolverMediaSource(MediaSourceProvider mediaSourceProvider,
                                        VideoAPITelemetryListener videoAPITelemetryListener,
                                        EventListener eventListener, MediaItem mediaItem,
                                        MediaSource.MediaSourceCaller telemetryishListener,
                                        ExoPlayer exoPlayer) {
        super(exoPlayer, false);
        this.mediaSourceProvider = mediaSourceProvider;
        this.videoAPITelemetryListener = videoAPITelemetryListener;
        this.eventListener = eventListener;
        this.mediaItem = mediaItem;
        this.telemetryishListener = telemetryishListener;
    }

    public MediaItem getContentMediaItem() {
        return mediaItem;
    }

    /**
     * The sources the entry stands for: itself while nothing is loaded, else its children.
     */
    public List<MediaSource> getAllLeafMediaSources() {
        // Example: before loading, or after tryPersist empties the entry, the list is just this
        // source; after two items load it is their two wrappers.
        return getSize() == 0 ? Collections.<MediaSource>singletonList(this) : getMediaSources();
    }

    /**
     * Asks the delegate for the media item once; later calls do nothing.
     */
    public synchronized void prepareMediaItem() {
        if (requested) {
            return;
        }
        // Set before the request, so repeated calls start no second request.
        requested = true;
        // The request is kept so releaseSourceInternal can cancel it.
        mediaItemRequest = mediaItem.getMediaItemDelegate().getMediaItem(videoAPITelemetryListener,
                mediaItem, new MediaItemResponseListener<MediaItem>() {
                    @Override
                    public void onMediaItemsAvailable(List<MediaItem> mediaItems) {
                        onMediaItemsLoaded(mediaItems);
                    }
                });
    }

    private synchronized void onMediaItemsLoaded(List<MediaItem> mediaItems) {
        List<MediaItem> playable = new ArrayList<>();
        for (MediaItem item : mediaItems) {
            // An item counts as playable only if it and its source are non-null and its streaming
            // URL is non-empty; null entries in the response are skipped.
            if (item != null && item.getSource() != null
                    && !TextUtils.isEmpty(item.getSource().getStreamingUrl())) {
                playable.add(item);
            }
        }
       
        if (playable.isEmpty()) {
            // Example: a response of one item with no URL leaves the list empty, so the listener
            // decides; the weak reference lets it answer without keeping this source reachable.
            eventListener.onError(mediaItem, new WeakReference<MediaItemResponseCallback>(this));
            return;
        }
        for (MediaItem item : playable) {
            // Each item is wrapped so ad break handling runs inside it and the timeline windows
            // carry the loaded item.
            addMediaSource(new ContentAwareMediaSource(item,
                    new AdMediaItemMediaSource(mediaSourceProvider, item, telemetryishListener, exoPlayer),
                    exoPlayer));
            eventListener.onSuccess(item);
        }
    }

    /**
     * Keeps the loaded sources only while they hold the given item; otherwise they are dropped, so
     * the entry is empty again.
     */
    public synchronized void tryPersist(MediaItem persistedMediaItem) {
        // The entry's own item counts as held, so nothing is dropped.
        if (persistedMediaItem == mediaItem) {
            return;
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < getSize(); i++) {
            MediaSource source = getMediaSource(i);
            // A single child that holds the item keeps all the children; the comparison is by
            // reference, not by equals.
            if (source instanceof ContentAwareMediaSource
                    && ((ContentAwareMediaSource) source).getContentMediaItem() == persistedMediaItem) {
                return;
            }
            // Indexes are collected in ascending order, so when no child matches, every index from
            // 0 to size minus 1 is passed to unloadEmptyIndexes.
            indexes.add(i);
        }
        unloadEmptyIndexes(indexes);
        // The next prepareMediaItem call then issues a fresh request.
        requested = false;
    }

    /**
     * Moves on past the entry.
     */
    @Override
    public void onComplete() {
        setEmptySource();
    }

    /**
     * The entry fails with the error when the player reaches it.
     */
    @Override
    public void onError(RuntimeException e) {
        // The IOException carries the runtime error as its cause.
        addMediaSource(new EmptyMediaSource(new IOException(e)));
    }

    @Override
    protected synchronized void releaseSourceInternal() {
        if (mediaItemRequest != null) {
            // Stops a request that may still be pending when the entry is released.
            mediaItemRequest.cancel();
        }
        super.releaseSourceInternal();
    }
}
