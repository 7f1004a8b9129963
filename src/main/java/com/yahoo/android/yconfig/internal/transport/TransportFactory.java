/*
 * Chooses between the network and asset transports by looking at the endpoint's prefix, and passes
 * its Context to each.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;

import com.yahoo.android.yconfig.internal.transport.cookie.CookieJar;
import com.yahoo.android.yconfig.internal.transport.cookie.SharedPreferencesCookieJar;

/**
 * Creates the transport for an endpoint: HTTP(S) for URLs, local assets otherwise.
 */
public class TransportFactory {
    private static final String KEY_HTTP = "http://";
    private static final String KEY_HTTPS = "https://";
    private final Context mContext;

    public TransportFactory(Context context) {
        mContext = context;
    }

    public Transport createTransport(String endpoint, ParameterProvider parameterProvider) {

        if (endpoint == null) {
            return new LocalAssetsTransport(mContext);
        }

        if (endpoint.startsWith(KEY_HTTP) || endpoint.startsWith(KEY_HTTPS)){
            // Each HTTP transport gets a new cookie jar, but all of them are backed by the same
            // preferences file.
            CookieJar cookiejar = new SharedPreferencesCookieJar(mContext);
            return new HttpTransport(endpoint, cookiejar, parameterProvider, mContext);

        } else {
            // Any other endpoint string is used as the asset file name.
            return new LocalAssetsTransport(mContext, endpoint);
        }
    }
}
