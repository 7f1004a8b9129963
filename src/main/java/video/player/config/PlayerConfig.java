/*
 * Supplies video player settings from a remote config manager that the constructor obtains; each
 * setting has a fixed key and a hard-coded default. The constructor keeps the manager's short
 * refresh interval between 5 minutes and 1 hour and turns off its retries. It then registers an
 * inner listener, stores the completion callback, and calls refresh and setup, in that order. Most
 * getters go through getString, getInt, getLong or getBoolean: these read the lazily cached
 * "vsdk-android" Config first, then pass that result as the default to a read of the manager's own
 * config. Some getters read only the cached Config, and two parse JSON lists with Gson.
 */
package video.player.config;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.google.gson.Gson;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManagerError;

import app.config.fetch.ConfigManagerImpl;
import app.config.fetch.ConfigSettings;
import app.config2.ConfigManager;
import app.config2.ConfigManagerListener;
import app.log.RateLimitConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * An AbstractVideoConfig that reads its values from the "vsdk-android" config;
 * each value read there can still be overridden by the manager's own config.
 */
public class PlayerConfig extends AbstractVideoConfig {
    /**
     * Built from the parent class, so the tag reads "AbstractVideoConfig" rather than this class's
     * name.
     */
    public static final String TAG = AbstractVideoConfig.class.getSimpleName();
    /**
     * Set by the constructor and read by ConfigListener when a callback arrives; it may be null if
     * the constructor was given null, which the callbacks check.
     */
    public AbstractVideoConfig.CompletionListener listener;

    @Override
    public String U() {
        // Reads only the cached "vsdk-android" Config, not the manager's own config that getString
        // also consults.
        return getConfig().k("w3s_service_url", "wss://w3s.vp.vendor.example/sync/");
    }

    /**
     * Non-static, so each callback reads the outer listener field at the time it fires. onSuccess
     * does nothing, so completion is signalled only on update or on error.
     */
    public class ConfigListener implements ConfigManagerListener {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onUpdate() {
            if (listener != null) {
                listener.onComplete();
            }
        }

        @Override
        public void onError(final ConfigManagerError error) {
            // An error still signals completion, so whoever waits on the callback is released in
            // both outcomes.
            if (listener != null) {
                listener.onComplete();
            }
            new RuntimeException(error.toString());
        }
    }

    /**
     * Obtained per context from getInstance; the constructor, getConfig and b0 cast it to
     * ConfigManagerImpl to reach its settings and initialized flag.
     */
    public ConfigManager client;
    /**
     * While true, d0 asks the config for "drm_enabled". Once false, d0 returns false without
     * reading config.
     */
    public boolean drmEnabled = true;

    /**
     * Filled on the first getConfig call and reused afterwards; nothing in this class resets it.
     */
    public Config config;
    /**
     * Makes the not-yet-initialized branch in getConfig run at most once per instance.
     */
    public boolean warned;

    public PlayerConfig(
            final Context context,
            final AbstractVideoConfig.CompletionListener l,
            final String appId,
            final String siteId) {
        client = ConfigManager.getInstance(context);
        // Short refresh interval, kept between 5 minutes and 1 hour.
        final long intervalMs = TimeUnit.MINUTES.toMillis(10);
        final ConfigSettings settings = ((ConfigManagerImpl) client).settings;
        // Worked case: 10 minutes is 600000 ms, which is neither above 3600000 nor below 300000,
        // so the third branch stores 600000 unchanged.
        if (intervalMs > 3600000L) {
            settings.serviceIntervalShort = 3600000L;
        } else if (intervalMs < 300000L) {
            settings.serviceIntervalShort = 300000L;
        } else {
            settings.serviceIntervalShort = intervalMs;
        }
        ((ConfigManagerImpl) client).settings.serviceDisableRetries = true;
        client.addListener(new ConfigListener());
        // Assigned before refresh and setup are called, so callbacks arriving after those calls
        // find it set.
        listener = l;
        client.refresh();
        context.getApplicationContext().getPackageName();
        client.setup(appId, siteId);
    }

