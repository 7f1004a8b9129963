package com.dratemex.mobile.client.android.videoconfig.config;

import app.log.RateLimitConfig;

import java.util.List;

/**
 * This simply describes all properties that you can set within feature provider. They can of course
 * have a default value hardcoded within the class.
 */
public abstract class FeatureProvider {

    /**
     * Callback with a single method, fired when configuration setup finishes.
     */
    public interface ConfigSetupListener {
        void onComplete();
    }

    /**
     * Format template: the single %s receives the video id, so callers must pass exactly one
     * argument to String.format.
     */
    protected static final String DEFAULT_SAPI_BASE_URL =
        "https://video-api.example/v1/video/sapi/streams/%s";
    protected static final String DEFAULT_LOG_VIDEO_DIRECT_URL = "bats.video.example";
    protected static final String DEFAULT_QUERY_PARAM_FOR_IMPRESSION_PIXEL_ADS = "5";
    protected static final String DEFAULT_IMPRESSION_PIXEL_HOST_URL_ADS = "log.ads.example";
    /**
     * Number of SAPI failures allowed before switching to the failover URL.
     */
    protected static final int DEFAULT_SAPI_FAILOVER_THRESHOLD = 3;
    protected static final String DEFAULT_RELATED_VIDEO_API_BASE_URL =
        "https://video-api.example/v1/video/alias/channels/wf-channel=related-videos";
    /**
     * Paired with the backoff multiplier of 2: starting from this 5000 ms, the waits grow to 10000
     * ms and then 20000 ms if the interval is multiplied after each failed call.
     */
    protected static final int DEFAULT_SAPI_MINIMUM_RETRY_INTERVAL_MS = 5000;
    protected static final int DEFAULT_SAPI_TIMEOUT_MS = 3000;
    protected static final int DEFAULT_SAPI_BACKOFF_MULTIPLIER = 2;
    /**
     * Format template with two %s slots, filled in order: the first with the Android version, the
     * second with the text that follows the Chrome token.
     */
    protected static final String DEFAULT_NEW_SAPI_USER_AGENT =
        "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s " +
            "Safari/537.36 ExampleVideoClient/74 (Android Screen; 1.0.0)";
    /**
     * Format template with one %s slot for the Android version; every other part, including the
     * device details at the end, is fixed text.
     */
    protected static final String DEFAULT_SAPI_USER_AGENT =
        "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile " +
            "Safari/537.36 ExampleVideoClient/74 (Android Screen; 1.0.0) " +
            "(hammerhead;LGE;Nexus 5;4.4/KRT16M)";
    protected static final boolean DEFAULT_SAPI_USER_AGENT_OVERRIDE_DISABLED =  false;
    protected static final int DEFAULT_BUFFER_TIMEOUT_BEFORE_AUTO_RETRY_MS = 30000;
    protected static final boolean DEFAULT_USE_EXOPLAYER2 = true;
    protected static final boolean DEFAULT_CUSTOM_LOADCONTROL = true;
    protected static final boolean DEFAULT_CUSTOM_BANDWIDTHMETER = true;
    protected static final boolean DEFAULT_CUSTOM_ADAPTION = true;

    // Buffer Param
    protected static final int EXO_MIN_BUFFER_MS = 15000;
    protected static final int EXO_MAX_BUFFER_MS = 30000;
    protected static final int EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    /**
     * Only 100 ms of media is needed to start playback, while resuming after a rebuffer needs 5000
     * ms.
     */
    protected static final int EXO_BUFFER_FOR_PLAYBACK_MS = 100;

    // Bandwidth param
    protected static final float EXO_BW_ADJUSTMENT_FACTOR = 0.75f;
    /**
     * Bits per second, so 800,000 equals 800 kbps; this is not in the kbps unit used by the
     * max-bitrate limits.
     */
    protected static final int EXO_MAX_INITIAL_BITRATE = 800_000;

    // Adaptation param
    protected static final int EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 10_000;
    protected static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 6_000;
    protected static final int EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25_000;
    protected static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS = 20_000;

    protected static final int EXO_OKHTTP_CONNECT_TIMEOUT_MS = 10_000;
    protected static final int EXO_OKHTTP_READ_TIMEOUT_MS = 10_000;
    protected static final int EXO_OKHTTP_RETRY_COUNT = 6;
    protected static final int EXO_SWITCHMANAGER_TIMER_INTERVAL_MS = 1000;

