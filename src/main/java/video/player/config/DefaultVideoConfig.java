/*
 * Supplies built-in fallback values for every abstract setting of AbstractVideoConfig. Most
 * getters return a fixed literal. getApiBaseUrl derives its value from the streams URL, and
 * isConfigFinished asks the SDK's feature manager at call time. The list getters build a new list
 * on every call, so a caller that edits the result does not change what later calls return. The
 * base class's own defaults are not overridden here, so the retry delays, privacy check, CCPA and
 * network instrumentation keep their base values.
 */
package video.player.config;

import android.net.Uri;

import app.log.RateLimitConfig;
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import java.util.ArrayList;
import java.util.List;

public class DefaultVideoConfig extends AbstractVideoConfig {


    /**
     * The ad load timeout and the ad timeout are both 10000 ms, which is 10 seconds.
     */
    @Override public long getAdLoadTimeoutMs() {
        return 10000;
    }

    @Override public long getAdTimeoutMs() {
        return 10000;
    }

    @Override public int getAbrAnalyticsMode() {
        return 0;
    }

    /**
     * This URL and getBreaksUrl share the same resolve=preroll query. They differ only in the path
     * segment, adbreaks versus breaks.
     */
    @Override public String getAdBreaksUrl() {
        return "https://video-api.media.example/v1/video/adbreaks?resolve=preroll";
    }

    /**
     * Returns a new empty list on each call, so by default there are no tracking domains.
     */
    @Override public List<String> getTrackingDomains() {
        return new ArrayList<String>();
    }

    @Override public String getAdsUrl() {
        return "https://video-api.media.example/v1/video/ads";
    }

    @Override public String getBatsHost() {
        return "bats.media.example";
    }

    @Override public String getBreaksUrl() {
        return "https://video-api.media.example/v1/video/breaks?resolve=preroll";
    }

    @Override public int getBreakTimeoutMs() {
        return 5000;
    }

    @Override public int getBandwidthMeterInstanceSampleQueueLength() {
        return 30;
    }

    /**
     * There are two separate queue lengths. The meter instance keeps 30 samples and this one keeps
     * 5.
     */
    @Override public int getBandwidthSampleQueueLength() {
        return 5;
    }

    @Override public float getBandwidthFactor() {
        return 0.75f;
    }

    /**
     * After a rebuffer, playback waits for 5000 ms of buffered media. That is 50 times the 100 ms
     * needed at first start.
     */
    @Override public int getBufferForPlaybackAfterRebufferMs() {
        return 5000;
    }

    @Override
    public int getBufferForPlaybackMs() {
        return 100;
    }

    /**
     * Buffering for 30000 ms, which is 30 seconds, triggers an automatic retry.
     */
    @Override public int getBufferTimeoutBeforeAutoRetryMs() {
        return 30000;
    }

    @Override public List<String> getCookieExtractionDomains() {
        return new ArrayList<String>();
    }

    /**
     * A JSON object whose key "domain_cookie_extraction" holds a single domain.
     * VideoConfig.loadCookies parses it with Gson into CookieDomain. Any edit must stay valid
     * JSON, or that load falls back to a default domain.
     */
    @Override public String getDomainCookieExtractionJson() {
        return "{\n"
                + "\"domain_cookie_extraction\": [\n"
                + "\"http://www.media.example\"\n"
                + "]\n"
                + "}";
    }

    @Override public int getConnectTimeoutMs() {
        return 10000;
    }

    @Override public String getCylalixAdDataUrn() {
        return "urn:uplynk:ad-data:cylalix";
    }

    /**
     * A JSON object whose key "cylalix_whitelist" holds five domains. Keep the commas and quotes
     * balanced when you add or remove an entry.
     */
    @Override public String getCylalixWhitelistJson() {
        return "{\n"
                + "\"cylalix_whitelist\": [\n"
                + "\"moatads.com\",\n"
                + "\"adsafeprotected.com\",\n"
                + "\"measuread.com\",\n"
                + "\"voicefive.com\",\n"
                + "\"doubleverify.com\"\n"
                + "]\n"
                + "}";
    }

    @Override public String getPreplayAdDataUrn() {
        return "urn:uplynk:ad-data:preplay:v2";
    }

    @Override public int getLoadVideoRetryCount() {
        return 3;
    }

    @Override public long getHeartbeatIntervalMs() {
        return 2000;
    }

    /**
     * 20971520 bytes is 20 × 1024 × 1024, which is 20 MiB.
     */
    @Override public int getMaxCacheSizeBytes() {
        return 20971520;
    }

    /**
     * The quality-switch windows are 10000 ms to decrease and 6000 ms to increase. After a
     * rebuffer the increase window is 20000 ms. After a discard, 25000 ms is retained.
     */
    @Override public int getMaxDurationForQualityDecreaseMs() {
        return 10000;
    }

    @Override public int getMinBufferMs() {
        return 15000;
    }

    @Override public int getMinDurationForQualityIncreaseMs() {
        return 6000;
    }

    @Override public int getMinDurationForQualityIncreaseAfterRebufferMs() {
        return 20000;
    }

    @Override public int getMinDurationToRetainAfterDiscardMs() {
        return 25000;
    }

    @Override public int getMaxInitialBitrate() {
        return 800000;
    }

