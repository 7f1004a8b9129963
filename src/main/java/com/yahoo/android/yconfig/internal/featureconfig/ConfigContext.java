/*
 * Holds the device and app facts that metatags are checked against: OS, app and build versions,
 * device type, bundle id, locale, build environment and the list of SDKs. FeatureMetaTagProcessor
 * fills it from the device, and MetaTagFactory reads it to build each MetaTag, so a tag sees the
 * values present when the factory runs. Locale and environment can be changed after construction
 * through their setters; every other value is fixed by the constructor.
 */
package com.yahoo.android.yconfig.internal.featureconfig;

import android.content.Context;

import com.yahoo.android.yconfig.Environment;
import com.yahoo.android.yconfig.internal.SdkInfo;

import java.util.List;

/**
 * Encapsulates the current context of a configuration request. This class contains the information necessary to evaluate metatags.
 * 
 */
public class ConfigContext {
    private String currentOSVersion;
    private String currentAppVersion;
    private String deviceType;
    private String buildVersion;
    private String appBundleId;
    private String currentLocale;
    private Environment configEnvironment;

    /**
     * Searched by MetaTagFactory for the entry whose package name matches the SDK being resolved.
     * It is stored as the caller's list, not a copy, and may be null, which the factory treats as
     * having no SDK versions.
     */
    private List<SdkInfo> sdks;

    private Context mAppContext;

    public ConfigContext(Context context, String osVersion, String appVersion, List<SdkInfo> sdks,
                         String deviceType, String buildVersion, String bundleID,
                         String currentLocale, Environment configEnvironment) {
        mAppContext = context;
        currentOSVersion = osVersion;
        currentAppVersion = appVersion;
        this.deviceType = deviceType;
        this.buildVersion = buildVersion;
        appBundleId = bundleID;
        this.currentLocale = currentLocale;
        this.configEnvironment = configEnvironment;

        this.sdks = sdks;
    }

    public String getCurrentOSVersion() {
        return currentOSVersion;
    }

    public String getCurrentAppVersion() {
        return currentAppVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public String getAppBundleId() {
        return appBundleId;
    }
    
    public String getCurrentLocale() {
        return currentLocale;
    }
    
    public Environment getConfigEnvironment() {
        return configEnvironment;
    }
        
    public Context getAppContext() {
        return mAppContext;
    }
    
    public List<SdkInfo> getSdks() {
        return sdks;
    }

    public void setCurrentLocale(String currentLocale) {
        this.currentLocale = currentLocale;
    }

    public void setConfigEnvironment(Environment configEnvironment) {
        this.configEnvironment = configEnvironment;
    }
}
