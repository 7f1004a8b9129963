/*
 * Holder of public fields that describe one network request: its type, body, timeout, callback,
 * listener and retry setting.
 */
package app.config.fetch;

import config.fetch.ConfigFetcher;

import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.Retry;

public class ConfigRequest {
    public NetworkRequestType type;
    public ConfigFetcher requestBody;
    public long timeout;
    public ConfigCallback callback;
    public ConfigListener listener;
    public Retry retry;
}
