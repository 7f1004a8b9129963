/*
 * Fetches recommendations in two stages. createRequest builds a request for the recommendation
 * list, whose response goes to a fresh Callback2. That callback then starts a second request for
 * the full items by their ids, and the results of that request reach responseListener.
 */
package sapi.mediaitem.fetch;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import app.display.DisplayUtils;
import app.display.MediaItemUtils;

import java.util.List;

public class RecommendedFetcher extends BaseFetcher {

    public Callback2 callback;
    /**
     * Paging window sent as start and count; the three-argument constructor keeps 0 and 20.
     */
    public int startIndex = 0;
    public int count = 20;

    public RecommendedFetcher(final SapiMediaItem item, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener responseListener) {
        super(item, telemetryListener, responseListener);
    }

    public RecommendedFetcher(final SapiMediaItem item, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener responseListener, final int startIndex, final int count) {
        super(item, telemetryListener, responseListener);
        this.startIndex = startIndex;
        this.count = count;
    }

    @Override
    public SapiMediaItemRequest createRequest() {
        String message = "getMediaItemFetchRequest " + this;
        SapiMediaItemRequest request;
        // Each call replaces any earlier callback; the callback reads this fetcher's fields only
        // when the response arrives.
        callback = new Callback2();
        request = RequestFactory.createRecommendedItemsRequest(item, DisplayUtils.getMaxDimensionDp(), telemetryListener, callback, startIndex, count);
        return request;
    }

    public class Callback2 implements MediaItemResponseListener<SapiMediaItem> {
        @Override
        public void onMediaItemsAvailable(List<SapiMediaItem> recommendedMediaItems) {

            // Failed entries are dropped first; if none remain, no second request starts and
            // responseListener is never called.
            MediaItemUtils.removeFailedItems(recommendedMediaItems);

            RecommendedFetcher fetcher = RecommendedFetcher.this;

            if (!recommendedMediaItems.isEmpty()) {
                // The follow-up request is started directly from this callback and no reference to
                // it is kept, so it cannot be reached through this fetcher.
                final int width = DisplayUtils.getMaxDimensionDp();
                String message = "getSapiMediaItemFetchRequestWithRecommendedMediaItems " + fetcher;
                (RequestFactory.createRecommendedRequest(fetcher.item, recommendedMediaItems, width, fetcher.telemetryListener, fetcher.responseListener)).start();
            }
        }

    }

}