    protected static final boolean IS_ANALYTICS_WITH_PLAYER_TELEMETRY = true;
    protected static final String DEFAULT_COMSCORE_URL_LOGGER = "https://sb.scorecardresearch.com/p2";

    // Sample queue lengths for the bandwidth meter
    protected static final int EXO_SAMPLE_QUEUE_LENGTH = 30;
    protected static final int EXO_INSTANCE_SAMPLE_QUEUE_LENGTH = 5;
    protected static final int EXO_COLLECTION_INTERVAL_MS = 100;

    /**
     * Both are numeric mode codes. Only the default of 0 is returned unless the provider chooses
     * otherwise.
     */
    protected static final int EXO_ABR_ANALYTICS_MODE = 2;
    protected static final int DEFAULT_EXO_ABR_ANALYTICS_MODE = 0;

    // Number of retries to load a video from start.
    protected static final int LOAD_VIDEO_RETRY_COUNTER = 3;

    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes, or 20 MiB, which fits in an int.
     */
    protected static final int DEFAULT_MP4_CACHE_SIZE = 20*1024*1024;

    // Minimum version of GMS that supports castv3
    protected static final int GOOGLE_PLAY_SERVICES_CASTV3_SUPPORTED_VERSION = 9200000;

    /**
     * Integer.MAX_VALUE acts as "no cap" for the kbps limits. Multiplying it by 1000 to get bits
     * per second would overflow an int, so any such conversion needs long arithmetic.
     */
    protected static final int DEFAULT_MAX_BIT_RATE_KBPS_CELL_CONTENT = Integer.MAX_VALUE;

    protected static final int DEFAULT_MAX_BIT_RATE_KBPS_CELL_ADS = Integer.MAX_VALUE;

    protected static final int DEFAULT_MAX_BITRATE_KBPS_WIFI_CONTENT = Integer.MAX_VALUE;

    protected static final int DEFAULT_MAX_BITRATE_KBPS_WIFI_ADS = Integer.MAX_VALUE;

    /**
     * These are long rather than int, unlike the kbps limits above, so Long.MAX_VALUE serves as
     * "no cap" here.
     */
    protected static final long DEFAULT_MAX_BITRATE_WIFI = Long.MAX_VALUE;

    protected static final long DEFAULT_MAX_BIT_RATE_CELL = Long.MAX_VALUE;

    protected static final boolean DEFAULT_LIVE_SCRUBBING = false;

    protected static final boolean DEFAULT_NIELSEN_ENABLED = true;

    /**
     * Bracketed tokens such as [CLUB], [PLATFORM], [CHANNEL_ID], [referrer_url] and [timestamp]
     * are literal placeholders that must be replaced before the URL is requested. The %3D and %26
     * sequences are already URL-encoded, so this string must not be encoded again or passed to
     * String.format.
     */
    protected static final String DEFAULT_NFL_URL_CLUBS = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    /**
     * Same placeholder and pre-encoding rules as the clubs URL; only the ad unit path and the slot
     * value differ.
     */
    protected static final String DEFAULT_NFL_URL_LOADER = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    /**
     * Same placeholder and pre-encoding rules as the clubs URL, using the league ad unit path with
     * a preroll slot.
     */
    protected static final String DEFAULT_NFL_URL_PREROLL = "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";

    /**
     * Plain ints with no unit in their names; the free-user period of 240 is one fifteenth of the
     * 3600 used for the onloader and premium periods.
     */
    protected static final int DEFAULT_NFL_PERIOD_ONLOADER = 3600;
    protected static final int DEFAULT_NFL_PERIOD_USER_FREE = 240;
    protected static final int DEFAULT_NFL_PERIOD_USER_PREMIUM = 3600;

    /**
     * Two error timeouts in milliseconds: 60 s in general and 30 s for ExoPlayer 2. Presumably the
     * choice depends on useExoplayer2, though nothing in this class says so.
     */
    protected static final int DEFAULT_ERROR_TIMEOUT = 60000;

    protected static final int DEFAULT_ERROR_TIMEOUT_EXOPLAYER2 = 30000;

