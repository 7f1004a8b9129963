/*
 * Wraps a FeatureProvider and exposes the player's configuration, endpoints and feature flags;
 * most methods pass the call straight to that provider. A few answers also depend on the device.
 * Casting uses a Play Services check that runs once in the constructor. Picture-in-picture is
 * tested against the Android version, a system feature and an app-op on every call. Consent
 * answers come from a privacy manager that exists only when its class loads at runtime.
 * createFeatureMap gathers many of these values, in a fixed order, into one map for debugging.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.quatador.mobile.privacy.IPrivacyTrapsManager;
import com.quatador.mobile.privacy.PrivacyTrapsManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FeatureManager {
    public static final String COOKIE_DELIM = ";";
    /**
     * Compared with GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE, which is a static
     * constant of the client library. That half of the cast check is therefore fixed when the app
     * is built and is not read from the device.
     */
    private static final int GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION = 9200000;
    private final FeatureProvider mFeatureProvider;
    private final Context mContext;
    private final PackageManager packageManager;
    private final AppOpsManager appOpsManager;
    private final String packageName;
    /**
     * Starts false and is set only by the constructor's check, never again. isCastEnabled and the
     * debug map read it.
     */
    private boolean isGooglePlayServicesAvailable = false;
    /**
     * Typed as Object and left null when the privacy class cannot be found. Each consent method
     * checks for null before casting it to IPrivacyTrapsManager.
     */
    private Object mPrivacyTrapsManager;
    /**
     * Holds a list the caller has already parsed. This class never parses the raw string from
     * getCylaLixWhitelist itself, so the field stays null until setParsedWhitelist is called.
     */
    private List<String> cylalixWhitelist;

    public FeatureManager(Context context, FeatureProvider featureProvider, GoogleApiAvailability googleApiAvailability) {
        mFeatureProvider = featureProvider;
        mContext = context;
        // PackageManager, AppOpsManager and the package name are cached once here because
        // isPipEnabled needs all three on every call.
        packageManager = mContext.getPackageManager();
        appOpsManager = (AppOpsManager) mContext.getSystemService(Context.APP_OPS_SERVICE);
        packageName = mContext.getPackageName();

        try {
            // Both tests must pass to enable casting. For example, if rc is SUCCESS but the
            // library constant is below GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION, the flag
            // stays false and isCastEnabled returns false whatever the provider says.
            int rc = googleApiAvailability.isGooglePlayServicesAvailable(context);
            if (rc == ConnectionResult.SUCCESS && GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION) {
                isGooglePlayServicesAvailable = true;
            }
        } catch (Exception e) {
            // Any exception from the availability check is absorbed here: the flag stays false,
            // casting remains off, and construction carries on to the privacy setup.
            StringBuilder sb = new StringBuilder();
            sb.append("Compatible play service version not available.").append(e);
        }
        // Runs last, after every final field is assigned. It is package-visible for tests, so a
        // test can call it again with another Context.
        initPrivacyTrapsManager(context);
    }

    @VisibleForTesting
    void initPrivacyTrapsManager(Context context) {
        try {
            // The privacy library is optional; only use it when present at runtime.
            Class.forName("com.quatador.mobile.privacy.PrivacyTrapsManager");
            // The forName probe makes a missing library surface as a ClassNotFoundException before
            // the static with(context) call is reached. That exception is the only one caught, so
            // a failure inside with(context) propagates out of the constructor.
            mPrivacyTrapsManager = PrivacyTrapsManager.with(context);
        } catch (ClassNotFoundException e) {
            StringBuilder msg = new StringBuilder();
            msg.append("privacyTrapsManager class not found ").append(e.toString());
        }
    }

    @VisibleForTesting
    public FeatureProvider getFeatureProvider() {
        return mFeatureProvider;
    }

    @VisibleForTesting
    public Context getContext() {
        return mContext;
    }

    /**
     * None of the setters keep a copy in this class; they write to the provider, and later getters
     * return whatever the provider then reports.
     */
    public void setSapiStreamsUrlOverride(final String streamsUrlOverride) {
        mFeatureProvider.setSapiStreamsUrlOverride(streamsUrlOverride);
    }

    public void setOMEnabled(final boolean enabled) {
        mFeatureProvider.setOMEnabled(enabled);
    }

    public void setRelatedVideoApiBaseUrlOverride(final String baseUrl) {
        mFeatureProvider.setRelatedVideoApiBaseUrlOverride(baseUrl);
    }

    /**
     * Reads the provider's getVideoEndPointBaseUrl, not getBaseEndpointUrl, so this value can
     * differ from getBaseSapiUrl.
     */
    public String getSapiStreamsUrl() { return mFeatureProvider.getVideoEndPointBaseUrl(); }

    public String getBaseSapiUrl() {
        return mFeatureProvider.getBaseEndpointUrl();
    }

    public String getRelatedVideoApiBaseUrl() { return mFeatureProvider.getRelatedVideoApiBaseUrl(); }

    /**
     * The ad (Thunderball) endpoints live on the same video API host as the SAPI streams.
     */
    public String getThunderballAdsEndpoint() { return getBaseSapiUrl() + "/v1/video/ads"; }

    /**
     * The endpoint is concatenated on each call with no slash trimming. For example, base "B"
     * gives "B/v1/video/adbreaks?resolve=preroll", and a base ending in "/" gives a double slash
     * before v1.
     */
    public String getThunderballAdbreaksEndpoint() { return getBaseSapiUrl() + "/v1/video/adbreaks?resolve=preroll"; }

    public int getLoadVideoRetryCounter() {
        return mFeatureProvider.getLoadVideoRetryCounter();
    }

    public String getSapiUserAgent() {
        return mFeatureProvider.getSapiUserAgent();
    }

    public boolean isSapiUserAgentOverrideDisabled() {
        return mFeatureProvider.isSapiUserAgentOverrideDisabled();
    }

    public String getNewSapiUserAgent() {
        return mFeatureProvider.getNewSapiUserAgent();
    }

    public String getQueryParamForImpressionPixel() {
        return mFeatureProvider.getQueryParamForImpressionPixel();
    }

    public String getImpressionPixelHostUrl() {
        return mFeatureProvider.getImpressionPixelHostUrl();
    }

    public String getComscoreLogUrl() {
        return mFeatureProvider.getComscoreLogUrl();
    }

    public int getNflFreeUserPeriod() {
        return  mFeatureProvider.getNflFreeUserPeriod();
    }

    public int getNflPremiumUserPeriod() {
        return  mFeatureProvider.getNflPremiumUserPeriod();
    }

    public int getNflOnloaderPeriod() {
        return  mFeatureProvider.getNflOnloaderPeriod();
    }

    public String getNflPrerollUrl() {
        return  mFeatureProvider.getNflPrerollUrl();
    }

    public String getNflLoaderUrl() {
        return  mFeatureProvider.getNflLoaderUrl();
    }

    public String getNflClubsUrl() {
        return  mFeatureProvider.getNflClubsUrl();
    }

    public long getAdWifiTimeout() {
        return mFeatureProvider.getAdWifiTimeout();
    }

    public int getNetworkPolicyMaxRetries() { return mFeatureProvider.getNetworkPolicyMaxRetries(); }

    public long getNetworkPolicyConnectTimeoutMs() { return mFeatureProvider.getNetworkPolicyConnectTimeoutMs(); }

    public long getNetworkPolicyReadTimeoutMs() { return mFeatureProvider.getNetworkPolicyReadTimeoutMs(); }

    public long getAdCellTimeout() {
        return mFeatureProvider.getAdCellTimeout();
    }

    public String getLogVideoDirectUrl() {
        return mFeatureProvider.getLogVideoDirectUrl();
    }

    public boolean useTextureViewWithExoplayer() { return mFeatureProvider.useTextureViewWithExoplayer(); }

    public int getSapiTimeoutMs() { return mFeatureProvider.getSapiTimeoutMs(); }

    public int getSapiMinimumRetryIntervalMs() { return mFeatureProvider.getSapiMinimumRetryIntervalMs(); }

    public int getBufferTimeoutBeforeAutoRetryMs() { return mFeatureProvider.getBufferTimeoutBeforeAutoRetryMs(); }

    public int getErrorTimeout() { return mFeatureProvider.getErrorTimeout(); }

    public int getSapiBackoffMultiplier() { return mFeatureProvider.getSapiBackoffMultiplier(); }

    public int getSapiFailoverThreshold() { return mFeatureProvider.getSapiFailoverThreshold(); }

    /**
     * The caller's baseUrl goes to the provider unchanged, and this method returns whatever
     * failover URL the provider derives from it.
     */
    public String getSapiFailoverUrl(String baseUrl) { return mFeatureProvider.getSapiFailoverUrl(baseUrl); }

    public boolean useHlsPre() { return mFeatureProvider.useHlsPre(); }

    public boolean is360VideoSurfaceEnabled() { return mFeatureProvider.is360VideoSurfaceEnabled(); }

    public int getExoSwitchManagerTimerIntervalMs() { return mFeatureProvider.getExoSwitchManagerTimerIntervalMs(); }

    public boolean useCustomBandwidthMeter() { return mFeatureProvider.useCustomBandwidthMeter(); }

    public boolean useCustomLoadControl() { return mFeatureProvider.useCustomLoadControl(); }

    public boolean useCustomAdaption() { return mFeatureProvider.useCustomAdaption(); }

    public int getExoCollectionInterval() { return mFeatureProvider.getExoCollectionInterval(); }

    public int getExoMaxInitialBitrate() { return mFeatureProvider.getExoMaxInitialBitrate(); }

    public int getExoMinDurationForQualityIncrease() { return mFeatureProvider.getExoMinDurationForQualityIncrease(); }

    public int getExoMinDurationForQualityIncreaseAfterRebuffer() { return mFeatureProvider.getExoMinDurationForQualityIncreaseAfterRebuffer(); }

    public int getExoMaXDurationForQualityDecrease() { return mFeatureProvider.getExoMaXDurationForQualityDecrease(); }

    public int getExoMinDurationToRetainAfterDiscard() { return mFeatureProvider.getExoMinDurationToRetainAfterDiscard(); }

    public float getExoBandwidthFactor() { return mFeatureProvider.getExoBandwidthFactor(); }

    public int getExoBandwidthMeterSampleQueueLength() { return mFeatureProvider.getExoBandwidthMeterSampleQueueLength(); }

    public int getExoBandwidthMeterInstanceSampleQueueLength() { return mFeatureProvider.getExoBandwidthMeterInstanceSampleQueueLength(); }

    public int getExoMinBufferMs() { return mFeatureProvider.getExoMinBufferMs(); }

    public int getExoMaxBufferMs() { return mFeatureProvider.getExoMaxBufferMs(); }

    public int getExoBufferForPlaybackMs() { return mFeatureProvider.getExoBufferForPlaybackMs(); }

    public int getExoBufferForPlaybackAfterRebufferMs() { return mFeatureProvider.getExoBufferForPlaybackAfterRebufferMs(); }

    public int getExoOkhttpRetryCount() { return mFeatureProvider.getExoOkhttpRetryCount(); }

    public int getExoOkhttpReadTimeoutMs() { return mFeatureProvider.getExoOkhttpReadTimeoutMs(); }

    public int getExoOkhttpConnectTimeoutMs() { return mFeatureProvider.getExoOkhttpConnectTimeoutMs(); }

    public boolean useExoplayer2() {
      return mFeatureProvider.useExoplayer2();
}

    public int getAbrAnalyticsMode() {
        return mFeatureProvider.getAbrAnalyticsMode();
    }

    public boolean isAdEnabledLightBox() {
        return mFeatureProvider.isAdEnabledLightBox();
    }

    public boolean isAdEnabledSmartTop() {
        return mFeatureProvider.isAdEnabledSmartTop();
    }

    public boolean isPopoutEnabled() {
        return mFeatureProvider.isPopoutEnabled();
    }

    public boolean isCastEnabled() {
        // If the Play Services check failed, this returns false without consulting the provider,
        // so a provider flag of true cannot turn casting on.
        if (!isGooglePlayServicesAvailable) {
            return false;
        }
        return mFeatureProvider.isCastEnabled();
    }

    public boolean isLightrayEnabled() {
        return mFeatureProvider.isLightrayEnabled();
    }

    public boolean isPresentationFlagCheckEnabled() {
        return mFeatureProvider.isPresentationFlagCheckEnabled();
    }

    /**
     * Reports the provider's isPririTraManagerEnabled value under this method's name; the debug
     * map lists it as isCrashManagerEnabled.
     */
    public boolean isCrashManagerEnabled() {return mFeatureProvider.isPririTraManagerEnabled();}

    public boolean isGdprEnabled() { return mFeatureProvider.isGdprEnabled(); }

    public boolean isCCPAEnabled() { return mFeatureProvider.isCCPAEnabled(); }

    public boolean isFMP4Enabled() { return mFeatureProvider.isFMP4Enabled(); }

    public int getMeteredNetworkMaxBitrateKbpsForContent() { return mFeatureProvider.getMeteredNetworkMaxBitrateKbpsForContent(); }

    public int getWifiMaxBitrateKbpsForContent() { return mFeatureProvider.getWifiMaxBitrateKbpsForContent(); }

    public int getMeteredNetworkMaxBitrateKbpsForAds() { return mFeatureProvider.getMeteredNetworkMaxBitrateKbpsForAds(); }

    public int getWifiMaxBitrateKbpsForAds() { return mFeatureProvider.getWifiMaxBitrateKbpsForAds(); }

    public boolean isCorePlayerUiEnabled() {
        return mFeatureProvider.isCorePlayerUiEnabled();
    }

    /**
     * Takes a boxed Boolean, so null can be passed through to the provider; what null means is
     * decided there.
     */
    public void setCorePlayerUiOverride(Boolean enable) {
        mFeatureProvider.setCorePlayerUiOverride(enable);
    }

    public boolean isOMEnabled() {
        return mFeatureProvider.isOMEnabled();
    }

    public boolean isPipEnabled() {
        // The conditions short-circuit left to right. Below Android 8.0 (O), the provider,
        // system-feature and app-op calls never run. checkOpNoThrow returns a mode instead of
        // throwing, and any mode other than MODE_ALLOWED gives false. Because nothing is cached, a
        // user changing the PiP permission in settings is seen on the next call.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && mFeatureProvider.isPipEnabled()
                && packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Binder.getCallingUid(), packageName)
                        == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isCoreTelemetryEnabled() {
        return mFeatureProvider.isCoreTelemetryEnabled();
    }

    public boolean isDRMEnabled() {
        return mFeatureProvider.isDRMEnabled();
    }

    public boolean isNielsenEnabled() { return mFeatureProvider.isNielsenAnalyticsEnabled(); }

    public boolean isComScoreEnabled() { return mFeatureProvider.isComScoreEnabled(); }

    /**
     * isConfigFinished reports the provider's isConfigEnabled value.
     */
    public boolean isConfigFinished() {
        return mFeatureProvider.isConfigEnabled();
    }

    public Object getPrivacyTrapsManager() {
        return mPrivacyTrapsManager;
    }

    public boolean isNetworkCallInstrumentationEnabled() {
        return mFeatureProvider.isNetworkCallInstrumentationEnabled();
    }

    public boolean isOpssEnabled() {
        return mFeatureProvider.isOpssEnabled();
    }

    public Map<String, String> getGdprConsent() {
        Object privacyTrapsManager = getPrivacyTrapsManager();
        // Returns null, not an empty map, when no privacy manager was created, so callers must
        // handle null. Otherwise it converts the manager's current consent record to a map on each
        // call.
        return (privacyTrapsManager != null) ? ((IPrivacyTrapsManager) privacyTrapsManager).getCurrentConsentRecord().toMap() : null;
    }

    public boolean isGDPR() {
        Object privacyTrapsManager = getPrivacyTrapsManager();
        // Without a privacy manager this reports false, and isSellOptedOut below does the same.
        return (privacyTrapsManager != null) ? ((IPrivacyTrapsManager) privacyTrapsManager).getCurrentConsentRecord().isGDPR() : false;
    }

    public boolean isSellOptedOut() {
        Object privacyTrapsManager = getPrivacyTrapsManager();
        return (privacyTrapsManager != null) ? ((IPrivacyTrapsManager) privacyTrapsManager).getCurrentConsentRecord().isSellOptedOut() : false;
    }

    public boolean cacheDRMKeys() {
        return mFeatureProvider.cacheDRMKeys();
    }

    public int getMp4CacheSize() { return mFeatureProvider.getMp4CacheSize(); }

    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return mFeatureProvider.isRetainBackBufferFromKeyframeEnabled();
    }

    public String getCylaLixWhitelist() {
        return mFeatureProvider.getCylaLixWhitelist();
    }

    public boolean enforceCylaLixWhitelist() {
        return mFeatureProvider.enforceCylaLixWhitelist();
    }

    public void setParsedWhitelist(List<String> cylalixWhitelist) {
        // Stores the caller's list reference as given, and getParsedWhitelist returns that same
        // reference.
        this.cylalixWhitelist = cylalixWhitelist;
    }

    public List<String> getParsedWhitelist() {
        return this.cylalixWhitelist;
    }

    private Map<String, Object> createFeatureMap() {
        // A LinkedHashMap keeps insertion order, so debug output lists the keys in the order
        // written below. Each value comes from a fresh getter call, which means isPipEnabled
        // queries the system and isCastEnabled applies the Play Services gate at snapshot time.
        Map<String, Object> featureMap = new LinkedHashMap<>();
        featureMap.put("AbrAnalyticsMode", getAbrAnalyticsMode());
        featureMap.put("ExoBandwidthFactor: ", getExoBandwidthFactor());
        featureMap.put("ExoBandwidthMeterSampleQueueLength", getExoBandwidthMeterSampleQueueLength());
        featureMap.put("ExoBandwidthMeterInstanceSampleQueueLength", getExoBandwidthMeterInstanceSampleQueueLength());
        featureMap.put("ExoBufferForPlaybackAfterRebufferMs", getExoBufferForPlaybackAfterRebufferMs());
        featureMap.put("ExoBufferForPlaybackMs", getExoBufferForPlaybackMs());
        featureMap.put("ExoMinBufferMs", getExoMinBufferMs());
        featureMap.put("ExoMaxInitialBitrate", getExoMaxInitialBitrate());
        featureMap.put("ExoMaxDurationForQualityDecrease", getExoMaXDurationForQualityDecrease());
        featureMap.put("ExoMinDurationForQualityIncrease", getExoMinDurationForQualityIncrease());
        featureMap.put("ExoMinDurationForQualityIncreaseAfterRebuffer", getExoMinDurationForQualityIncreaseAfterRebuffer());
        featureMap.put("ExoMinDurationToRetainAfterDiscard", getExoMinDurationToRetainAfterDiscard());
        featureMap.put("ExoSwitchManagerTimerIntervalMs", getExoSwitchManagerTimerIntervalMs());
        featureMap.put("BufferTimeoutBeforeAutoRetryMs", getBufferTimeoutBeforeAutoRetryMs());
        featureMap.put("LoadVideoRetryCounter", getLoadVideoRetryCounter());
        featureMap.put("ExoOkhttpConnectTimeoutMs", getExoOkhttpConnectTimeoutMs());
        // Records the raw constructor result, so the map shows Play Services availability
        // separately from the combined isCastEnabled entry below it.
        featureMap.put("isGooglePlayServicesAvailable: ", isGooglePlayServicesAvailable);
        featureMap.put("isAdEnabledLightBox", isAdEnabledLightBox());
        featureMap.put("isCastEnabled", isCastEnabled());
        featureMap.put("isComScoreEnabled", isComScoreEnabled());
        featureMap.put("isCrashManagerEnabled", isCrashManagerEnabled());
        featureMap.put("isConfigFinished", isConfigFinished());
        featureMap.put("isDRMEnabled", isDRMEnabled());
        featureMap.put("isFMP4Enabled", isFMP4Enabled());
        featureMap.put("isLightrayEnabled", isLightrayEnabled());
        featureMap.put("isNielsenEnabled", isNielsenEnabled());
        featureMap.put("cacheDRMKeys", cacheDRMKeys());
        featureMap.put("isOMEnabled", isOMEnabled());
        featureMap.put("isPipEnabled", isPipEnabled());
        featureMap.put("isPopoutEnabled", isPopoutEnabled());
        featureMap.put("isGdprEnabled", isGdprEnabled());
        featureMap.put("is360VideoSurfaceEnabled", is360VideoSurfaceEnabled());
        return featureMap;
    }

    public Map<String, Object> getDebugInfo() {
        // Builds a new map on every call, so the snapshot reflects current provider values and
        // changing it does not affect this object.
        return createFeatureMap();
    }

    public boolean isLiveScrubbingAllowed() {
        return mFeatureProvider.isLiveScrubbingAllowed();
    }

    public boolean forceIsLiveScrubbingAllowed() {
        return mFeatureProvider.forceIsLiveScrubbingAllowed();
    }

    public boolean isAnalyticsViaPlayerTelemetry() {
        return mFeatureProvider.isAnalyticsViaPlayerTelemetry();
    }

    public List<String> getSurfaceWorkaroundDeviceList() {
        // Passes the provider's list through as returned; this class adds no filtering or copying.
        return mFeatureProvider.getSurfaceWorkaroundDeviceList();
    }

    public String getCdn() {
        // Always returns null; no provider value is consulted.
        return null;
    }

    /**
     * Whether requests to the watch-together sync service ("/sync/" URLs) carry the X-Auth header;
     * no provider sets it, so they go unsigned.
     */
    public boolean isW3sXAuthEnabled() {
        return false;
    }

    /**
     * Extra SAPI query parameters from the growth SDK's "videoSDK" features. The growth SDK is not
     * part of this app, so there are none.
     */
    public Map<String, String> getExtraParams() {
        // A new empty HashMap is returned on every call, so a caller that adds entries changes
        // only its own copy.
        return new HashMap<>();
    }
}