    @Override
    public boolean S() {
        return getBoolean("use_server_sync", true);
    }

    @Override
    public int o() {
        return getInt("exo_max_initial_bitrate_bps", 800_000);
    }


    @Override
    public int n() {
        return getInt("exo_max_dur_quality_decrease_ms", 10_000);
    }

    @Override
    public int p() {
        return getInt("exo_min_buffer_ms", 15_000);
    }

    @Override
    public int m() {
        return getInt("exo_buffer_for_playback_ms", 100);
    }

    @Override
    public int l() {
        return getInt("exo_buffer_for_playback_after_rebuffer_ms", 5_000);
    }

    @Override
    public int u() {
        return getInt("exo_switchmanager_timer_interval_ms", 1_000);
    }

    @Override
    public boolean Z() {
        return getBoolean("enable_cast", false);
    }

    @Override
    public boolean c0() {
        return getBoolean("new_player_ui_enabled", false);
    }

    @Override
    public int x() {
        // Converts megabytes to bytes: the default 20 gives 20 * 1024 * 1024 = 20971520. A
        // configured value of 2048 or more exceeds int range and wraps.
        return getInt("mp4_cache_mb", 20) * 1024 * 1024;
    }

    @Override
    public long y() {
        return getLong("network_policy_connect_time_out_ms", 10_000L);
    }

    @Override
    public long A() {
        return getLong("network_policy_read_time_out_ms", 10_000L);
    }

    @Override
    public int z() {
        return getInt("network_policy_max_retries", 3);
    }

    @Override
    public int g() {
        // Reads only the cached Config, skipping the manager-config step that getInt adds.
        return getConfig().h("buffer_timeout_before_auto_retry_ms", 30_000);
    }

    @Override
    public float i() {
        float DEFAULT = 0.75f;
        // Same two-step chain as getInt, written inline for a float: the cached Config's result
        // becomes the default for the manager's config.
        final float d = getConfig().g("bandwidth_factor", DEFAULT);
        return client.getConfig().g("bandwidth_factor", d);
    }

    @Override
    public int q() {
        return getInt("exo_min_dur_quality_increase_ms", 6_000);
    }

    @Override
    public int r() {
        return getInt("exo_min_dur_quality_increase_after_rebuffer_ms", 20_000);
    }

    @Override
    public int k() {
        return getInt("bm_sample_queue_length", 30);
    }

    @Override
    public int j() {
        return getInt("bm_instance_sample_queue_length", 5);
    }

    @Override
    public String e() {
        String url = TextUtils.isEmpty(null)
                ? getString("sapi_base_url", "https://video-api.yql.vendor.example/v1/video/sapi/streams/%s") : null;
        Uri u = Uri.parse(url);
        String siteId = u.getScheme() + "://" + u.getAuthority();
        return siteId;
    }


    @Override
    public String f() {
        return getString("sapi_host_prefix", "video-api");
    }

    @Override
    public String G() {
        // Returns the JSON text unparsed: one object whose array sits under the same key name.
        return getConfig().k("cylalix_whitelist",
                "{\n\"cylalix_whitelist\": [\n\"moatads.com\",\n\"adsafeprotected.com\",\n\"measuread.com\",\n\"voicefive.com\",\n\"doubleverify.com\"\n]\n}");
    }

