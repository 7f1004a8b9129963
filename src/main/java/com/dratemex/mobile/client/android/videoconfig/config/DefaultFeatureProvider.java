/*
 * Supplies feature flags, endpoint templates, timeouts and player tuning numbers as constants,
 * with no fields to change, so repeated calls return equal values. Only getBaseEndpointUrl
 * computes anything, deriving its result from getVideoEndPointBaseUrl. The four override setters
 * throw UnsupportedOperationException, so this provider cannot be changed at run time.
 */
package com.dratemex.mobile.client.android.videoconfig.config;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of the feature provider, returning fixed default values.
 */
public class DefaultFeatureProvider extends FeatureProvider {

    private static final String TAG = "DefaultFeatureProvider";
    /**
     * Message carried by every UnsupportedOperationException thrown from the override setters.
     */
    private static final String NOT_SUPPORTED = "Not supported for Default config.";

    @Override
    public boolean isConfigEnabled() {
        return false;
    }

    @Override
    public boolean isComScoreEnabled() {
        return false;
    }

    @Override
    public boolean isLightrayEnabled() {
        return true;
    }

    @Override
    public boolean isDRMEnabled() {
        return true;
    }

    @Override
    public boolean isCCPAEnabled() {
        return false;
    }

    @Override
    public boolean isCastEnabled() {
        return false;
    }

    @Override
    public boolean isCorePlayerUiEnabled() {
        return false;
    }