    protected static final boolean DEFAULT_USE_HLSPRE = false;

    protected static final boolean DEFAULT_USE_TEXTURE_VIEW_EXOPLAYER = true;

    protected static final boolean DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false;

    protected static final boolean DEFAULT_OM_ENABLED = true;

    /**
     * JSON text, not a Java list; whoever reads it must parse the "cylalix_whitelist" array out of
     * it.
     */
    protected static final String DEFAULT_CYLALIX_WHITELIST = "{\n" +
        "\"cylalix_whitelist\": [\n" +
        "\"moatads.com\",\n" +
        "\"adsafeprotected.com\",\n" +
        "\"measuread.com\",\n" +
        "\"voicefive.com\",\n" +
        "\"doubleverify.com\"\n" +
        "]\n" +
        "}";

    /**
     * JSON text holding the "surface_workaround_device_whitelist" array; it has to be parsed
     * before it can back getSurfaceWorkaroundDeviceList.
     */
    protected static final String DEFAULT_SURFACE_WORKAROUND_DEVICE_WHITELIST = "{\n" +
        "\"surface_workaround_device_whitelist\": [\n" +
        "\"beyond1q\",\n" +
        "\"starqlteue\"\n" +
        "]\n" +
        "}";

    /**
     * Ad timeouts in milliseconds: 12 s on cellular against 8 s on Wi-Fi, giving slower networks
     * more time.
     */
    protected static final long DEFAULT_AD_TIMEOUT_CELL = 12000L;

    protected static final long DEFAULT_AD_TIMEOUT_WIFI = 8000L;

    /**
     * Used to retrieve the start URL with {@code videoId} in it.
     *
     * @param videoId id of the video.
     * @return the url with {@code videoId} in it.
     */
    public abstract String getSapiFailoverUrl(final String videoId);

    /**
     * Used to override sapi url with StreamsUrlOverride.
     *
     * @param streamsUrlOverride used as custom base url to fetch video URL
     */
    public abstract void setSapiStreamsUrlOverride(String streamsUrlOverride);

    /**
     * Used to get the threshold number of time SAPI has to fail before it can failover.
     *
     * @return the threshold value.
     */
    public abstract int getSapiFailoverThreshold();

    /**
     * @return What is the minimum amount of time between SAPI calls.
     */
    public abstract int getSapiMinimumRetryIntervalMs();

    /**
     * @return How long to wait while buffering before retrying automatically.
     */
    public abstract int getBufferTimeoutBeforeAutoRetryMs();

    /**
     * @return The timeout of a SAPI call.
     */
    public abstract int getSapiTimeoutMs();

    /**
     * @return What is the amount of time we will back off for each time a SAPI call fails.
     */
    public abstract int getSapiBackoffMultiplier();

    /**
     * @return if cache video DRM keys.
     */
    public abstract boolean cacheDRMKeys();

    /**
     * @return What is the user agent sent when is not in frp mode to SAPI.
     */
    public abstract String getSapiUserAgent();

    /**
     * Counterpart of getSapiUserAgent; the matching default template takes two format arguments
     * instead of one.
     */
    public abstract String getNewSapiUserAgent();

    /**
     * @return True if user agent should be forced and False to avoid force user agent.
     */
    public abstract boolean isSapiUserAgentOverrideDisabled();

    /**
     * Used to retrieve the base SAPI URL.
     *
     * @return the start point of all SAPI URLs.
     */
    public abstract String getBaseEndpointUrl();

    public abstract String getVideoEndPointBaseUrl();

    /**
     * Used to retrieve the base RELATED VIDEO API URL.
     *
     * @return the start point of all RELATED VIDEO API URLs.
     */
    public abstract String getRelatedVideoApiBaseUrl();

    /**
     * Used to override the base RELATED VIDEO API URL.
     *
     * @param relatedVideoApiBaseUrlOverride the start point of all RELATED VIDEO API URLs.
     */
    public abstract void setRelatedVideoApiBaseUrlOverride(String relatedVideoApiBaseUrlOverride);

    /**
     * Used to check the configuration provider to see whether comscore is enabled.
     *
     * @return bool enabled
     */
    public abstract boolean isComScoreEnabled();

