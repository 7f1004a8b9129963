/*
 * Declares what callers ask of the transport: an availability check, a configuration push with a
 * parameter map, and reads of metrics and version strings.
 */
package com.yahoo.mobile.client.android.lightraysdk;

import java.util.Map;

/** The Lightray transport SDK as its callers use it; the SDK itself is not shipped with the app. */
public interface LightraySdk {

    boolean isAvailable();

    void updateConfiguration(Map<String, String> parameters);

    String getMetrics();

    String getClientVersion();

    String getSdkVersion();
}
