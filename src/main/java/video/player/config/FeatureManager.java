package video.player.config;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager;

import app.log.TinyLoggerHub;
import app.privacy2.CookieSdk;
import app.privacy2.b0;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps AbstractVideoConfig and combines flags with device capabilities and optional SDKs detected
 * at runtime.
 */
public class FeatureManager {

    // Held as Object so the optional SDK classes are only touched when present
    public Object growthManager;
    /**
     * Stays null when the class probed in the constructor is missing; every user checks for null
     * first.
     */
    public Object sdkInstance;
    /**
     * The consent source CylaLixLoader checks before loading the OM SDK; null until one is set.
     */
    public Object consentSource;
    public final Context context;
    public final AbstractVideoConfig config;
    public final PackageManager packageManager;
    public final AppOpsManager appOpsManager;
    public final String packageName;
    /**
     * Stays false if the availability check throws.
     */
    public boolean playServicesAvailable = false;

    public FeatureManager(Context context, AbstractVideoConfig config, GoogleApiAvailability licenseChecker) {
        this.config = config;
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        this.packageName = context.getPackageName();

        try {
            // Both the device's Play Services status and this client library's version code must
            // pass; the minimum is 9200000.
            playServicesAvailable = licenseChecker.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
                    && GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 9200000;
        } catch (Exception e) {
            TinyLoggerHub.Companion.log("FeatureManager", "Compatible play service version not available.", e);
        }

        try {
            // A missing class is caught, leaving the instance null; other linkage errors are not
            // caught.
            Class.forName("app.privacy2.b0");
            sdkInstance = b0.getInstance(context);
        } catch (ClassNotFoundException e) {
            e.toString();
        }

        initGrowthManager();
    }

    /**
     * Diagnostic snapshot. Some keys end in ": ", so consumers must use the exact strings.
     */
    public Map<String, Object> toMap() {
        final LinkedHashMap<String, Object> result = new LinkedHashMap<>();

        result.put("AbrAnalyticsMode", this.config.getAbrAnalyticsMode());
        result.put("ExoBandwidthFactor: ", this.config.getBandwidthFactor());
        result.put("ExoBandwidthMeterSampleQueueLength",
                this.config.getBandwidthSampleQueueLength());
        result.put("ExoBandwidthMeterInstanceSampleQueueLength",
                this.config.getBandwidthMeterInstanceSampleQueueLength());
        result.put("ExoBufferForPlaybackAfterRebufferMs",
                this.config.getBufferForPlaybackAfterRebufferMs());
        result.put("ExoBufferForPlaybackMs", this.config.getBufferForPlaybackMs());
        result.put("ExoMinBufferMs", this.config.getMinBufferMs());
        result.put("ExoMaxInitialBitrate", this.config.getMaxInitialBitrate());
        result.put("ExoMaxDurationForQualityDecrease",
                this.config.getMaxDurationForQualityDecreaseMs());
        result.put("ExoMinDurationForQualityIncrease",
                this.config.getMinDurationForQualityIncreaseMs());
        result.put("ExoMinDurationForQualityIncreaseAfterRebuffer",
                this.config.getMinDurationForQualityIncreaseAfterRebufferMs());
        result.put("ExoMinDurationToRetainAfterDiscard",
                this.config.getMinDurationToRetainAfterDiscardMs());
        result.put("ExoSwitchManagerTimerIntervalMs",
                this.config.getSwitchManagerTimerIntervalMs());
        result.put("BufferTimeoutBeforeAutoRetryMs",
                this.config.getBufferTimeoutBeforeAutoRetryMs());
        result.put("LoadVideoRetryCounter", this.config.getLoadVideoRetryCount());
        result.put("ExoOkhttpConnectTimeoutMs",
                this.config.getConnectTimeoutMs());
        result.put("isGooglePlayServicesAvailable: ", this.playServicesAvailable);
        result.put("isAdEnabledLightBox", this.config.isAdLightboxEnabled());
        // Uses the derived value, which includes the Play Services check, not just the raw flag.
        result.put("isCastEnabled", this.isCastEnabled());
        result.put("isComScoreEnabled", this.config.isComScoreEnabled());
        result.put("isCrashManagerEnabled", this.isCrashManagerEnabled());
        result.put("isConfigFinished", this.isConfigFinished());
        result.put("isDRMEnabled", this.config.isDrmEnabled());
        result.put("isFMP4Enabled", this.isFmp4Enabled());
        result.put("isLightrayEnabled", this.config.isLightrayEnabled());
        result.put("isNielsenEnabled", this.isNielsenEnabled());
        result.put("cacheDRMKeys", this.config.isDrmKeyCacheEnabled());
        result.put("isOMEnabled", this.isOmEnabled());
        // Calls the method, so the map reflects runtime permission checks and not only the config
        // flag.
        result.put("isPipEnabled", this.isPipEnabled());
        result.put("isPopoutEnabled", this.isPopoutEnabled());
        result.put("isGdprEnabled", this.config.isGdprEnabled());
        result.put("is360VideoSurfaceEnabled", this.config.is360VideoEnabled());

        return result;
    }

