package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *  Base class for SAPI MediaItem requests.
 */
public abstract class SapiMediaItemRequest implements MediaItemRequest {

    /**
     * Never null: a null argument is replaced by an empty map.
     */
    public final Map<String, String> networkHeaders;
    public String mUrl;
    public CallbackListener mResponseListener;

    /**
     * Constructor
     *
     * @param url              request URL
     * @param responseListener listener for the response
     * @param headers          network headers, an empty map is used when null
     */
    public SapiMediaItemRequest(String url, CallbackListener responseListener, Map<String, String> headers) {
        // The URL and listener are kept as given. Subclasses read them when start() builds the
        // call.
        mUrl = url;
        mResponseListener = responseListener;
        networkHeaders = headers != null ? headers : new HashMap<String, String>();
    }

    public String getUrl() {
        return mUrl;
    }

    public CallbackListener getResponseListener() {
        return mResponseListener;
    }

    /**
     * All subclasses must implement a method to kick-start
     * the request creation.
     */
    public abstract void start();

}