    @Override
    public void setCorePlayerUiOverride(Boolean isEnabled) {
        // Throws rather than silently dropping the value, so a caller trying to override finds out
        // at once; isCorePlayerUiEnabled keeps returning false.
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public boolean isAdEnabledLightBox() {
        return false;
    }

    @Override
    public boolean isAdEnabledSmartTop() {
        return false;
    }

    @Override
    public boolean useExoplayer2() {
        return true;
    }

    @Override
    public boolean useCustomAdaption() {
        return true;
    }

    @Override
    public boolean isAnalyticsViaPlayerTelemetry() {
        return false;
    }

    @Override
    public boolean isPopoutEnabled() {
        return false;
    }

    @Override
    public boolean cacheDRMKeys() {
        return false;
    }

    @Override
    public boolean isNetworkCallInstrumentationEnabled() {
        return false;
    }

    @Override
    public boolean isOpssEnabled() {
        return true;
    }

    @Override
    public boolean isCoreTelemetryEnabled() {
        return false;
    }

    @Override
    public boolean is360VideoSurfaceEnabled() {
        return false;
    }

    @Override
    public boolean isPipEnabled() {
        return false;
    }

    @Override
    public boolean isOMEnabled() { return true; }

    @Override
    public void setOMEnabled(boolean isEnabled) {
        // Throws like the other setters; isOMEnabled stays true.
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public boolean isPririTraManagerEnabled() {
        return false;
    }

    @Override
    public boolean isGdprEnabled() {
        return true;
    }

    @Override
    public boolean useTextureViewWithExoplayer() { return true; }

    @Override
    public boolean isNielsenAnalyticsEnabled() {
        return true;
    }

    @Override
    public boolean isRetainBackBufferFromKeyframeEnabled() { return false; }

    @Override
    public boolean useHlsPre() {
        return false;
    }

    @Override
    public String getLogVideoDirectUrl() {
        // A bare host name with no scheme, unlike getRelatedVideoApiBaseUrl and getComscoreLogUrl,
        // which include one; getImpressionPixelHostUrl is also host only.
        return "bats.video.yahoo.com";
    }

    @Override
    public String getRelatedVideoApiBaseUrl() {
        return "https://video-api.yql.yahoo.com/v1/video/alias/channels/wf-channel=related-videos";
    }

    @Override
    public void setRelatedVideoApiBaseUrlOverride(String relatedVideoUrl) {
        // Throws; getRelatedVideoApiBaseUrl keeps its fixed value.
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public String getImpressionPixelHostUrl() {
        return "log.adaptv.advertising.com";
    }

    @Override
    public String getComscoreLogUrl() {
        return "https://sb.scorecardresearch.com/p2";
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForContent() {
        // Integer.MAX_VALUE, so no int bitrate goes over this limit; the three bitrate getters
        // below return the same value for ads and for Wi-Fi.
        return 0x7fffffff;
    }

    @Override
    public int getMeteredNetworkMaxBitrateKbpsForAds() {
        return 0x7fffffff;
    }

    @Override
    public int getWifiMaxBitrateKbpsForContent() {
        return 0x7fffffff;
    }

    @Override
    public int getWifiMaxBitrateKbpsForAds() {
        return 0x7fffffff;
    }

    @Override
    public int getBufferTimeoutBeforeAutoRetryMs() {
        // 30000, in milliseconds going by the Ms suffix.
        return 30000;
    }

    @Override
    public String getSapiFailoverUrl(String vid) {
        // Returns null for every vid, so no failover URL is offered.
        return null;
    }

    @Override
    public int getSapiBackoffMultiplier() {
        // Backoff multiplier, failover threshold and minimum retry interval are fixed at 2, 3 and
        // 5000.
        return 2;
    }

    @Override
    public int getSapiFailoverThreshold() {
        return 3;
    }

    @Override
    public int getSapiMinimumRetryIntervalMs() {
        return 5000;
    }

    @Override
    public String getVideoEndPointBaseUrl() {
        // Format template with a single %s placeholder at the end of the path.
        return "https://video-api.yql.yahoo.com/v1/video/sapi/streams/%s";
    }

    @Override
    public String getBaseEndpointUrl() {
        Uri mUri = Uri.parse(getVideoEndPointBaseUrl());
        return  mUri.getScheme() + "://" + mUri.getAuthority();
    }

    @Override
    public String getNewSapiUserAgent() {
        // Template with two %s placeholders, the first after Android; getSapiUserAgent below has
        // only one.
        return "Mozilla/5.0 (Linux; Android %s; ExoPlayer/2;) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 %s Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0)";
    }

    @Override
    public String getSapiUserAgent() {
        // A single %s placeholder follows Android; the device details after it are fixed text.
        return "Mozilla/5.0 (Linux; Android %s; Nexus 5 Build/KRT16M) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36 YahooMobileScreen/74 (Android Screen; 1.0.0) (hammerhead;LGE;Nexus 5;4.4/KRT16M)";
    }

    @Override
    public int getSapiTimeoutMs() {
        return 3000;
    }

    @Override
    public long getAdCellTimeout() {
        // 12 * 1000 evaluates to 12000, higher than the 8000 that getAdWifiTimeout returns.
        return 12 * 1000;
    }

    @Override
    public long getAdWifiTimeout() {
        return 8 * 1000;
    }

    @Override
    public String getNflLoaderUrl() {
        // Bracketed tokens such as [PLATFORM] and [CHANNEL_ID] come back as literal text, and %3D
        // and %26 are percent-encoded = and & so they stay inside the one cust_params value.
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Donloader%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public String getNflPrerollUrl() {
        // Differs from the loader URL only in the slot value inside cust_params.
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/nfl.[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }

    @Override
    public String getNflClubsUrl() {
        // Same shape as the preroll URL, with an extra [CLUB] token in the ad unit path.
        return "https://pubads.g.doubleclick.net/gampad/ads?sz=640x360&iu=/4595/team.[CLUB].[PLATFORM]&ciu_szs=&impl=s&gdfp_req=1&env=vp&output=xml_vast2&unviewed_position_start=1&cust_params=test%3D%26slot%3Dpreroll%26s3%3D[CHANNEL_ID]&url=[referrer_url]&correlator=[timestamp]";
    }


    @Override
    public int getErrorTimeout() {
        return 60000;
    }

    @Override
    public String getCylaLixWhitelist() {
        // A JSON object with a single array of measurement domains; it is not enforced while
        // enforceCylaLixWhitelist returns false.
        return "{\n" +
                "\"cylalix_whitelist\": [\n" +
                "\"moatads.com\",\n" +
                "\"adsafeprotected.com\",\n" +
                "\"measuread.com\",\n" +
                "\"voicefive.com\",\n" +
                "\"doubleverify.com\"\n" +
                "]\n" +
                "}";
    }

    @Override
    public boolean enforceCylaLixWhitelist() {
        return false;
    }

    @Override
    public int getNflOnloaderPeriod() {
        // Onloader and premium periods are both 3600, while getNflFreeUserPeriod returns the
        // shorter 240.
        return 3600;
    }

    @Override
    public int getNflPremiumUserPeriod() {
        return 3600;
    }

    @Override
    public int getNflFreeUserPeriod() {
        return 240;
    }

    @Override
    public int getMp4CacheSize() {
        // 20971520 equals 20 * 1024 * 1024.
        return 20971520;
    }

    @Override
    public float getExoBandwidthFactor() {
        // A fraction below 1, returned as the float 0.75f.
        return 0.75f;
    }

    @Override
    public int getExoBandwidthMeterSampleQueueLength() {
        // The general sample queue holds 30 entries, while the per-instance queue below holds 5.
        return 30;
    }

    @Override
    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return 5;
    }

    @Override
    public int getExoBufferForPlaybackAfterRebufferMs() {
        return 5000;
    }

    @Override
    public int getExoBufferForPlaybackMs() {
        // 100 before first playback, against 5000 after a rebuffer.
        return 100;
    }

    @Override
    public int getExoCollectionInterval() {
        return 100;
    }

    @Override
    public int getExoMaXDurationForQualityDecrease() {
        return 10000;
    }

    @Override
    public int getExoMaxBufferMs() {
        // Max buffer 30000 stays above min buffer 15000.
        return 30000;
    }

    @Override
    public int getExoMaxInitialBitrate() {
        return 800000;
    }

    @Override
    public int getExoMinBufferMs() {
        return 15000;
    }

    @Override
    public int getExoMinDurationForQualityIncrease() {
        // 6000 normally, raised to 20000 after a rebuffer by the next method.
        return 6000;
    }

    @Override
    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return 20000;
    }

    @Override
    public int getExoMinDurationToRetainAfterDiscard() {
        return 25000;
    }

    @Override
    public int getExoOkhttpConnectTimeoutMs() {
        // Connect and read timeouts are both 10000, with up to 6 retries from the method below.
        return 10000;
    }

    @Override
    public int getExoOkhttpReadTimeoutMs() {
        return 10000;
    }

    @Override
    public int getExoOkhttpRetryCount() {
        return 6;
    }

    @Override
    public int getExoSwitchManagerTimerIntervalMs() {
        return 1000;
    }

    @Override
    public int getLoadVideoRetryCounter() {
        return 3;
    }

    @Override
    public String getQueryParamForImpressionPixel() {
        // Returned as a String, not an int.
        return "5";
    }

    @Override
    public void setSapiStreamsUrlOverride(String sapiStreamsUrl) {
        throw new UnsupportedOperationException(NOT_SUPPORTED);
    }

    @Override
    public boolean useCustomLoadControl() {
        return true;
    }

    @Override
    public boolean useCustomBandwidthMeter() {
        return true;
    }

    @Override
    public boolean isLiveScrubbingAllowed() {
        // Both scrubbing flags are false, including the forced variant below.
        return false;
    }

    @Override
    public boolean forceIsLiveScrubbingAllowed() {
        return false;
    }

    @Override
    public int getAbrAnalyticsMode() {
        return 0;
    }

    @Override
    public boolean isFMP4Enabled() {
        return false;
    }

    @Override
    public List<String> getSurfaceWorkaroundDeviceList() {
        // A new empty ArrayList on each call, so a caller that adds to it does not change later
        // results.
        return new ArrayList<String>();
    }

    @Override
    public boolean isSapiUserAgentOverrideDisabled() {
        return false;
    }
}
