/*
 * A process-wide singleton that stores the feature manager, video config, player details, handler
 * and connectivity service. Its getters mostly read through to the feature manager or the video
 * config on each call. init must run before any getter that uses those objects, because until then
 * they are null and the getter throws NullPointerException. Only the device manufacturer and model
 * are read from Build, when the singleton is created. Either init overload can be called again,
 * and doing so replaces every stored value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.XAuthUtil;
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class SapiMediaItemProviderConfig {

    /**
     * The instance is created eagerly when the class loads, so no locking is needed, and the
     * private constructor keeps it the only instance.
     */
    private static final SapiMediaItemProviderConfig INSTANCE = new SapiMediaItemProviderConfig();
    private final String mDeviceManufacturer = android.os.Build.MANUFACTURER;
    private final String mDeviceClass = android.os.Build.MODEL;
    private OathVideoConfig mOathVideoConfig;
    private FeatureManager mFeatureManager;
    private boolean mIsLightRayAvailable;
    private String mPlayerVersion;
    private Handler mHandler;
    private ConnectivityManager mConnectivityManager;

    private SapiMediaItemProviderConfig() {
        // intentional
    }

    public void init(
            @NonNull FeatureManager featureManager,
            @NonNull OathVideoConfig oathVideoConfig) {
        // This overload passes false for LightRay availability, an empty player version and a new
        // Handler. That Handler binds to the calling thread's Looper, so this overload must be
        // called on a thread that has one.
        init(featureManager, oathVideoConfig, false, "", new Handler());
    }

    public void init(
            @NonNull FeatureManager featureManager,
            @NonNull OathVideoConfig oathVideoConfig,
            boolean isLightRayAvailable,
            String exoPlayerVersion, Handler hdl) {
        mFeatureManager = featureManager;
        mOathVideoConfig = oathVideoConfig;
        mIsLightRayAvailable = isLightRayAvailable;
        mPlayerVersion = exoPlayerVersion;
        mHandler = hdl;
        // The connectivity service is looked up through the feature manager's context, not the
        // video config's context that getContext returns. getAdTimeOut depends on it.
        mConnectivityManager = (ConnectivityManager) mFeatureManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static SapiMediaItemProviderConfig getInstance() {
        return INSTANCE;
    }

    public FeatureManager getFeatureManager() {
        return mFeatureManager;
    }

    public OathVideoConfig getOathVideoConfig() {
        return mOathVideoConfig;
    }

    public int getEnv() {
        return mOathVideoConfig.getEnv();
    }

    public Context getContext() {
        return mOathVideoConfig.getContext();
    }

    public String getDevType() {
        return mOathVideoConfig.getDevType();
    }

    public String getDeviceManufacturer() {
        return mDeviceManufacturer;
    }

    public String getDeviceClass() {
        return mDeviceClass;
    }

    public String getVideoEndPointBaseUrl() {
        return mFeatureManager.getSapiStreamsUrl();
    }

    public String getRelatedVideoApiBaseUrl() {
        return mFeatureManager.getRelatedVideoApiBaseUrl();
    }

    public String getSapiUserAgent() {
        return mFeatureManager.getSapiUserAgent();
    }

    public String getNewSapiUserAgent() {
        return mFeatureManager.getNewSapiUserAgent();
    }

    public boolean isSapiUserAgentOverrideDisabled() {
        return mFeatureManager.isSapiUserAgentOverrideDisabled();
    }

    public int getOkhttpRetryCount() {
        return mFeatureManager.getExoOkhttpRetryCount();
    }

    public int getOkhttpReadTimeoutMs() {
        return mFeatureManager.getExoOkhttpReadTimeoutMs();
    }

    public int getOkhttpConnectTimeoutMs() {
        return mFeatureManager.getExoOkhttpConnectTimeoutMs();
    }

    public String getRegion() {
        return mOathVideoConfig.getRegion();
    }

    public String getSite() {
        return mOathVideoConfig.getSite();
    }

    public String getCookieHeader() {
        return mOathVideoConfig.getCookieHeader();
    }

    public boolean isFmp4Enabled() {
        return mFeatureManager.isFMP4Enabled();
    }

    public boolean isIsLightRayAvailable() {
        return mIsLightRayAvailable;
    }

    public String getPlayerVersion() {
        return mPlayerVersion;
    }

    /**
     * A fixed value that does not depend on init.
     */
    public int getIceBreakerVersion() {
        return 2;
    }

    public String getApplicationSpaceId() {
        return mOathVideoConfig.getApplicationSpaceId();
    }

    public boolean isAdsOptOut() {
        return mOathVideoConfig.isAdsOptOut();
    }

    public String getEffectiveDeviceId() {
        return mOathVideoConfig.getEffectiveDeviceId();
    }

    public int getYvapAdId() {
        return mOathVideoConfig.getYvapAdId();
    }

    public boolean isHlsPreEnabled() {
        return mFeatureManager.useHlsPre();
    }

    public String getCdn() {
        return mFeatureManager.getCdn();
    }

    public boolean isDrmEnabled() {
        return mFeatureManager.isDRMEnabled();
    }

    public String getGdprConsent() {
        return getGdprConsentString(mFeatureManager.getGdprConsent());
    }

    /**
     * Each entry is appended as key=value followed by a semicolon, in the map's iteration order.
     * For example, an ordered map a→1, b→2 gives "a=1;b=2;". A null or empty map gives an empty
     * string, and keys and values are not escaped.
     */
    private String getGdprConsentString(Map<String, String> gdprConsent) {
        StringBuilder gdprConsentInfo = new StringBuilder();
        if (gdprConsent != null && !gdprConsent.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = gdprConsent.entrySet();
            for (Map.Entry entry : entrySet) {
                gdprConsentInfo.append(entry.getKey())
                        .append('=')
                        .append(entry.getValue())
                        .append(";");
            }
        }
        return gdprConsentInfo.toString();
    }

    public Properties getAuthProperties() {
        // The singleton itself is passed, so the properties reflect whatever init last stored.
        return XAuthUtil.getXAuthAPIProperties(INSTANCE);
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * The Wi-Fi timeout is chosen only when a Wi-Fi network exists and is connected. A missing
     * Wi-Fi network, any other connection type or no connection at all yields the cellular
     * timeout.
     */
    public long getAdTimeOut() {
        NetworkInfo mWiFi = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFi != null && mWiFi.isConnected()) {
            return mFeatureManager.getAdWifiTimeout();
        } else {
            return mFeatureManager.getAdCellTimeout();
        }
    }

    public boolean isLiveScrubbingAllowed() {
        return mFeatureManager.isLiveScrubbingAllowed();
    }

    public boolean forceIsLiveScrubbingAllowed() {
        return mFeatureManager.forceIsLiveScrubbingAllowed();
    }
}
