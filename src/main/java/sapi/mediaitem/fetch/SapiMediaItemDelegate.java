/*
 * Entry point of the fetch package. Both public methods wrap the caller's listener in an
 * ItemResponseWrapper, pick a fetcher, let it build the request and start it before returning it.
 * getMediaItem chooses the fetcher by the item's identifier, while getRecommendedMediaItems always
 * uses a RecommendedFetcher with the config's paging. The interface overrides cast the generic
 * types and delegate to these methods.
 */
package sapi.mediaitem.fetch;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiRecommendationsConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

public class SapiMediaItemDelegate implements MediaItemDelegate {

    /**
     * Dispatch order: a non-null uuid list wins, then a channel id or name, otherwise the plain
     * identifier. For example, an identifier with both a uuid list and a channel id goes to
     * UuidListFetcher.
     */
    public SapiMediaItemRequest getMediaItem(VideoAPITelemetryListener link, SapiMediaItem item, final MediaItemResponseListener listener) {
        SapiMediaItemRequest request = null;
        final MediaItemResponseListener wrapper = new ItemResponseWrapper(this, item, listener);
        BaseFetcher fetcher = null;

        // With no identifier, no fetcher exists: null is returned and the listener is never
        // called.
        if (item.getMediaItemIdentifier() != null) {
            if (item.getMediaItemIdentifier().getUuidList() != null) {
                fetcher = new UuidListFetcher(item, link, wrapper);
            } else if (item.getMediaItemIdentifier().getChannelId() != null || item.getMediaItemIdentifier().getChannelName() != null) {
                fetcher = new RecommendedFetcher(item, link, wrapper);
            } else {
                fetcher = new IdentifierFetcher(item, link, wrapper);
            }
        }

        if (fetcher != null) {
            request = fetcher.createRequest();
            // A fetcher may return null after answering the listener directly, so only non-null
            // requests are started; the null is still returned to the caller.
            if(request != null) {
                request.start();
            }
        }

        return request;
    }

    public SapiMediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener link, SapiMediaItem videoItem, final MediaItemResponseListener listener, SapiRecommendationsConfig config) {

        final MediaItemResponseListener wrapper = new ItemResponseWrapper(this, videoItem, listener);
        BaseFetcher recommendedFetcher = null;
        // config must be non-null. createRecommendedItemsRequest always returns a request, so
        // starting it below never meets null.
        int start = config.getStart();
        int count = config.getCount();
        recommendedFetcher = new RecommendedFetcher(videoItem, link, wrapper, start, count);

        SapiMediaItemRequest request = recommendedFetcher.createRequest();
        request.start();
        return request;
    }

    @Override
    public MediaItemRequest getMediaItem(VideoAPITelemetryListener videoAPITelemetryListener, MediaItem mediaItem, MediaItemResponseListener mediaItemResponseListener) {
        // Throws ClassCastException when the item is not a SapiMediaItem.
        return getMediaItem(videoAPITelemetryListener, (SapiMediaItem) mediaItem, mediaItemResponseListener);
    }

    @Override
    public void getPingInformation(long currentTimeMs, long timeBeforeSeekMs, MediaItem mediaItem, PingResponseListener pingResponseListener) {
        SapiMediaItem sapiMediaItem = (SapiMediaItem) mediaItem;
        // No ping data is produced: the listener, when present, is answered at once with null.
        if(pingResponseListener != null) {
            pingResponseListener.onPing(null);
        }
    }

    @Override
    public MediaItemRequest getRecommendedMediaItems(VideoAPITelemetryListener videoAPITelemetryListener, MediaItem mediaItem, MediaItemResponseListener mediaItemResponseListener, RecommendationsConfig recommendationsConfig) {
        return getRecommendedMediaItems(videoAPITelemetryListener, (SapiMediaItem)mediaItem, mediaItemResponseListener,(SapiRecommendationsConfig)recommendationsConfig);
    }

    @Override
    public boolean isRecommendationSupported() {
        return true;
    }
}
