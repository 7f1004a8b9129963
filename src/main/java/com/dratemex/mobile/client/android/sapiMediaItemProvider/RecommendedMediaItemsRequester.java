/*
 * Fetches recommendations in two stages. getMediaItemFetchRequest builds a first request for items
 * recommended for the given media item and gives it a fresh inner listener, then returns it for
 * the caller to start. When that request delivers its items, the listener drops invalid entries.
 * If any items remain, it builds and starts a second request for them with ads and recommendation
 * instrumentation, and that request reports to the response listener passed in at construction.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.SapiMediaItemsListUtil;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ScreenDimensionUtils;

import java.util.List;

class RecommendedMediaItemsRequester extends MediaItemsRequester {

    private static final String TAG = "RecommendedMediaItemsRequester";
    /**
     * These defaults are used only by the three-argument constructor, which gives a start of 0 and
     * a count of 20.
     */
    private static int DEFAULT_START = 0;
    private static int DEFAULT_COUNT = 20;
    private RecommendedMediaItemsListener mMediaItemListener;
    private int mStart;
    private int mCount;

    public RecommendedMediaItemsRequester(SapiMediaItem sapiMediaItem,
                                          VideoAPITelemetryListener videoAPITelemetryListener,
                                          MediaItemResponseListener responseListener, int start, int count) {
        super(sapiMediaItem, videoAPITelemetryListener, responseListener);
        mStart = start;
        mCount = count;
    }

    public RecommendedMediaItemsRequester(SapiMediaItem mMediaItem,
                                          VideoAPITelemetryListener videoTelemetryListener,
                                          MediaItemResponseListener responseListener) {
        this(mMediaItem, videoTelemetryListener, responseListener, DEFAULT_START, DEFAULT_COUNT);
    }

    @Override
    public SapiMediaItemRequest getMediaItemFetchRequest() {
        // A new listener is made on each call so that each fetch request reports to its own
        // instance. It has to exist before the request is built because it is passed into that
        // request.
        initRecommendedMediaItemsListener();

        return getRecommendedMediaItemsRequest();
    }

    private SapiMediaItemRequest getRecommendedMediaItemsRequest() {
        return MediaItemNetworkUtil.requestRecommendedMediaItems(getMediaItem(),
                ScreenDimensionUtils.getMaxScreenWidth(),
                getVideoAPITelemetryListener(), mMediaItemListener,
                mStart, mCount);
    }

    /**
     * An empty list, for example when every returned item was invalid, starts no second request,
     * so nothing is handed on to the response listener from here.
     */
    private void getSapiMediaItemFetchRequestWithRecommendedMediaItems(@NonNull List<SapiMediaItem> mediaItems) {
        if (!mediaItems.isEmpty()) {
            SapiMediaItemRequest request = MediaItemNetworkUtil.requestMultipleMediaItemsWithAdsAndRecommendedMediaItemsInstrumentation(getMediaItem(), mediaItems, ScreenDimensionUtils.getMaxScreenWidth(),
                    getVideoAPITelemetryListener(), getMediaItemResponseListener());
            if (request != null) {
                request.start();
            }
        }
    }

    private void initRecommendedMediaItemsListener() {
        mMediaItemListener = new RecommendedMediaItemsListener();
    }

    public class RecommendedMediaItemsListener implements MediaItemResponseListener<SapiMediaItem> {

        @Override
        public void onMediaItemsAvailable(List<SapiMediaItem> responseMediaItems) {
            // The return value is ignored, so the filtering has to act on the list itself before
            // the same list is used to build the second request.
            SapiMediaItemsListUtil.removeInvalidSapiMediaItemsFromList(responseMediaItems);
            getSapiMediaItemFetchRequestWithRecommendedMediaItems(responseMediaItems);
        }
    }
}
