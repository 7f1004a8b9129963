package video.player.config;

import app.log.RateLimitConfig;

import java.util.List;

/**
 * The contract every config source implements. Time values are in milliseconds unless the name
 * says otherwise.
 */
public abstract class AbstractVideoConfig {

    /**
     * Returns the ad load timeout in milliseconds.
     */
    public abstract long getAdLoadTimeoutMs();

    /**
     * Returns the ad timeout in milliseconds.
     */
    public abstract long getAdTimeoutMs();

    /**
     * Returns the ABR analytics mode.
     */
    public abstract int getAbrAnalyticsMode();

    /**
     * Returns the ad breaks URL.
     */
    public abstract String getAdBreaksUrl();

    /**
     * Returns the ads URL.
     */
    public abstract String getAdsUrl();

    /**
     * Returns the break timeout in milliseconds.
     */
    public abstract int getBreakTimeoutMs();

    /**
     * Returns bats hostname.
     *
     */
    public abstract String getBatsHost();

    /**
     * Returns the breaks data URL.
     */
    public abstract String getBreaksUrl();

    /**
     * Returns the instance sample queue length for the ExoPlayer bandwidth meter.
     */
    public abstract int getBandwidthMeterInstanceSampleQueueLength();

    /**
     * Returns the sample queue length for the ExoPlayer bandwidth meter.
     */
    public abstract int getBandwidthSampleQueueLength();

    /**
     * Returns the bandwidth factor for ExoPlayer.
     */
    public abstract float getBandwidthFactor();

    /**
     * Returns the buffer time for playback after a rebuffer in ms for ExoPlayer.
     */
    public abstract int getBufferForPlaybackAfterRebufferMs();

    /**
     * Returns the buffer time for playback in ms for ExoPlayer.
     */
    public abstract int getBufferForPlaybackMs();

    /**
     * Return the timeout (in milliseconds) of buffering before an automatic retry.
     */
    public abstract int getBufferTimeoutBeforeAutoRetryMs();

    /**
     * Returns the wait (in milliseconds) before the first automatic retry after an error.
     */
    public int getAutoRetryBaseDelay() {
        return 5_000;
    }

    /**
     * Returns the factor by which each further automatic retry waits longer than the one before.
     */
    public int getAutoRetryMaxDelay() {
        return 2;
    }

    /**
     * Returns if lightray is enabled.
     */
    public abstract boolean isLightrayEnabled();

    /**
     * Returns a list of domains we track cookies from.
     */
    public abstract List<String> getCookieExtractionDomains();

    /**
     * Returns the config value of a JSON string for domains to track cookies from.
     */
    public abstract String getDomainCookieExtractionJson();

    /**
     * Returns a list of domains we track from.
     */
    public abstract List<String> getTrackingDomains();

    /**
     * Returns the connect timeout (in milliseconds) that should be used when requesting remote data.
     */
    public abstract int getConnectTimeoutMs();

    /**
     * Returns the urn string of key used in ad data for OM SDK.
     */
    public abstract String getCylalixAdDataUrn();

    /**
     * Returns the config json string containing CYLALIX related verification whitelist.
     *
     */
    public abstract String getCylalixWhitelistJson();

    /**
     * Returns true if the OM SDK may load only after the consent check passes.
     */
    public boolean isPrivacyCheckEnabled() {
        return false;
    }

    /**
     * Returns the urn string of key used in preplay ad data.
     */
    public abstract String getPreplayAdDataUrn();

    /**
     * Return the number of times to retry loading the video.
     *
     * @return the number of times to retry loading the video.
     */
    public abstract int getLoadVideoRetryCount();

    /**
     * Returns the interval at which heartbeats should be fired.
     *
     * @return the heartbeat interval, in milliseconds.
     */
    public abstract long getHeartbeatIntervalMs();

    /**
     * Returns the maximum cache size.
     *
     * @return the maximum size, in bytes.
     */
    public abstract int getMaxCacheSizeBytes();