    /**
     * Used to check the configuration provider to see whether Pip is enabled.
     *
     * @return bool enabled
     */
    public abstract boolean isPipEnabled();

    /**
     * Used to check the configuration provider to see whether Popout is enabled.
     *
     * @return bool enabled
     */
    public abstract boolean isPopoutEnabled();

    /**
     * Used to check the configuration provider to see whether gdpr is enabled.
     *
     * @return bool enabled
     */
    public abstract boolean isGdprEnabled();

    /**
     * Used to check the configuration provider to see whether ccpa is enabled.
     *
     * @return bool enabled
     */
    public abstract boolean isCCPAEnabled();

    /**
     * Used to check the configuration provider to see what the comscore URL for logging is.
     *
     * @return the comscore logging URL
     */
    public abstract String getComscoreLogUrl();

    /**
     * Is Smart Top Enabled.
     */
    public abstract boolean isAdEnabledSmartTop();

    /**
     * Is Lightbox Enabled.
     */
    public abstract boolean isAdEnabledLightBox();

    /**
     * Is lightray config Enabled.
     */
    public abstract boolean isLightrayEnabled();

    /**
     * Get Exoplayer ABR Analytics Mode.
     *
     * @return int the analytics mode
     */
    public abstract int getAbrAnalyticsMode();

    /**
     * Used to override the base URL to log video info
     *
     * @return the url for logging.
     */
    public abstract String getLogVideoDirectUrl();

    /**
     * Used to pass the query parameter for impression pixel URL to analytics
     *
     * @return the query parameter for impression pixel URL
     */
    public abstract String getQueryParamForImpressionPixel();

    /**
     * Used to pass the host url for impression pixel
     *
     * @return the host url for impression pixel
     */
    public abstract String getImpressionPixelHostUrl();

    /**
     * Host/SDK always should use this API to get MeteredNetworkMaxBitrate
     * @return content bitrate
     */
    public abstract int getMeteredNetworkMaxBitrateKbpsForContent();

    /**
     * Host/SDK always should use this API to get MeteredNetworkMaxBitrate
     * @return Ad bitrate
     */
    public abstract int getMeteredNetworkMaxBitrateKbpsForAds();

    /**
     * Host/SDK always should use this API to get WifiMaxBitrate(kbps)
     *
     * @return Ad bitrate
     */
    public abstract int getWifiMaxBitrateKbpsForAds();

    /**
     * Host/SDK always should use this API to get WifiMaxBitrate(kbps)
     *
     * @return content bitrate
     */
    public abstract int getWifiMaxBitrateKbpsForContent();


    /**
     * Is adaptation decision management enabled.
     */
    public abstract boolean useCustomAdaption();

    /**
     * Is bandwidth meter enabled.
     */
    public abstract boolean useCustomBandwidthMeter();

    /**
     * Is Load control enabled.
     */
    public abstract boolean useCustomLoadControl();

    /**
     * Gets Min Buffer Requirement
     */
    public abstract int getExoMinBufferMs();

    /**
     * Gets Max Buffer Requirement
     *
     * @return int max buffer in milliseconds
     */
    public abstract int getExoMaxBufferMs();

    /**
     * Get Media playback buffering threshold requirement.
     *
     * @return int buffer needed for playback in milliseconds
     */
    public abstract int getExoBufferForPlaybackMs();

    /**
     * Get Media rebuffering buffering threshold requirement.
     *
     * @return int buffer needed for playback after a rebuffer in milliseconds
     */
    public abstract int getExoBufferForPlaybackAfterRebufferMs();

    /**
     * Get Exo bandwidth adjustment factor.
     *
     * @return float bandwidth adjustment factor
     */
    public abstract float getExoBandwidthFactor();

    /**
     * Get Exo bandwidth sample queue length.
     *
     * @return int sample queue length
     */
    public abstract int getExoBandwidthMeterSampleQueueLength();

    /**
     * Get Exo bandwidth Intance sample queue length.
     *
     * @return int instance sample queue length
     */
    public abstract int getExoBandwidthMeterInstanceSampleQueueLength();

    /**
     * Returns collection interval of exo bandwidth.
     *
     * @return int collection interval in milliseconds
     */
    public abstract int getExoCollectionInterval();

