/*
 * Base for the fetch strategies: each subclass turns the item and the two listeners kept here into
 * a request in createRequest, and the caller starts that request.
 */
package sapi.mediaitem.fetch;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiMediaItemRequest;

public abstract class BaseFetcher {

    public final SapiMediaItem item;
    public final VideoAPITelemetryListener telemetryListener;
    public final MediaItemResponseListener responseListener;

    /**
     * Returns the request built for item, or null when a subclass needs no request; starting it is
     * left to the caller.
     */
    public abstract SapiMediaItemRequest createRequest();

    public BaseFetcher(final SapiMediaItem item, final VideoAPITelemetryListener telemetryListener, final MediaItemResponseListener responseListener) {
        this.item = item;
        this.telemetryListener = telemetryListener;
        this.responseListener = responseListener;
    }


}
