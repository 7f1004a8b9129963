/*
 * Supplies the video SDK's feature flags, endpoint URLs, timeouts and player tuning values, read
 * from a remote config manager with hard-coded fallbacks. The constructor configures the shared
 * ConfigManager, registers a listener and starts setup. The listener passes a successful setup on
 * to the caller's ConfigSetupListener. Getters read through getOathConfig, which caches the
 * "vsdk-android" domain config on first use, and the resolve* helpers let the app config override
 * that domain value. A few values take in-memory overrides from setters, and useExoplayer2 adds a
 * per-package gatekeeper lookup on top of the normal resolution.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import com.yahoo.otterdroid.R;

import app.config2.ConfigListener;
import app.log.RateLimitConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OathFeatureProvider extends FeatureProvider {
    private static final String TAG = FeatureProvider.class.getSimpleName();
    /**
     * Domain name that getOathConfig asks the manager for; every domain-level key in this class is
     * read from that one Config.
     */
    private static final String DOMAIN = "vsdk-android";
    /**
     * Assigned on the first getOathConfig call; nothing in this class resets it, so every later
     * read goes through the same Config object.
     */
    private Config mCachedOathConfig;
    private ConfigManager oathConfigManager;
    private ConfigSetupListener mConfigSetupListener;
    /**
     * Set on the first read made before setup finished, so that check fires at most once per
     * instance.
     */
    private boolean mComplainedAlready;
    /**
     * Holds the comscore logger URL after its first lookup; null means it has not been read yet.
     */
    private String mCachedComscoreUrl = null;
    /**
     * When non-empty, returned by getVideoEndPointBaseUrl in place of any config value; null or ""
     * falls through to config.
     */
    private String sapiStreamsUrlOverride;
    /**
     * When non-empty, returned by getRelatedVideoApiBaseUrl in place of any config value; null or
     * "" falls through to config.
     */
    private String relatedVideoApiBaseUrlOverride;
    /**
     * Tri-state override: null means "ask config", while TRUE or FALSE is returned by
     * isCorePlayerUiEnabled as-is.
     */
    private Boolean playerUiEnabled;
    private Boolean oppsEnabled;
    /**
     * Tri-state override for isOMEnabled, set through setOMEnabled; null means the config value is
     * used.
     */
    private Boolean omEnabled;
    private final static boolean DEFAULT_CACHE_DRM_KEYS = true;
    private final static int DEFAULT_MP4_CACHE_MB = 20;
    private final static boolean DEFAULT_ENFORCE_CYLALIX_WHITELIST = false;
    /**
     * 1048576 bytes, used by getMp4CacheSize to turn the configured megabyte count into bytes.
     */
    private static final int ONE_MB = 1024 * 1024;
    /**
     * Host application's package name, matched against the "site" keys of gatekeeper entries.
     */
    private String applicationPackage;
    private final Context mContext;

    /**
     * The listener and mConfigSetupListener are both in place before setup() is called, so a
     * completion reported by setup can reach the callback.
     */
    public OathFeatureProvider(final Context context, ConfigSetupListener configSetupListener) {
        mContext = context;
        oathConfigManager = ConfigManager.getInstance(context);
        // 10 minutes is 600000 ms, the shortest gap the manager is told to allow between remote
        // fetches.
        oathConfigManager.setMinimumFetchInterval(TimeUnit.MINUTES.toMillis(10));
        oathConfigManager.setIsDebug(true);
        oathConfigManager.registerListener(new OathConfigManagerListener());
        mConfigSetupListener = configSetupListener;

        oathConfigManager.setup();
        // Taken from the application context, so it is the app's package whichever Context was
        // passed in.
        applicationPackage = context.getApplicationContext().getPackageName();
    }

    /**
     * Delegates first, so setup has already been started on the manager before the sdk id and
     * version are registered with it.
     */
    public OathFeatureProvider(Context context, ConfigSetupListener configSetupListener, String sdkId, String version) {
        this(context, configSetupListener);
        oathConfigManager.registerSdkIntoYconfig(sdkId, version);
    }

    @VisibleForTesting
    ConfigManager getOathConfigManager() {
        return oathConfigManager;
    }

    /**
     * Inner (non-static) class so it can read mConfigSetupListener from the enclosing provider.
     * Only onSuccess does anything; onUpdate is empty.
     */
    class OathConfigManagerListener implements ConfigListener {

        private OathConfigManagerListener() {
        }

        @Override
        public void onSuccess() {
            // The ConfigSetupListener may be null, in which case a successful setup is simply not
            // reported.
            if (mConfigSetupListener != null) {
                mConfigSetupListener.onComplete();
            }

        }

        @Override
        public void onUpdate() {

        }

        @Override
        public void onError(ConfigManagerError error) {
            new RuntimeException(error.toString());
        }
    }

    /**
     * Reads made before setup finishes are not blocked; they still fetch and cache the domain
     * config with the local-cache policy, and the flag only records that such an early read
     * happened.
     */
    public Config getOathConfig() {
        if (!isConfigEnabled() && !mComplainedAlready) {
            // Config is being read before setup has finished
            new IllegalAccessError();
            mComplainedAlready = true;
        }
        if (mCachedOathConfig == null) {
            mCachedOathConfig = oathConfigManager.getDomainConfig(DOMAIN, Config.CachePolicy.UseLocalCacheNoDisqualification);
        }

        return mCachedOathConfig;
    }

    /**
     * A non-empty override wins outright. Otherwise resolveString is used, with the bundled
     * sapi_base_url string resource as the last fallback.
     */
    @Override
    public String getVideoEndPointBaseUrl() {
        if (!TextUtils.isEmpty(sapiStreamsUrlOverride))
            return sapiStreamsUrlOverride;
        return resolveString("sapi_base_url", mContext.getString(R.string.sapi_base_url));
    }

    @Override
    public void setSapiStreamsUrlOverride(String sapiStreamsUrlOverride) {
        this.sapiStreamsUrlOverride = sapiStreamsUrlOverride;
    }

    @Override
    public void setRelatedVideoApiBaseUrlOverride(String relatedVideoApiBaseUrlOverride) {
        this.relatedVideoApiBaseUrlOverride = relatedVideoApiBaseUrlOverride;
    }

    @Override
    public String getBaseEndpointUrl() {
        Uri uri = Uri.parse(getVideoEndPointBaseUrl());
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * Same precedence as getVideoEndPointBaseUrl: a non-empty override, then app config, then
     * domain config, then the string resource.
     */
    @Override
    public String getRelatedVideoApiBaseUrl() {
        if (!TextUtils.isEmpty(relatedVideoApiBaseUrlOverride))
            return relatedVideoApiBaseUrlOverride;
        return resolveString("related_video_api_base_url", mContext.getString(R.string.related_video_api_base_url));
    }

    @Override
    public int getLoadVideoRetryCounter() {
        return getOathConfig().getInt("Non Fatal Error", 3);
    }

    @Override
    public String getSapiUserAgent() {
        // Returns the template as-is; the default keeps a %s slot for the Android version, which
        // is not filled here.
        return getOathConfig().getString(
                "sapi_user_agent",
                "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)");
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return getOathConfig().getBoolean("sapi_user_agent_override_disabled", false);
    }

    @Override
    public String getNewSapiUserAgent() {
        // The default template has two %s slots, and neither is substituted by this method.
        return getOathConfig().getString(
                "new_sapi_user_agent",
                "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)");
    }

    @Override
    public String getQueryParamForImpressionPixel() {
        return getOathConfig().getString("query_param_for_impression_pixel_ads", "5");
    }

    @Override
    public String getImpressionPixelHostUrl() {
        return getOathConfig().getString("impression_pixel_host_url_ads", "log.adaptv.advertising.com");
    }

    @Override
    public String getComscoreLogUrl() {
        // Looked up only once per instance, so a config value that arrives after the first call is
        // not picked up by this getter.
        if (mCachedComscoreUrl == null) {
            mCachedComscoreUrl = getOathConfig().getString("comscore_url_logger", "https://sb.scorecardresearch.com/p2");
        }
        return mCachedComscoreUrl;
    }

    @Override
    public int getNflFreeUserPeriod() {
        // Defaults are 240 for the free period and 3600 for the premium and onloader periods
        // below; units are whatever the consumers assume.
        return getOathConfig().getInt("nfl_period_user_free", 4 * 60);
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return getOathConfig().getInt("nfl_period_user_premium", 60 * 60);
    }

    @Override
    public int getNflOnloaderPeriod() {
        return getOathConfig().getInt("nfl_period_onloader", 60 * 60);
    }

    @Override
    public String getNflPrerollUrl() {
        // The bracketed tokens such as [PLATFORM] and [CHANNEL_ID] are returned literally;
        // substitution is left to callers.
        return getOathConfig().getString("nfl_url_preroll", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflLoaderUrl() {
        return getOathConfig().getString("nfl_url_loader", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public String getNflClubsUrl() {
        return getOathConfig().getString("nfl_url_clubs", "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]");
    }

    @Override
    public long getAdWifiTimeout() {
        return getOathConfig().getLong("ad_timeout_wifi", 8000);
    }

    @Override
    public long getAdCellTimeout() {
        return getOathConfig().getLong("ad_timeout_cell", 12000);
    }

    /**
     * The interval comes from the domain config only, while the two counts also honour app config
     * through resolveInt. Any exception while building the object yields the no-argument
     * RateLimitConfig. The default interval of 1800 seconds is 30 minutes.
     */
    @Override
    public RateLimitConfig getTinyRateLimitingLoggerConfig() {
        try {
            return new RateLimitConfig(
                    getOathConfig().getLong("tiny_logger_time_interval_seconds", 1800L),
                    resolveInt("tiny_logger_max_logs_per_time_interval", 5),
                    resolveInt("tiny_logger_max_per_stack_trace_per_time_interval", 2));
        } catch (Exception e) {
            return new RateLimitConfig();
        }
    }

    @Override
    public int getNetworkPolicyMaxRetries() {
        return resolveInt("network_policy_max_retries", 3);
    }

    @Override
    public long getNetworkPolicyConnectTimeoutMs() {
        return getOathConfig().getLong("network_policy_connect_time_out_ms", 10_000L);
    }

    @Override
    public long getNetworkPolicyReadTimeoutMs() {
        return getOathConfig().getLong("network_policy_read_time_out_ms", 10_000L);
    }

    @Override
    public String getLogVideoDirectUrl() {
        return resolveString("log_video_direct_url", mContext.getString(R.string.log_video_direct_url));
    }

    @Override
    public boolean useTextureViewWithExoplayer() {
        return getOathConfig().getBoolean("use_texture_view_exoplayer", true);
    }

    @Override
    public int getSapiTimeoutMs() {
        return getOathConfig().getInt("sapi_timeout_ms", 3000);
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        return getOathConfig().getInt("sapi_minimum_retry_interval_ms", 5000);
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        return getOathConfig().getInt("buffer_timeout_before_auto_retry_ms", 30000);
    }

    /**
     * The key depends on useExoplayer2, so this goes through the gatekeeper lookup. With the
     * default true it reads exoplayer2_error_timeout_ms (30000); otherwise error_timeout_ms
     * (60000).
     */
    @Override
    public int getErrorTimeout() {
        return useExoplayer2() ?
                getOathConfig().getInt("exoplayer2_error_timeout_ms", 30000) :
                getOathConfig().getInt("error_timeout_ms", 60000);
    }

    @Override
    public int getSapiBackoffMultiplier() {
        return getOathConfig().getInt("sapi_backoff_multiplier", 2);
    }

    @Override
    public int getSapiFailoverThreshold() {
        return getOathConfig().getInt("sapi_failover_threshold", 3);
    }

    /**
     * The config value is a JSON object keyed by the failed URL. For example, with {"a":"b"} a
     * failedUrl of "a" returns "b". An unknown key (optString) or a missing object both give "".
     */
    @Override
    public String getSapiFailoverUrl(final String failedUrl) {
        JSONObject json = getOathConfig().getJsonObject("sapi_failover_uuids");
        if (json != null) {
            return json.optString(failedUrl);
        } else {
            return "";
        }
    }

    @Override
    public boolean useHlsPre() {
        // resolveBoolean lets the app config override the domain config, which overrides the
        // literal default.
        return resolveBoolean("use_hlspre", false);
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return resolveInt("exo_switchmanager_timer_interval_ms", 1000);
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return resolveBoolean("use_custom_bandwidthmeter", true);
    }

    @Override
    public boolean useCustomLoadControl() {
        return resolveBoolean("use_custom_loadcontrol",true);
    }

    @Override
    public boolean useCustomAdaption() {
        return resolveBoolean("use_custom_adaption", true);
    }

    @Override
    public int getExoCollectionInterval() { return resolveInt("exo_collection_interval_ms", 100); }

    @Override
    public int getExoMaxInitialBitrate() {
        return resolveInt("exo_max_initial_bitrate_bps",800000);
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        return resolveInt("exo_min_dur_quality_increase_ms", 6000);
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return resolveInt("exo_min_dur_quality_increase_after_rebuffer_ms",20000);
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return resolveInt("exo_max_dur_quality_decrease_ms", 10000);
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        return resolveInt("min_duration_to_retai_after_discard_ms", 25000);
    }

    @Override
    public float getExoBandwidthFactor() {
        // 0.75 by default, read through resolveFloat, so both config layers can replace it.
        return resolveFloat("bandwidth_factor", 0.75f);
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        return resolveInt("bm_sample_queue_length", 30);
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return resolveInt("bm_instance_sample_queue_length", 5);
    }

    @Override
    public int getExoMinBufferMs() {
        return resolveInt("exo_min_buffer_ms", 15000);
    }

    @Override
    public int getExoMaxBufferMs() {
        return resolveInt("exo_max_buffer_ms", 30000);
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        return resolveInt("exo_buffer_for_playback_ms", 100);
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return resolveInt("exo_buffer_for_playback_after_rebuffer_ms", 5000);
    }

    @Override
    public int getExoOkhttpRetryCount() {
        return getOathConfig().getInt("exo_okhttp_retry_count", 6);
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        return getOathConfig().getInt("exo_okhttp_read_timeout_ms", 10000);
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        return getOathConfig().getInt("exo_okhttp_connect_timeout_us", 10000);
    }

    // Gatekeeper lookup: a site entry matching the package wins, otherwise an "all" entry applies,
    // otherwise the regular config value is used.
    private boolean getBoolean(String key, boolean defaultValue, String applicationPackage) {
        // The gatekeeper is consulted only when enable_gatekeeper is true in the domain config;
        // the app config is not checked for this switch.
        if (getOathConfig().getBoolean("enable_gatekeeper", false)) {
            JSONObject gatekeeper = getOathConfig().getJsonObject("gatekeeper");
            if (gatekeeper != null) {
                Iterator<String> iterator = gatekeeper.keys();
                // Scans every top-level gatekeeper key, comparing it to the requested feature key
                // without regard to case.
                while (iterator != null && iterator.hasNext()) {
                    String featureKey = iterator.next();
                    if (featureKey.equalsIgnoreCase(key)) {
                        try {
                            JSONObject objSite = (JSONObject) gatekeeper.get(key);
                            if (objSite != null && objSite.has("site")) {
                                JSONObject site = objSite.getJSONObject("site");
                                boolean hasAllEntry = false;
                                if (site != null) {
                                    Iterator<String> siteKeyIterator = site.keys();
                                    while (siteKeyIterator != null && siteKeyIterator.hasNext()) {
                                        String siteKey = siteKeyIterator.next();
                                        // A package match returns at once, while "all" is only
                                        // remembered, so a package entry wins whatever its
                                        // position. Example: site {"all": false, "com.x": true}
                                        // gives true for package com.x and false for any other
                                        // package.
                                        if (siteKey.equalsIgnoreCase(applicationPackage)) {
                                            return site.getBoolean(siteKey);
                                        }
                                        if ("all".equalsIgnoreCase(siteKey)) {
                                            hasAllEntry = true;
                                        }
                                    }
                                }
                                // Reached only when no site key matched the package; a site object
                                // with neither entry falls through to the normal lookup.
                                if (hasAllEntry) {
                                    return site.getBoolean("all");
                                }
                            }
                        } catch (JSONException e) {
                            // malformed gatekeeper entry, fall back to the regular config value
                        }
                    }
                }
            }
        }

        // Used when the gatekeeper is off or absent, when no feature key matches, or when no
        // usable site entry exists.
        return resolveBoolean(key, defaultValue);
    }

    @Override
    public boolean useExoplayer2() {
        // Passes the stored application package, so each host app can be switched on or off
        // separately by the gatekeeper.
        return getBoolean("use_exoplayer2", true, applicationPackage);
    }

    @Override
    public int getAbrAnalyticsMode() {
       return getOathConfig().getInt("abr_analytics_mode", 0);
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return  resolveBoolean("enable_ads_lighbox", false);
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return  resolveBoolean("enable_ads_smarttop", false);
    }

    @Override
    public boolean isPopoutEnabled() {
        return  resolveBoolean("PopOutEnabled", false);
    }

    @Override
    public boolean isCastEnabled() {
        return resolveBoolean("enable_cast", false);
    }

    @Override
    public boolean isLightrayEnabled() {
        return  resolveBoolean("enable_lightray", true);
    }

    @Override
    public boolean isGdprEnabled() {
        return resolveBoolean("enable_gdpr_check", true);
    }

    @Override
    public boolean isCCPAEnabled() {
        return resolveBoolean("enable_ccpa3p_check", false);
    }

    @Override
    public boolean isFMP4Enabled() {
        return resolveBoolean("enable_fmp4", true);
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        // Integer.MAX_VALUE as the default means no bitrate cap unless config supplies one; the
        // same holds for the three limits below.
        return resolveInt("max_bit_rate_cell_content", Integer.MAX_VALUE);
    }

    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        return resolveInt("max_bit_rate_wifi_content", Integer.MAX_VALUE);
    }
    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return  resolveInt("max_bit_rate_cell_ads", Integer.MAX_VALUE);
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return resolveInt("max_bit_rate_wifi_ads", Integer.MAX_VALUE);
    }


    @Override
    public boolean isCorePlayerUiEnabled() {

        // A non-null override set through setCorePlayerUiOverride skips config entirely.
        return playerUiEnabled == null ? resolveBoolean("new_player_ui_enabled", false) : playerUiEnabled;
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return resolveBoolean("core_telemetry_enabled", false);
    }

    @Override
    public boolean isComScoreEnabled() {
        return resolveBoolean("comscore_enabled", false);
    }

    @Override
    public boolean isDRMEnabled() {
        return resolveBoolean("drm_enabled", true);
    }

    @Override
    public boolean isPipEnabled() {
        return resolveBoolean("pip_enabled", false);
    }

    @Override
    public boolean isPririTraManagerEnabled() {
        return resolveBoolean("priritraManager_enabled", false);
    }

    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return resolveBoolean("network_call_inst_enabled", false);
    }

    @Override
    public boolean isOpssEnabled() {
        return resolveBoolean("enable_opss", true);
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return resolveBoolean("360_video_surface_enabled", false);
    }

    @Override
    public boolean isConfigEnabled() {
        // Reflects the manager's setup state; getOathConfig uses it to detect reads that happen
        // before setup is done.
        return oathConfigManager.isSetupFinished();
    }

    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return resolveBoolean("analytics_nielsen_enabled", true);
    }

    @Override
    public boolean isOMEnabled() {
        // A value set through setOMEnabled stays in force for the life of this instance; nothing
        // in this class clears it back to null.
        return omEnabled == null ? resolveBoolean("om_enabled", true) : omEnabled;
    }

    @Override
    public void setOMEnabled(boolean value) {
        omEnabled = value;
    }

    @Override
    public boolean cacheDRMKeys() {
        return resolveBoolean("cache_drm_keys", DEFAULT_CACHE_DRM_KEYS);
    }

    @Override
    public int getMp4CacheSize() {
        // Default is 20 * 1048576 = 20971520 bytes. The product is int arithmetic, so a configured
        // value of 2048 or more exceeds the int range and wraps.
        return ONE_MB * resolveInt("mp4_cache_mb", DEFAULT_MP4_CACHE_MB);
    }

    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return resolveBoolean("retain_back_buffer_from_keyframe", false);
    }

    @Override
    public void setCorePlayerUiOverride(Boolean enabled) {
        // Passing null clears the override, so isCorePlayerUiEnabled reads config again.
        playerUiEnabled = enabled;
    }

    /**
     * The domain value becomes the default for the app-config lookup. Example: default false and
     * domain true, with app config unset, gives true; if app config sets false, the result is
     * false.
     */
    private boolean resolveBoolean(final String key, boolean def) {
        def = getOathConfig().getBoolean(key, def);
        return oathConfigManager.getAppConfig().getBoolean(key, def);
    }

    private int resolveInt(final String key, int def) {
        def = getOathConfig().getInt(key, def);
        return oathConfigManager.getAppConfig().getInt(key, def);
    }

    private float resolveFloat(final String key, float def) {
        def = getOathConfig().getFloat(key, def);
        return oathConfigManager.getAppConfig().getFloat(key, def);
    }

    private String resolveString(final String key, String def) {
        def = getOathConfig().getString(key, def);
        return oathConfigManager.getAppConfig().getString(key, def);
    }


    @Override
    public String getCylaLixWhitelist() {
        // The default is a JSON document, returned as text; parsing is left to the caller.
        return getOathConfig().getString("cylalix_whitelist",
                "{\n" +
                "\"cylalix_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                "}");
    }

    @Override
    public boolean enforceCylaLixWhitelist() {
        return resolveBoolean("enforce_cylalix_whitelist", DEFAULT_ENFORCE_CYLALIX_WHITELIST);
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        return resolveBoolean("live_scrubbing_allowed", false);
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return resolveBoolean("force_live_scrubbing_allowed", false);
    }

    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return resolveBoolean("isAnalyticsViaPlayerTelemetry", true);
    }

    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        // Starts as an empty list, which is returned when the config string is empty or parsing
        // yields null.
        List<String> surfaceWorkaroundWhiteList = new ArrayList<>();
        String whiteList = getOathConfig().getString("surface_workaround_device_whitelist",
                "{\n" +
                "\"surface_workaround_device_whitelist\": [\n" +
                "\"beyond1q\",\n" +
                "\"starqlteue\"\n" +
                "]\n" +
                "}");
        // An empty config value skips parsing and returns the empty list.
        if (!TextUtils.isEmpty(whiteList)) {
            List<String> parsedList =  getParsedWhitelistFromJson(whiteList);
            if (parsedList != null) {
                surfaceWorkaroundWhiteList = parsedList;
            }
        }
        return surfaceWorkaroundWhiteList;
    }

    /**
     * Gson maps the text onto DeviceWhiteList, and its getWhiteList result is returned. Malformed
     * JSON gives an empty list, while a null from getWhiteList is passed back, which
     * getSurfaceWorkaroundDeviceList turns into the empty list.
     */
    private List<String> getParsedWhitelistFromJson(String whitelist) {
        Gson gson = new Gson();
        List<String> parsedWhitelist;
        try {
            DeviceWhiteList deviceWhiteList = gson.fromJson(whitelist, DeviceWhiteList.class);
            parsedWhitelist = deviceWhiteList.getWhiteList();
        } catch (JsonSyntaxException e) {
            parsedWhitelist = new ArrayList<>();
        }
        return parsedWhitelist;
    }
}
