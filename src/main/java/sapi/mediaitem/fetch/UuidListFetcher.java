/*
 * Looks up every id in the item's uuid list with one request via
 * RequestFactory.createUuidListRequest, which falls back to a plain item lookup when the list is
 * empty.
 */
package sapi.mediaitem.fetch;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import app.display.DisplayUtils;

public class UuidListFetcher extends BaseFetcher {

    public UuidListFetcher(final SapiMediaItem item, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener responseListener) {
        super(item, telemetryListener, responseListener);
    }

    @Override
    public SapiMediaItemRequest createRequest() {
        final int width = DisplayUtils.getMaxDimensionDp();
        // The identifier must be non-null; SapiMediaItemDelegate creates this fetcher only after
        // checking it and its uuid list.
        return RequestFactory.createUuidListRequest(item, item.getMediaItemIdentifier().getUuidList(), width, telemetryListener, responseListener);
    }
}