    @Override
    public String P() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return getString("thunderball_breaks_endpoint", "http://127.0.0.1:8089/v1/video/breaks?resolve=preroll");
    }

    @Override
    public String O() {
        return getString("thunderball_ads_endpoint", "http://127.0.0.1:8089/v1/video/ads");
    }

    @Override
    public String N() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return getString("thunderball_adBreaks_endpoint", "http://127.0.0.1:8089/v1/video/adbreaks?resolve=preroll");
    }

    @Override
    public String H() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return getString("related_video_api_base_url",
                "https://video-api.yql.vendor.example/v1/video/alias/channels/wf-channel=related-videos");
    }

    @Override
    public RateLimitConfig R() {
        try {
            // The three values are the interval length in seconds (default 1800), logs allowed per
            // interval (default 5) and logs per stack trace per interval (default 2). Any
            // exception while reading them or building the object falls back to the no-argument
            // RateLimitConfig.
            return new RateLimitConfig(
                    getLong("tiny_logger_time_interval_seconds", 1800L),
                    getInt("tiny_logger_max_logs_per_time_interval", 5),
                    getInt("tiny_logger_max_per_stack_trace_per_time_interval", 2));
        } catch (Exception e) {
            return new RateLimitConfig();
        }
    }

    @Override
    public Long Q() {
        // The long from getLong is autoboxed to match the Long return type.
        return getLong("timeout_duration_ms", 3_000L);
    }

    @Override
    public int t() {
        return getConfig().h("exo_okhttp_connect_timeout_us", 10_000);
    }

    @Override
    public boolean b0() {
        // Reports the same initialized flag that getConfig checks before its one-time warning.
        final ConfigManagerImpl cc = (ConfigManagerImpl) client;
        return cc.initialized;
    }

    @Override
    public String h() {
        return getConfig().k("domain_cookie_extraction",
                "{\n\"domain_cookie_extraction\": [\n\"http://www.vendor.example\"\n]\n}");
    }

    @Override
    public long d() {
        return getLong("player_android_sync_latency_offset_ms", 2_000L);
    }

    @Override
    public String B() {
        return getConfig().k("new_sapi_user_agent",
              "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 VendorMobileScreen/74 (Android Screen; 1.0.0)");
    }

    @Override
    public boolean V() {
        return getBoolean("360_video_surface_enabled", false);
    }

    @Override
    public boolean d0() {
        // Result is the config's "drm_enabled" value, defaulting to true, only while the
        // drmEnabled field is true; otherwise false without a config read.
        if (drmEnabled) {
            return getBoolean("drm_enabled", true);
        }
        return drmEnabled;
    }

    @Override
    public boolean a() {
        return getBoolean("cache_drm_keys", true);
    }

    @Override
    public int v() {
        // Key is passed exactly as written, spaces included, to the cached Config only.
        return getConfig().h("Non Fatal Error", 3);
    }

    @Override
    public int s() {
        return getInt("min_duration_to_retai_after_discard_ms", 25_000);
    }

    @Override
    public List<String> D() {
        List<String> ntpServerList = new ArrayList<>();

        // The value is JSON text with the server names under "ntp_server_list"; the default yields
        // a one-element list.
        String ntpServerListValue = getConfig().k("ntp_server_list", "{\n\"ntp_server_list\": [\n\"time.ops.vendor.example\"\n]\n}");
        // An empty value skips parsing, and the method returns the empty ArrayList created above.
        if (!TextUtils.isEmpty(ntpServerListValue)) {
            List<String> overrideNtpServerList = null;
            try {
                final Gson gson = new Gson();
                final Object parsed = gson.fromJson(ntpServerListValue, (Type) NtpConfig.class);
                final NtpConfig ntpConfig = (NtpConfig) Predicates.Y1(NtpConfig.class).cast(parsed);

                // A null parse result or an empty array gives an empty list. A missing array field
                // makes the length read throw, which the catch below also turns into an empty
                // list.
                if (ntpConfig == null || ntpConfig.ntpServerList.length == 0) {
                    overrideNtpServerList = new ArrayList<>();
                } else {
                    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot
                    // add to or remove from it.
                    overrideNtpServerList = Arrays.asList(ntpConfig.ntpServerList);
                }
            } catch (Exception e) {
                // Malformed JSON yields an empty list rather than the default servers, so this
                // method never returns null.
                overrideNtpServerList = new ArrayList<>();
            }

            if (overrideNtpServerList != null) {
                ntpServerList = overrideNtpServerList;
            }
        }
        return ntpServerList;
    }

    @Override
    public long E() {
        return getConfig().j("web_socket_server_connection_timeout_ms", 10_000L);
    }

    @Override
    public int I() {
        return getConfig().h("sapi_backoff_multiplier", 2);
    }

    @Override
    public int L() {
        return getConfig().h("sapi_minimum_retry_interval_ms", 5_000);
    }

    @Override
    public boolean r0() {
        return getBoolean("retain_back_buffer_from_keyframe", false);
    }

    @Override
    public boolean q0() {
        return getBoolean("PopOutEnabled", false);
    }

    @Override
    public boolean p0() {
        return getBoolean("pip_enabled", false);
    }

    @Override
    public boolean o0() {
        // Same cached-then-manager chain as getBoolean, written inline.
        boolean value = getConfig().a("analytics_pal_enabled", true);
        return client.getConfig().a("analytics_pal_enabled", value);
    }

    @Override
    public boolean m0() {
        return getBoolean("om_enabled", true);
    }

    @Override
    public boolean X() {
        return getBoolean("isAnalyticsViaPlayerTelemetry", true);
    }

    @Override
    public boolean i0() {
        return getBoolean("multi_display_check", true);
    }

    @Override
    public boolean k0() {
        return getBoolean("enable_comscore_new_impl", true);
    }

    @Override
    public boolean t0() {
        return getBoolean("use_hlspre", false);
    }

    @Override
    public boolean f0() {
        return getBoolean("enable_gdpr_check", true);
    }

    @Override
    public boolean Y() {
        return getBoolean("enable_ccpa3p_check", false);
    }

    @Override
    public boolean h0() {
        return getBoolean("live_scrubbing_allowed", false);
    }

    @Override
    public boolean W() {
        return getBoolean("enable_ads_lighbox", false);
    }

    @Override
    public boolean g0() {
        return getBoolean("enable_lightray", true);
    }

    @Override
    public boolean j0() {
        return getBoolean("network_call_inst_enabled", false);
    }

    @Override
    public boolean e0() {
        return getBoolean("enable_fmp4", true);
    }

    @Override
    public boolean l0() {
        return getBoolean("analytics_nielsen_enabled", true);
    }

    @Override
    public boolean b() {
        return getBoolean("force_live_scrubbing_allowed", false);
    }

    @Override
    public boolean a0() {
        return getBoolean("comscore_enabled", false);
    }

    @Override
    public int c() {
        // Reads only the cached Config; 0 is returned when it supplies no other value.
        return getConfig().h("abr_analytics_mode", 0);
    }

    @Override
    public String C() {
        return getString("uplynk_live_break_scheme", "urn:uplynk:ad-data:cylalix");
    }

    @Override
    public boolean n0() {
        return getBoolean("enable_opss", true);
    }

    @Override
    public String T() {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        return getString("sapi_base_url", "https://video-api.yql.vendor.example/v1/video/sapi/streams/%s");
    }

    @Override
    public List<String> M() {
        List<String> surfaceWorkaroundDeviceWhitelist = new ArrayList<>();

        // Parsed the same way as D: an empty value, null result, empty array or parse failure each
        // give an empty list; otherwise the list is fixed-size and backed by the array.
        String surfaceWorkaroundDeviceWhitelistValue = getConfig().k("surface_workaround_device_whitelist",
                "{\n\"surface_workaround_device_whitelist\": [\n\"beyond1q\",\n\"starqlteue\"\n]\n}");
        if (!TextUtils.isEmpty(surfaceWorkaroundDeviceWhitelistValue)) {
            List<String> overrideSurfaceWorkaroundDeviceWhitelist = null;
            try {
                final Gson gson = new Gson();
                final Object parsed = gson.fromJson(surfaceWorkaroundDeviceWhitelistValue, (Type) SurfaceWorkaroundConfig.class);
                final SurfaceWorkaroundConfig surfaceWorkaroundConfig =
                        (SurfaceWorkaroundConfig) Predicates.Y1(SurfaceWorkaroundConfig.class).cast(parsed);

                if (surfaceWorkaroundConfig == null || surfaceWorkaroundConfig.surfaceWorkaroundDeviceWhitelist.length == 0) {
                    overrideSurfaceWorkaroundDeviceWhitelist = new ArrayList<>();
                } else {
                    overrideSurfaceWorkaroundDeviceWhitelist = Arrays.asList(surfaceWorkaroundConfig.surfaceWorkaroundDeviceWhitelist);
                }
            } catch (Exception e) {
                overrideSurfaceWorkaroundDeviceWhitelist = new ArrayList<>();
            }

            if (overrideSurfaceWorkaroundDeviceWhitelist != null) {
                surfaceWorkaroundDeviceWhitelist = overrideSurfaceWorkaroundDeviceWhitelist;
            }
        }
        return surfaceWorkaroundDeviceWhitelist;
    }

    @Override
    public String F() {
        return getString("uplynk_live_break_scheme_old", "urn:uplynk:ad-data:preplay:v2");
    }

    @Override
    public boolean u0() {
        // Reads only the cached Config, not the manager's config.
        return getConfig().f("watch_together_allow_adding_to_xauth_header", true);
    }

    @Override
    public boolean s0() {
        boolean value = getBoolean("priritraManager_enabled", false);
        final CookieDomainConfig.Companion companion = CookieDomainConfig.Companion;
        // A non-null flag on the shared CookieDomainConfig instance replaces the value read from
        // config; a null flag leaves the config value in place.
        final Boolean srqEnabled = CookieDomainConfig.defaultInstance.enabled;
        if (srqEnabled != null) value = srqEnabled;
        return value;
    }

    @Override
    public String w() {
        return getString("log_video_direct_url", "bats.video.vendor.example");
    }

    public Config getConfig() {
        // Read before setup has finished: the error is only created, once, and not thrown.
        if (!((ConfigManagerImpl) client).initialized && !warned) {
            new IllegalAccessError();
            warned = true;
        }
        // Fetched with the UseLocalCacheNoDisqualification policy under "vsdk-android", then
        // cached in the field for every later call.
        if (config == null) {
            config = client.getConfigWithPolicy("vsdk-android", Config.CachePolicy.UseLocalCacheNoDisqualification);
        }
        return config;
    }

    /**
     * Two reads: the cached "vsdk-android" Config is read with the caller's default, and its
     * result becomes the default for the read from client.getConfig(). For example,
     * getString("sapi_host_prefix", "video-api") passes "video-api" into the first read and that
     * read's result into the second.
     */
    public final String getString(String key, String def) {
        String value = getConfig().k(key, def);
        return client.getConfig().k(key, value);
    }

    /**
     * Same two-step chain as getString, for int values; getLong and getBoolean below follow the
     * same order.
     */
    public final int getInt(String key, int def) {
        int value = getConfig().h(key, def);
        return client.getConfig().h(key, value);
    }

    public final long getLong(String key, long def) {
        final long value = getConfig().j(key, def);
        return client.getConfig().j(key, value);
    }

    public final boolean getBoolean(String key, boolean def) {
        final boolean value = getConfig().f(key, def);
        return client.getConfig().f(key, value);
    }

    @Override
    public int J() {
        // Reads only the cached Config; the default threshold is 3.
        return getConfig().h("sapi_failover_threshold", 3);
    }

    @Override
    public String K(String siteId) {
        // Returns "" both when there is no "sapi_failover_uuids" object and when the object has no
        // entry for siteId, since org.json's optString returns "" for a missing key.
        JSONObject uuidList = getConfig().e("sapi_failover_uuids");
        return uuidList != null ? uuidList.optString(siteId) : "";
    }
}
