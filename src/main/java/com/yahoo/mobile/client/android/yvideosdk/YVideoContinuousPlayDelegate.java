/*
 * Keeps a continuous-play playlist topped up with recommended videos. The constructor seeds the
 * playlist from a list of media items. requestRelatedVideos asks the media item delegate for more
 * recommendations, with an offset past what has already been seen. The inner listener appends each
 * result it has not seen before to the playlist's related queue, and re-fetches with the same
 * offset when a response comes back empty.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;

public class YVideoContinuousPlayDelegate {
    public static final String TAG = "YVideoContinuousPlayDelegate";

    /**
     * Once the related queue holds this many entries or fewer, a new fetch is allowed.
     */
    public static final int RELATED_VIDEO_THRESHOLD = 5;
    public static final int RELATED_VIDEO_REQUEST_COUNT = 20;
    public static final int RELATED_VIDEO_MAX_RETRIES = 5;

    /**
     * Can be swapped out by setPlaylist; mRelatedVideosSet is not cleared when that happens.
     */
    public YVideoPlayList mYVideoPlayList;
    /**
     * Ids of videos queued from recommendation responses, used to skip repeats. Items given to the
     * constructor are not added here.
     */
    public HashSet<String> mRelatedVideosSet;
    public MediaItemRequest mRelatedVideosFetchRequest;
    /**
     * The offset and page size of the last request; a retry after an empty response reuses both.
     */
    public int mStart;
    public int mCount;

    /**
     * Held weakly so this delegate does not keep the controller alive; fetches are skipped once it
     * has been collected.
     */
    public final WeakReference<VideoController> mToolboxRef;
    public final MediaItemDelegate mSapiMediaItemDelegate;

    public final MediaItemResponseListener mVideoResponseListener = new
            RelatedVideosResponseListener();

    public YVideoContinuousPlayDelegate(
            MediaItemDelegate mediaItemDelegate, List<SapiMediaItem> sapiMediaItems,
            VideoController videoController) {
        mToolboxRef = new WeakReference<>(videoController);
        mSapiMediaItemDelegate = mediaItemDelegate;
        mRelatedVideosSet = new HashSet<>();
        mYVideoPlayList = new YVideoPlayList();

        // The first item becomes the seed that recommendations are fetched for, and every later
        // item goes straight into the related queue.
        if (sapiMediaItems != null && !sapiMediaItems.isEmpty()) {
            YVideoInfo seedVideoInfo = getYVideoInfoFromMediaItem(sapiMediaItems.get(0));
            updateSeedVideoInfo(seedVideoInfo);
            List<SapiMediaItem> relatedSapiMediaItems = sapiMediaItems.subList(1, sapiMediaItems
                    .size());
            addVideos(relatedSapiMediaItems);
        }
    }

    private void addVideos(List<SapiMediaItem> sapiVideos) {
        for (MediaItem mediaItem: sapiVideos) {
            YVideoInfo videoInfo = getYVideoInfoFromMediaItem(mediaItem);
            mYVideoPlayList.addToRelatedVideosInfoQueue(videoInfo);
        }
    }

    private void fetchRelatedVideos() {
        VideoController videoController = mToolboxRef.get();
        // Requests are only sent when the seed's media item is a SapiMediaItem, since the delegate
        // asks recommendations for that type.
        MediaItem mediaItem = mYVideoPlayList.getSeedVideoInfo().getMediaItem();

        if (videoController != null && (mediaItem instanceof SapiMediaItem)) {
            // The returned request is kept so cancelRelatedVideosRequest can cancel the fetch that
            // is in flight.
            mRelatedVideosFetchRequest =
                    mSapiMediaItemDelegate.getRecommendedMediaItems(
                            videoController.getNetworkInstrumentationListener(),
                            mediaItem,
                            mVideoResponseListener,
                            SapiRecommendationsConfig.builder()
                                    .start(mStart)
                                    .count(mCount)
                                    .build());
        }
    }

    private YVideoInfo getYVideoInfoFromMediaItem(MediaItem mediaItem) {
        return YVideoInfo.fromMediaItem(mediaItem);
    }

    /**
     * Helper method for requestRelatedVideos method.
     * There are 2 cases where we should fetch related videos:
     * 1. P0: When we have none
     * 2. P1: When we have a few available for automatic consumption
     * <p>
     *
     * @return whether or not to issue a new delegate fetch
     */
    private boolean shouldRequestRelatedVideos() {
        // A null queue counts as needing a fetch, as does any size up to RELATED_VIDEO_THRESHOLD:
        // a queue of 5 fetches, a queue of 6 does not.
        return (mYVideoPlayList.getRelatedVideoQueue() == null) || (mYVideoPlayList
                .getRelatedVideoQueue().size() <= RELATED_VIDEO_THRESHOLD);
    }

    private void updateSeedVideoInfo(YVideoInfo videoInfo) {
        mYVideoPlayList.setSeedVideoInfo(videoInfo);
    }

    public void cancelRelatedVideosRequest() {
        if (mRelatedVideosFetchRequest != null) {
            mRelatedVideosFetchRequest.cancel();
        }
    }

    public List<YVideoInfo> getRelatedVideoQueue() {
        return mYVideoPlayList.getRelatedVideoQueue();
    }

    public YVideoPlayList getVideoPlayList() {
        return mYVideoPlayList;
    }

    public boolean hasEmptyVideoQueue() {
        // False when the queue is null, so only an existing but empty queue counts as empty.
        return ((getVideoPlayList().getRelatedVideoQueue() != null) && getVideoPlayList()
                .getRelatedVideoQueue().isEmpty());
    }

    public boolean hasNextVideo() {
        return getVideoPlayList().hasNextVideoReady();
    }

    public void requestRelatedVideos() {
        if (!shouldRequestRelatedVideos()) {
            return;
        }
        int videoHistorySize = mYVideoPlayList.getRelatedVideoHistory().size();
        int existingVideoQueueSize = mYVideoPlayList.getRelatedVideoQueue().size();
        // The offset skips everything already played or queued. For example, 3 history entries
        // plus 4 queued gives start 7, with a count of 20.
        mStart = videoHistorySize + existingVideoQueueSize;
        mCount = RELATED_VIDEO_REQUEST_COUNT;
        fetchRelatedVideos();
    }

    public void requestRelatedVideosIfNeeded() {
        if (!shouldRequestRelatedVideos()) {
            return;
        }
        requestRelatedVideos();
    }

    public void setCurrentVideo(YVideoInfo currentVideo) {
        mYVideoPlayList.updateCurrentVideo(currentVideo);
    }

    public void setPlaylist(YVideoPlayList yVideoPlaylist) {
        mYVideoPlayList = yVideoPlaylist;
    }

    public class RelatedVideosResponseListener implements MediaItemResponseListener<SapiMediaItem> {
        /**
         * Shared across all responses and never reset. After the fifth empty response, no more
         * retries are made for the life of this listener.
         */
        public int mCurrentRetryCount = 0;

        private RelatedVideosResponseListener() {
        }

        @Override
        public void onMediaItemsAvailable(List<SapiMediaItem> sapiMediaList) {
            if (sapiMediaList.isEmpty()) {
                mCurrentRetryCount++;
                // The first four empty responses each trigger a re-fetch; the fifth does not.
                if (mCurrentRetryCount < RELATED_VIDEO_MAX_RETRIES) {
                    fetchRelatedVideos();
                }
            } else {
                for (SapiMediaItem mediaItem : sapiMediaList) {

                    // Items whose identifier id is already in the set are skipped. For an accepted
                    // item, the uuid of its info is recorded in the set.
                    if (!mRelatedVideosSet.contains(mediaItem.getMediaItemIdentifier().getId())) {

                        YVideoInfo videoInfo = getYVideoInfoFromMediaItem(mediaItem);
                        if (mYVideoPlayList != null && videoInfo != null) {
                            mYVideoPlayList.addToRelatedVideosInfoQueue(videoInfo);
                            mRelatedVideosSet.add(videoInfo.getUuid());
                        }
                    }
                }
            }
        }
    }
}