    /**
     * Returns the maximum duration in ms for a quality decrease in ExoPlayer.
     */
    public abstract int getMaxDurationForQualityDecreaseMs();

    /**
     * Returns the minimum buffer in ms for ExoPlayer.
     */
    public abstract int getMinBufferMs();

    /**
     * Returns the minimum duration in ms for a quality increase in ExoPlayer.
     */
    public abstract int getMinDurationForQualityIncreaseMs();

    /**
     * Returns the minimum duration in ms for a quality increase after a rebuffer in ExoPlayer.
     */
    public abstract int getMinDurationForQualityIncreaseAfterRebufferMs();

    /**
     * Returns the minimum duration in ms to retain after a discard in ExoPlayer.
     */
    public abstract int getMinDurationToRetainAfterDiscardMs();

    /**
     * Returns the maximum initial bitrate for ExoPlayer.
     */
    public abstract int getMaxInitialBitrate();

    /**
     * Returns the initial delay (in milliseconds).
     */
    public abstract Long getInitialDelayMs();

    /**
     * Returns the base URL for all API calls.
     *
     */
    public abstract String getApiBaseUrl();

    /**
     * Returns the rate limit configuration.
     *
     */
    public abstract RateLimitConfig getRateLimitConfig();

    /**
     * Returns the URL for related videos API call.
     *
     */
    public abstract String getRelatedVideosUrl();

    /**
     * Returns the preload count.
     */
    public abstract int getPreloadCount();

    /**
     * Returns the read timeout (in milliseconds) that should be used when requesting remote data.
     *
     * @return the read timeout in milliseconds
     *
     */
    public abstract long getReadTimeoutMs();

    /**
     * Returns the number of times to retry loading a stream.
     *
     */
    public abstract int getRetryCount();

    /**
     * Returns the maximum number of retry attempts.
     */
    public abstract int getMaxRetryAttempts();

    /**
     * Returns the URL template for formatting the streams URL. To fill in the template, use
     * {@link String#format(String, Object...)}.
     *
     * @return the streams URL template with {@code %s} in the spot of the stream ID
     *
     */
    public abstract String getStreamsUrlTemplate();

    /**
     * Returns the switch manager timer interval in ms for ExoPlayer.
     */
    public abstract int getSwitchManagerTimerIntervalMs();

    /**
     * Returns the service name.
     */
    public abstract String getServiceName();

    /**
     * Returns the stream URL for the given ID, or {@code null} if stream URLs are not supported
     *
     * @param localId the localId of the stream.
     * @return the URL, {@code null} if stream URLs are not supported
     */
    public abstract String getStreamUrlFor(String localId);

    /**
     * Returns the URL of the video playback synchronization server.
     *
     * @return the URL of the server
     *
     */
    public abstract String getSyncUrl();


    /**
     * Returns the User Agent template to be used in the format for playback request.
     */
    public abstract String getUserAgentTemplate();

    /**
     * Returns if 360VideoSurface is enabled.
     */
    public abstract boolean is360VideoEnabled();

    /**
     * Returns if video ads within lightbox are enabled
     *
     * @return {@code true} if ads are enabled within lightbox, {@code false} otherwise
     *
     */
    public abstract boolean isAdLightboxEnabled();

    /**
     * Returns whether ad pods are enabled.
     */
    public abstract boolean isAdPodEnabled();

    /**
     * Return true if ad skip functionality is enabled
     *
     * @return true if skipping an ad is enabled
     *
     */
    public abstract boolean isAdSkipEnabled();

    /**
     * Returns if streaming videos are supported.
     *
     * @return {@code true} if streams supported, {@code false} otherwise
     */
    public abstract boolean isStreamingEnabled();

    /**
     * Returns if the video player is enabled
     *
     * @return if the video player is enabled
     */
    public abstract boolean isVideoPlayerEnabled();

    /**
     * Returns if playback logging is enabled
     *
     * @return if playback logging is enabled
     */
    public abstract boolean isPlaybackLogEnabled();

    /**
     * Returns the value of field 'isCaptionsSupported'.
     *
     * @return the value of field 'isCaptionsSupported'.
     */
    public abstract boolean isCaptionsEnabled();

