/*
 * Resolves one media item by its identifier. An item that already has a source and no live state
 * is handed straight back to the listener. Otherwise a single-id request is built, for audio or
 * video according to the item's audio-only flag.
 */
package sapi.mediaitem.fetch;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

import app.display.DisplayUtils;

import java.util.Collections;

public class IdentifierFetcher extends BaseFetcher {

    public IdentifierFetcher(final SapiMediaItem item, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener responseListener) {
        super(item, telemetryListener, responseListener);
    }

    @Override
    public SapiMediaItemRequest createRequest() {
        String message = "getMediaItemFetchRequest " + this;
        
        if (item == null) {
            return null;
        }

        // Short-circuit: the listener receives the item itself synchronously and null is returned,
        // so no network request is built or started.
        if (item.getSource() != null && TextUtils.isEmpty(item.getLiveState())) {
            responseListener.onMediaItemsAvailable( Collections.singletonList(item) );
            return null;
        }

        // Without an id there is nothing to look up, so control falls through to the null below.
        if (item.getMediaItemIdentifier() != null && item.getMediaItemIdentifier().getId() != null) {
            SapiMediaItemRequest request;
            if (item.isAudioOnly()) {
                request = RequestFactory.createAudioIdRequest(item, responseListener, telemetryListener);
            } else {
                final int width = DisplayUtils.getMaxDimensionDp();
                request = RequestFactory.createVideoIdRequest(item, telemetryListener, responseListener);
            }
            return request;
        }
        
        return null;
    }
}
