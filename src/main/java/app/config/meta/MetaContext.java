/*
 * Carries the device and app values that meta tag selectors compare config keys against.
 * MetaTagResolver builds one instance in its constructor, and its resolve method reads these
 * fields when it builds a selector for each tag. The constructor only copies its arguments into
 * public, mutable fields.
 */
package app.config.meta;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;

import app.config.fetch.ConfigEntry;

import java.util.List;

public class MetaContext {
    public String osVersion;
    public String appVersion;
    public String deviceType;
    public String apiLevel;
    public String bundleId;
    public String locale;
    public Environment environment;
    /**
     * Name and version pairs; resolve uses the version of the entry whose name matches the SDK
     * being resolved.
     */
    public List<ConfigEntry> sdkVersions;
    public String osType;

    public MetaContext(Context context,
                       String osVersion,
                       String appVersion,
                       List<ConfigEntry> sdkVersions,
                       String deviceType,
                       String apiLevel,
                       String bundleId,
                       String locale,
                       Environment environment,
                       String osType) {
        this.osVersion = osVersion;
        this.appVersion = appVersion;
        this.deviceType = deviceType;
        this.apiLevel = apiLevel;
        this.bundleId = bundleId;
        this.locale = locale;
        this.environment = environment;
        this.sdkVersions = sdkVersions;
        this.osType = osType;
    }
}