    /**
     * Boxed as Long because the abstract method declares Long. The value is 3000 ms.
     */
    @Override public Long getInitialDelayMs() {
        return Long.valueOf(3000);
    }

    /**
     * Parses the same literal that getStreamsUrlTemplate returns and keeps only scheme + "://" +
     * authority, which drops the path and its %s placeholder. Both literals must change together,
     * or the API base and the stream URLs will point to different hosts.
     */
    @Override public String getApiBaseUrl() {
        Uri uri = Uri.parse("https://video-api.media.example/v1/video/sapi/streams/%s");
        return uri.getScheme() + "://" + uri.getAuthority();
    }

    /**
     * A new RateLimitConfig is made on each call, with whatever defaults its constructor sets.
     */
    @Override public RateLimitConfig getRateLimitConfig() {
        return new RateLimitConfig();
    }

    @Override public String getRelatedVideosUrl() {
        return "https://video-api.media.example/v1/video/alias/channels/wf-channel=related-videos";
    }

    @Override public long getReadTimeoutMs() {
        return 10000;
    }

    /**
     * The stream retry count is 2, while getMaxRetryAttempts and getLoadVideoRetryCount both
     * return 3. These are three separate settings.
     */
    @Override public int getRetryCount() {
        return 2;
    }

    @Override public int getMaxRetryAttempts() {
        return 3;
    }

    /**
     * String.format fills %s with the stream ID. For example, the ID "abc" turns the path's final
     * segment into streams/abc.
     */
    @Override public String getStreamsUrlTemplate() {
        return "https://video-api.media.example/v1/video/sapi/streams/%s";
    }

    @Override public int getSwitchManagerTimerIntervalMs() {
        return 1000;
    }

    @Override public String getServiceName() {
        return "video-api";
    }

    /**
     * Returns null, which signals to callers that per-ID stream URLs are not supported.
     */
    @Override public String getStreamUrlFor(String localId) {
        return null;
    }


    @Override public String getSyncUrl() {
        return "wss://sync.media.example/sync/";
    }


    /**
     * The template holds two %s placeholders, so String.format needs two arguments, which it
     * substitutes in order.
     */
    @Override public String getUserAgentTemplate() {
        return "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 MediaMobileScreen/74 (Android Screen; 1.0.0)";
    }

    @Override public boolean is360VideoEnabled() {
        return false;
    }

    @Override public boolean isAdLightboxEnabled() {
        return false;
    }

    @Override public boolean isAdPodEnabled() {
        return true;
    }

    @Override public boolean isAdSkipEnabled() {
        return true;
    }

    @Override public boolean isStreamingEnabled() {
        return true;
    }

    @Override public boolean isVideoPlayerEnabled() {
        return false;
    }

    @Override public boolean isPlaybackLogEnabled() {
        return false;
    }

    @Override public boolean isCaptionsEnabled() {
        return true;
    }

    @Override public boolean isCastSupported() {
        return false;
    }

    @Override public boolean isComScoreEnabled() {
        return false;
    }

    /**
     * The FeatureManager used here is the imported one from the unified player SDK. The
     * single-type import takes precedence over the FeatureManager class in this package.
     */
    @Override public boolean isConfigFinished() {
        // Finished once the remote "vsdk-android" config that UnifiedPlayerSdk's feature manager
        // fetches has finished its setup.
        FeatureManager featureManager = UnifiedPlayerSdk.instance.featureManager;
        // Returns false, rather than failing, while the SDK instance has no feature manager yet.
        return featureManager != null && featureManager.isConfigFinished();
    }

    @Override public boolean isCrashManagerEnabled() {
        return false;
    }

    @Override public boolean isDebugLogEnabled() {
        return false;
    }

    @Override public boolean isDrmEnabled() {
        return true;
    }

    @Override public boolean isDrmKeyCacheEnabled() {
        return false;
    }

    @Override public boolean isRetainBackBufferFromKeyframeEnabled() {
        return false;
    }

    /**
     * A new two-entry list is built on each call, so callers may modify it freely.
     */
    @Override public List<String> getSurfaceWorkaroundDeviceList() {
        List<String> deviceList = new ArrayList<String>();
        deviceList.add("beyond1q");
        deviceList.add("starqlteue");
        return deviceList;
    }

    @Override public boolean isDrmOfflineEnabled() {
        return false;
    }

    @Override public boolean isFmp4Enabled() {
        return false;
    }

    @Override public boolean isGdprEnabled() {
        return true;
    }

    @Override public boolean isHdrEnabled() {
        return true;
    }

    @Override public boolean isHlsEnabled() {
        return true;
    }

    @Override public boolean isLightrayEnabled() {
        return true;
    }

    @Override public boolean isNielsenEnabled() {
        return true;
    }

    @Override public boolean isOmEnabled() {
        return true;
    }

    @Override public boolean isPauseAdEnabled() {
        return false;
    }

    @Override public boolean isPipEnabled() {
        return false;
    }

    @Override public boolean isPopoutEnabled() {
        return false;
    }

    @Override public boolean isPlaybackTrackingEnabled() {
        return false;
    }

    @Override public boolean isPrefetchEnabled() {
        return false;
    }

    @Override public boolean isTelemetryEnabled() {
        return false;
    }

    /**
     * The preload count is 3.
     */
    @Override public int getPreloadCount() {
        return 3;
    }
}
