/*
 * Bundles the values one request needs. All three are fixed at construction, but the map is stored
 * as passed, so later changes the caller makes to it show through getParameters.
 */
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

/** The SDK handle, server and parameters for one Lightray-served stream. */
public class LightrayParams {

    private final LightraySdk sdk;
    private final String server;
    private final Map<String, String> parameters;

    public LightrayParams(LightraySdk sdk, String server, Map<String, String> parameters) {
        this.sdk = sdk;
        this.server = server;
        this.parameters = parameters;
    }

    public LightraySdk getSdk() {
        return sdk;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