    public Map<String, String> getCookieSdkParams() {
        // Returns null, not an empty map, when the SDK is absent.
        return sdkInstance != null ? ((CookieSdk) sdkInstance).getSettings().params : null;
    }

    /**
     * Returns an empty map when the growth manager is absent or has no features. Null keys and
     * values are skipped, and the other values are stored as strings.
     */
    public Map<String, String> getGrowthFeatures() {
        final Map<String, String> growthFeatures = new HashMap<>();
        if (growthManager != null) {
            Map<String, Object> features = ((GrowthManager) growthManager).getNameSpaceConfig("videoSDK").getFeatures();
            if (features != null && !features.isEmpty()) {
                for (Map.Entry<String, Object> feature : features.entrySet()) {
                    if (feature.getKey() != null && feature.getValue() != null) {
                        growthFeatures.put(feature.getKey(), feature.getValue().toString());
                        final String key = feature.getKey();
                        feature.getValue().toString();
                    }
                }
            }
        }
        return growthFeatures;
    }
    /**
     * @return the batsHost
     */
    public String getBatsHost() {
        return this.config.getBatsHost();
    }
    /**
     * Returns if the video player is enabled
     *
     * @return if the video player is enabled
     */
    public boolean isVideoPlayerEnabled() {
        return this.config.isVideoPlayerEnabled();
    }
    /**
     *
     * @return true if cast is supported and a compatible
     *         google play service is available
     */
    public boolean isCastEnabled() {
        // Cast needs both Play Services and the config flag.
        return playServicesAvailable && this.config.isCastSupported();
    }
    /**
     * Returns the value of field 'isConfigFinished'.
     *
     * @return the value of field 'isConfigFinished'.
     */
    public boolean isConfigFinished() {
        return this.config.isConfigFinished();
    }
    /**
     * Returns true if crash manager is enabled.
     *
     * @return true if crash manager is enabled.
     */
    public boolean isCrashManagerEnabled() {
        return this.config.isCrashManagerEnabled();
    }
    /**
     * Returns true if FMP4 is enabled.
     *
     * @return true if FMP4 is enabled.
     */
    public boolean isFmp4Enabled() {
        return this.config.isFmp4Enabled();
    }
    /**
     * Returns true if the cookie SDK is present and ready.
     */
    public boolean isCookieSdkReady() {
        return sdkInstance != null && ((CookieSdk) sdkInstance).getSettings().isReady();
    }
    /**
     * Returns the value of field 'isNielsenEnabled'.
     *
     * @return the value of field 'isNielsenEnabled'.
     */
    public boolean isNielsenEnabled() {
        return this.config.isNielsenEnabled();
    }
    /**
     * Return true if om is enabled.
     *
     * @return true if om is enabled.
     */
    public boolean isOmEnabled() {
        return this.config.isOmEnabled();
    }
    /**
     * Return true if ad skip functionality is enabled
     *
     * @return true if skipping an ad is enabled
     */
    public boolean isAdSkipEnabled() {
        return this.config.isAdSkipEnabled();
    }
    /**
     * Returns if PIP is enabled
     *
     * @return if PIP is enabled
     */
    public boolean isPipEnabled() {
        // Requires API 26 or higher, the config flag, the device feature and the app-op being
        // allowed; the short-circuit order means the API-gated calls run only on API 26 or higher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && this.config.isPipEnabled()
                && this.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && this.appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Binder.getCallingUid(), packageName) == AppOpsManager.MODE_ALLOWED;
    }
    /**
     * Returns if popout is enabled
     *
     * @return if popout is enabled
     */
    public boolean isPopoutEnabled() {
        return this.config.isPopoutEnabled();
    }
    /**
     * Looks up the optional growth manager if its class is present.
     */
    public void initGrowthManager() {
        // Probes the class first, so a missing growth library leaves the field null instead of
        // failing construction.
        try {
            Class.forName("com.valsatec.mobile.growth.verizonmediagrowth.GrowthManager");
            growthManager = GrowthManager.INSTANCE;
                 } catch (ClassNotFoundException e) {
            e.toString();
        }
    }
    /**
     * Returns the value of field 'isPlaybackTrackingEnabled'.
     *
     * @return the value of field 'isPlaybackTrackingEnabled'.
     */
    public boolean isPlaybackTrackingEnabled() {
        return this.config.isPlaybackTrackingEnabled();
    }
    /**
     * Returns true if do-not-sell is enforced: the CCPA third-party check is on.
     */
    public boolean isDoNotSellEnforced() {
        return this.config.isCcpaEnabled();
    }

}