    /**
     * Gets Min Threshold Reqirement.
     *
     * @return int max duration for quality decrease in milliseconds
     */
    public abstract int getExoMaXDurationForQualityDecrease();

    /**
     * Gets duration for quality increase requirement.
     *
     * @return int min duration for quality increase in milliseconds
     */
    public abstract int getExoMinDurationForQualityIncrease();

    /**
     * Gets duration for quality increase after rebuffer.
     *
     * @return int min duration for quality increase after rebuffer in milliseconds
     */
    public abstract int getExoMinDurationForQualityIncreaseAfterRebuffer();

    /**
     * Gets duration to retain after chunk discard.
     *
     * @return int min duration to retain after discard in milliseconds
     */
    public abstract int getExoMinDurationToRetainAfterDiscard();

    public abstract long getAdCellTimeout();

    public abstract long getAdWifiTimeout();

    public abstract boolean isFMP4Enabled();

    public abstract int getMp4CacheSize();

    public abstract boolean is360VideoSurfaceEnabled();

    /**
     * Get Exo max bitrate.
     *
     * @return int max initial bitrate
     */
    public abstract int getExoMaxInitialBitrate();

    /**
     * Get min Bitrate quality switch retention.
     *
     * @return int switch manager timer interval in milliseconds
     */
    public abstract int getExoSwitchManagerTimerIntervalMs();

    public abstract int getExoOkhttpConnectTimeoutMs();

    public abstract int getExoOkhttpReadTimeoutMs();

    public abstract int getExoOkhttpRetryCount();

    public abstract int getLoadVideoRetryCounter();

    public abstract int getNflOnloaderPeriod();

    public abstract int getNflFreeUserPeriod();

    public abstract int getNflPremiumUserPeriod();

    public abstract String getNflLoaderUrl();

    public abstract String getNflPrerollUrl();

    public abstract String getNflClubsUrl();

    public abstract int getErrorTimeout();

    public abstract boolean useExoplayer2();

    public abstract boolean isCorePlayerUiEnabled();

    /**
     * The parameter is a boxed Boolean, which leaves room for null as a possible value; how an
     * implementation treats null is up to that implementation.
     */
    public abstract void setCorePlayerUiOverride(Boolean overrideEnabled);

    public abstract boolean isLiveScrubbingAllowed();

    /**
     * Separate from isLiveScrubbingAllowed, whose default value is false.
     */
    public abstract boolean forceIsLiveScrubbingAllowed();

    public abstract boolean isNetworkCallInstrumentationEnabled();

    public abstract boolean isOpssEnabled();

    public abstract boolean isCastEnabled();

    public abstract boolean useHlsPre();

    public abstract boolean useTextureViewWithExoplayer();


    public abstract boolean isRetainBackBufferFromKeyframeEnabled();

    public abstract boolean isDRMEnabled();

    public abstract boolean isNielsenAnalyticsEnabled();

    public abstract boolean isAnalyticsViaPlayerTelemetry();

    public abstract boolean isConfigEnabled();

    public abstract boolean isCoreTelemetryEnabled();

    public abstract boolean isPririTraManagerEnabled();

    /**
     * Limits of the rate-limited crash-manager log listener; the defaults of RateLimitConfig.
     */
    public RateLimitConfig getTinyRateLimitingLoggerConfig() {
        return new RateLimitConfig();
    }

    /**
     * Retries and timeouts of the ad (Skyhigh) network policy.
     */
    public int getNetworkPolicyMaxRetries() {
        return 3;
    }

    public long getNetworkPolicyConnectTimeoutMs() {
        return 10_000L;
    }

    public long getNetworkPolicyReadTimeoutMs() {
        return 10_000L;
    }

    public abstract boolean isOMEnabled();

    public abstract void setOMEnabled(boolean enabled);

    public abstract boolean enforceCylaLixWhitelist();

    public abstract String getCylaLixWhitelist();

    /**
     * Returns a list, while the default whitelist is stored as JSON text, so an implementation
     * must convert one into the other.
     */
    public abstract List<String> getSurfaceWorkaroundDeviceList();

    /**
     * Off by default, so any display beyond the first counts as external; a provider may turn the
     * presentation-flag check on.
     */
    public boolean isPresentationFlagCheckEnabled() {
        return false;
    }
}