    /**
     * Returns the value of field 'isCastSupported'.
     *
     * @return the value of field 'isCastSupported'.
     */
    public abstract boolean isCastSupported();

    /**
     * Returns the value of field 'isComScoreEnabled'.
     *
     * @return the value of field 'isComScoreEnabled'.
     */
    public abstract boolean isComScoreEnabled();

    /**
     * Returns the value of field 'isNielsenEnabled'.
     *
     * @return the value of field 'isNielsenEnabled'.
     */
    public abstract boolean isNielsenEnabled();

    /**
     * Returns 'true' if config is finished loading all configurations
     */
    public abstract boolean isConfigFinished();

    /**
     * Returns true if crash manager is enabled.
     *
     * @return true if crash manager is enabled.
     */
    public abstract boolean isCrashManagerEnabled();

    /**
     * Returns the value of field 'isDrmEnabled'.
     *
     * @return the value of field 'isDrmEnabled'.
     */
    public abstract boolean isDrmEnabled();

    /**
     * Returns true if DRM keys caching is enabled.
     */
    public abstract boolean isDrmKeyCacheEnabled();

    /**
     * Returns true if the back buffer is kept from the keyframe rather than from the seek
     * position.
     */
    public abstract boolean isRetainBackBufferFromKeyframeEnabled();

    /**
     * Returns the device names whose SurfaceView is not re-used.
     */
    public abstract List<String> getSurfaceWorkaroundDeviceList();

    /**
     * Returns the value of field 'isFmp4Enabled'.
     *
     * @return the value of field 'isFmp4Enabled'.
     */
    public abstract boolean isFmp4Enabled();

    /**
     * Returns the value of field 'isHlsEnabled'.
     *
     * @return the value of field 'isHlsEnabled'.
     */
    public abstract boolean isHlsEnabled();

    /**
     * Return true if om is enabled.
     *
     * @return true if om is enabled.
     */
    public abstract boolean isOmEnabled();

    /**
     * Returns if PIP is enabled
     *
     * @return if PIP is enabled
     */
    public abstract boolean isPipEnabled();

    /**
     * Returns if popout is enabled
     *
     * @return if popout is enabled
     */
    public abstract boolean isPopoutEnabled();

    /**
     * Returns the value of field 'isPlaybackTrackingEnabled'.
     *
     * @return the value of field 'isPlaybackTrackingEnabled'.
     */
    public abstract boolean isPlaybackTrackingEnabled();

    /**
     * Returns whether ad prefetching is enabled
     *
     * @return true if enabled
     */
    public abstract boolean isPrefetchEnabled();

    /**
     * Returns true if telemetry is enabled.
     *
     * @return true if telemetry is enabled.
     */
    public abstract boolean isTelemetryEnabled();


    /**
     * Returns true if debug log is enabled.
     *
     * @return true if debug log is enabled.
     */
    public abstract boolean isDebugLogEnabled();

    /**
     * Returns true if HDR is enabled.
     *
     * @return true if HDR is enabled.
     */
    public abstract boolean isHdrEnabled();

    /**
     * Returns if pausead is enabled.
     *
     * @return true if pause ad functionality is enabled.
     */
    public abstract boolean isPauseAdEnabled();

    /**
     * Returns if GDPR is enabled
     *
     * @return true if gdpr feature is enabled.
     */
    public abstract boolean isGdprEnabled();

    /**
     * Returns if DRM Offline is enabled
     */
    public abstract boolean isDrmOfflineEnabled();

    /**
     * Returns if the CCPA third-party check is on; while it is, do-not-sell is enforced. Off
     * unless a config turns it on.
     */
    public boolean isCcpaEnabled() {
        return false;
    }

    /**
     * Returns if network call instrumentation is enabled. Off unless a config turns it on.
     */
    public boolean isNetworkCallInstrumentationEnabled() {
        return false;
    }

    /**
     * A listener for completion.
     */
    public interface CompletionListener {
        void onComplete();
    }
}
