/*
 * Holds the ordered list of videos a lightbox shows and fills it from one of three sources: the
 * playlist of an existing toolbox, a fetch of explicit video IDs, or a recommendations request
 * built from the seed item. Listeners added through registerCallback receive every update via
 * notifyVideos, which sends a seed-first list and, once, the ID of the video to play now.
 * mSeedMediaItem, mMediaItems and mCurrentVideoId are shared by the constructor path, the network
 * responses and the toolbox metadata listener. notifyVideos stays silent until the seed has a
 * status code and at least one callback exists. onDestroy cancels whichever network requests were
 * started.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayList;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;

import sapi.mediaitem.fetch.SapiMediaItemDelegate;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

@LightboxActivityScope
public class LightboxModel {

    public static final int RELATED_VIDEO_REQUEST_COUNT = 20;

    /**
     * Use a LinkedHashSet because we want to maintain the order of media items, but should only
     * ever have one of the same media item inside at a time.
     */
    public final LinkedHashSet<SapiMediaItem> mMediaItems = new LinkedHashSet<>();

    /**
     * Head of the list; it is replaced when the ID fetch or the toolbox metadata returns a fuller
     * item.
     */
    public SapiMediaItem mSeedMediaItem;
    /**
     * Video to start on; notifyVideos hands it to the callbacks and then sets it back to null, so
     * it is played only once.
     */
    public String mCurrentVideoId;
    public String mLightboxVideosMode;
    public final LightboxVideoFactory lightboxVideoFactory;
    public SapiMediaItemDelegate mSapiMediaItemDelegate;
    public SapiMediaItemRequest videoFetchRequest;
    public SapiMediaItemRequest singleVideoRequest;
    public final List<Callback> callbacks = new ArrayList<>();
    public VideoAPITelemetryListener networkInstrumentationListener = null;

    public LightboxModel(SapiMediaItem sapiMediaItem, YVideoToolbox seedToolbox,
                         LightboxVideoFactory lightboxVideoFactory, String lightboxVideoMode,
                         MediaItemDelegate mSapiMediaItemDelegate, List<String> videoUUIDs) {
        this.mSeedMediaItem = sapiMediaItem;
        this.mLightboxVideosMode = lightboxVideoMode;
        this.lightboxVideoFactory = lightboxVideoFactory;
        // Because of this cast the delegate must be a SapiMediaItemDelegate; any other
        // implementation throws ClassCastException during construction.
        this.mSapiMediaItemDelegate = (SapiMediaItemDelegate) mSapiMediaItemDelegate;

        // A seed with an identifier plus a toolbox takes priority. The UUID list is used only when
        // that is missing, and with neither, nothing loads until fetchRelatedVideos is called.
        if (sapiMediaItem != null && sapiMediaItem.getMediaItemIdentifier() != null && seedToolbox != null) {
            loadExistingPresentation(sapiMediaItem.getMediaItemIdentifier().getId(), seedToolbox);
        } else if (videoUUIDs != null && !videoUUIDs.isEmpty()) {
            loadVideoList(videoUUIDs);
        }
    }

    private void extractToolboxRelatedVideos(YVideoToolbox seedToolbox) {
        if (seedToolbox == null || seedToolbox.getContinuousPlayDelegate() == null ||
            seedToolbox.getContinuousPlayDelegate().getVideoPlayList() == null) {
            return;
        }

        final YVideoPlayList videoPlayList = seedToolbox.getContinuousPlayDelegate().getVideoPlayList();
        final List<YVideoInfo> relatedVideos = new ArrayList<>();
        // History goes in first and the queue second, so videos already played keep their place
        // ahead of upcoming ones in the insertion-ordered set.
        relatedVideos.addAll(videoPlayList.getRelatedVideoHistory());
        relatedVideos.addAll(videoPlayList.getRelatedVideoQueue());

        final List<SapiMediaItem> relatedSapiVideos = new ArrayList<>();
        for (YVideoInfo video : relatedVideos) {
            relatedSapiVideos.add((SapiMediaItem) video.getMediaItem());
        }
        mMediaItems.addAll(relatedSapiVideos);
        mCurrentVideoId = videoPlayList.getCurrentVideo().getVideoId();

        VDMSPlayer mediaPlayer = seedToolbox.getMediaPlayer();
        if (mediaPlayer != null) {
            MediaItem currentPlayerMediaItem = mediaPlayer.getCurrentMediaItem();
            if (currentPlayerMediaItem != null) {
                mCurrentVideoId = currentPlayerMediaItem.getMediaItemIdentifier().getId();
            }
        }

        notifyVideos();
    }

    private List<SapiMediaItem> getValidMediaItems() {
        return getMediaItems();
    }

    private void loadVideoList(List<String> videoUUIDList) {
        final SapiMediaItem sapiMediaItem = lightboxVideoFactory.createLightBoxSapiMediaItemObject(videoUUIDList);
        singleVideoRequest = mSapiMediaItemDelegate.getMediaItem(networkInstrumentationListener, sapiMediaItem, new MediaItemResponseListener<SapiMediaItem>() {
            @Override
            public void onMediaItemsAvailable(List<SapiMediaItem> mediaItemList) {
                if (mediaItemList.isEmpty()) {
                    return;
                }
                List<SapiMediaItem> seedMediaItemList = new ArrayList<>(mediaItemList);
                for (SapiMediaItem mediaItem : seedMediaItemList) {
                    lightboxVideoFactory.updateMediaItemWithRequriedInfo(sapiMediaItem, mediaItem);
                }
                // The first returned item becomes the seed and the rest join the list. For
                // example, a response [A, B, C] gives seed A and items {B, C}. The response is
                // copied first so the list passed in is left unchanged.
                mSeedMediaItem = seedMediaItemList.remove(0);
                mMediaItems.addAll(seedMediaItemList);
                // In client-provided mode only the fetched videos are shown. Otherwise
                // fetchRelatedVideos notifies and, in related-videos mode with no items yet, also
                // requests recommendations.
                if (TextUtils.equals(mLightboxVideosMode, "client-provided")) {
                    notifyVideos();
                } else {
                    fetchRelatedVideos();
                }
            }
        });
    }

    private void notifyVideos() {
        // A seed whose status code is null or empty counts as not yet loaded, so nothing is sent
        // and mCurrentVideoId is kept for a later call.
        if (mSeedMediaItem == null || TextUtils.isEmpty(mSeedMediaItem.getStatusCode())) {
            return;
        }
        List<SapiMediaItem> validMediaItems = getValidMediaItems();

        // Returning before the loop also keeps mCurrentVideoId, so a callback registered later
        // still receives the play request.
        if (callbacks.isEmpty()) {
            return;
        }

        for (Callback callback : callbacks) {
            callback.onVideosUpdated(validMediaItems);
            if (mCurrentVideoId != null) {
                callback.onPlayCurrentVideo(mCurrentVideoId);
            }
        }

        mCurrentVideoId = null;
    }

    public void fetchRelatedVideos() {
        // Notifies first, so callbacks registered after loading, such as on resume, get the
        // current list even when no request follows.
        notifyVideos();

        // Recommendations are requested only in related-videos mode, only while the list is still
        // empty, and only once a seed exists.
        if (!TextUtils.equals(mLightboxVideosMode, "related-videos") ||
            !mMediaItems.isEmpty() || mSeedMediaItem == null) {
            return;
        }

        // Cancelling the earlier request keeps two responses from both appending to the list.
        if (videoFetchRequest != null) {
            videoFetchRequest.cancel();
        }

        final SapiMediaItem sapiMediaItem = lightboxVideoFactory.createLightBoxRelatedMediaItemRequestObject(mSeedMediaItem);
        videoFetchRequest = mSapiMediaItemDelegate.getRecommendedMediaItems(networkInstrumentationListener,
            sapiMediaItem, new MediaItemResponseListener<SapiMediaItem>() {
            @Override
            public void onMediaItemsAvailable(List<SapiMediaItem> mediaItemList) {
                if (mediaItemList.isEmpty()) {
                    return;
                }

                for (SapiMediaItem sapiMediaItemObj : mediaItemList) {
                    lightboxVideoFactory.updateMediaItemWithRequriedInfo(sapiMediaItem, sapiMediaItemObj);
                    // The set holds equal items only once, so a repeated response does not
                    // duplicate entries.
                    mMediaItems.add(sapiMediaItemObj);
                }

                notifyVideos();
            }
        }, SapiRecommendationsConfig.builder()
                .start(0)
                .count(RELATED_VIDEO_REQUEST_COUNT)
                .build());
    }

    public List<SapiMediaItem> getMediaItems() {
        ArrayList<SapiMediaItem> mediaItems = new ArrayList<>();

        // Builds a fresh list each call. For example, seed A with items {B, C} gives [A, B, C],
        // while items {A, B} give [A, B] without repeating A.
        if (mMediaItems.contains(mSeedMediaItem)) {
            // The seed is already contained inside mMediaItems, so we should skip it.
            mediaItems.addAll(mMediaItems);
        } else {
            // Otherwise we have to add the seed video to the front of the list.
            mediaItems.add(mSeedMediaItem);
            mediaItems.addAll(mMediaItems);
        }

        return mediaItems;
    }

    public boolean hasNextVideo() {
        // Each callback is asked in registration order and the last answer wins; with no callbacks
        // the result is false.
        boolean result = false;
        for (Callback callback : callbacks) {
            result = callback.hasNextVideo();
        }
        return result;
    }

    public void loadExistingPresentation(String id, final YVideoToolbox seedToolbox) {
        // Only cont-play mode copies the toolbox's playlist into the list.
        if (!TextUtils.isEmpty(mLightboxVideosMode) && "cont-play".equals(mLightboxVideosMode)) {
            extractToolboxRelatedVideos(seedToolbox);
        }

        networkInstrumentationListener = seedToolbox.getNetworkInstrumentationListener();

        // A seed whose status code is set is treated as loaded and needs no metadata wait; only a
        // seed with a null status code registers the listener below.
        if (mSeedMediaItem == null || mSeedMediaItem.getStatusCode() != null) {
            return;
        }

        seedToolbox.setVideoLoadListener(new YVideoLoadListener() {
            @Override
            public void onLoadStart(String contentType) {
            }

            @Override
            public void onVideoMetadataAvailable(Map<String, Object> map) {
                // The metadata map is keyed by video ID. Only an entry for this seed's ID replaces
                // the seed and starts the related-video fetch.
                Object video = map.get(id);
                if (video instanceof YVideoInfo) {
                    mSeedMediaItem = (SapiMediaItem) ((YVideoInfo) video).getMediaItem();
                    fetchRelatedVideos();
                }
                // The listener removes itself after the first metadata callback, whether or not
                // that callback held the seed's entry.
                seedToolbox.setVideoLoadListener(null);
            }
        });
    }

    /**
     * Cancels whichever of the two requests was started; a null field means that request was never
     * made.
     */
    public void onDestroy() {
        if (videoFetchRequest != null) {
            videoFetchRequest.cancel();
        }
        if (singleVideoRequest != null) {
            singleVideoRequest.cancel();
        }
    }

    public void playNextVideo(String nextVideoId) {
        for (Callback callback : callbacks) {
            callback.onPlayNextVideo(nextVideoId);
        }
    }

    /**
     * Callbacks are appended without a duplicate check, so registering the same one twice delivers
     * each event to it twice.
     */
    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public interface Callback {
        void onVideosUpdated(List<SapiMediaItem> items);
        void onPlayCurrentVideo(String id);
        void onPlayNextVideo(String id);
        boolean hasNextVideo();
    }
}
