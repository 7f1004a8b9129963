package com.yahoo.android.yconfig;

import android.content.Context;
import android.net.Uri;

import app.config2.ResourceIds;
import android.text.TextUtils;

/**
 * Enumeration representing the different supported environments.
 */
public enum Environment {

    PRODUCTION(ResourceIds.TRAFFIC_SPLITTER_URL_PRODUCTION, "prod"),
    STAGING(ResourceIds.TRAFFIC_SPLITTER_URL_STAGING, "dogfood"),
    DEV(ResourceIds.TRAFFIC_SPLITTER_URL_DEV, "dev"),;
    
    public int baseUrlResId;
    
    public String environmentName;

    public String mCustomizedEndpoint;
    
    Environment(int baseUrlResId, String environmentName) {
        this.baseUrlResId = baseUrlResId;
        this.environmentName = environmentName;
    }

    /**
     * Returns the environment name.
     * @return String
     */
    public String getEnvironmentName() {
        return environmentName;
    }

    /**
     * Returns the URL associated with the given environment, or the customized
     * endpoint if one is configured.
     * @param remote Not used.
     * @param context Context used to resolve the URL resources.
     * @return The URL.
     */
    public String getUrl(boolean remote, Context context) {
        // The first non-empty customized endpoint is cached on the enum constant, and is shared
        // process-wide for that environment.
        if (!TextUtils.isEmpty(mCustomizedEndpoint)) {
            return mCustomizedEndpoint;
        }

        // The CUSTOMIZE_ENDPOINT_URL resource takes priority over the per-environment base URL
        // whenever it is non-empty.
        String customizedEndpoint = Uri.parse(context.getString(ResourceIds.CUSTOMIZE_ENDPOINT_URL))
                .buildUpon().build().toString();

        if (!TextUtils.isEmpty(customizedEndpoint)) {
            mCustomizedEndpoint = customizedEndpoint;
            return mCustomizedEndpoint;
        }

        // This result is overwritten on the next line; the returned URL is the parsed and rebuilt
        // form of the same resource.
        String url = context.getString(baseUrlResId);

        url = Uri.parse(context.getString(baseUrlResId)).buildUpon().build().toString();

        return url;
    }

}
