/*
 * Holds playback tuning values: ExoPlayer buffer sizes, bandwidth-meter sampling and
 * quality-switch durations, plus DRM, stall-timeout, cache-size and device-list options. Each
 * field starts from a constant, and callers read it through a getter. A few fields have setters,
 * and fields without the private modifier can also be written directly by code in the same
 * package. Among the shown setters, only setVideoStallTimeout notifies registered ChangeListeners.
 * Equality and hashing look at videoStallTimeout alone, so configs that differ in any other
 * setting still compare equal.
 */
package com.dratemex.mobile.client.android.player;

import java.util.ArrayList;
import java.util.List;

public class PlayerConfig {

    private static final int EXO_COLLECTION_INTERVAL_MS = 100;
    private static final float EXO_BW_ADJUSTMENT_FACTOR = 0.75f;
    private static final int EXO_SAMPLE_QUEUE_LENGTH = 30;
    private static final int EXO_INSTANCE_SAMPLE_QUEUE_LENGTH = 5;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS = 8000;
    private static final int EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS = 25000;
    private static final int EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS = 15000;
    private static final int EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS = 25000;
    private static final int EXO_MAX_INITIAL_BITRATE = 800000;
    private static final int EXO_SWITCHMANAGER_TIMER_INTERVAL_MS = 1000;
    private static final boolean DEFAULT_CUSTOM_ADAPTION = true;
    private static final boolean DEFAULT_CUSTOM_BANDWIDTHMETER = true;
    private static final boolean DEFAULT_CUSTOM_LOADCONTROL = true;
    private static final boolean DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME = false;
    private static final String DEFAULT_DRM_LICENSE_URL = "https://license.video.example/wv";
    private static final int LIVE_VIDEO_PAUSE_TIMEOUT = 20000;
    /**
     * Evaluates to 20971520.
     */
    private static final int DEFAULT_MP4_CACHE_SIZE = 20 * 1024 * 1024;

    /**
     * These four buffer defaults are public so code outside the class can reuse them. Each one
     * also seeds the matching per-instance field below, which is the value the getters return.
     */
    public static final int EXO_MIN_BUFFER_MS = 15000;
    public static final int EXO_MAX_BUFFER_MS = 30000;
    public static final int EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS = 5000;
    public static final int EXO_BUFFER_FOR_PLAYBACK_MS = 100;


    /**
     * Package-private with no setter, so only code in this package can change it from 2.
     */
    int abrAnalyticsMode = 2;

    int exoSwitchManagerTimerIntervalMs = EXO_SWITCHMANAGER_TIMER_INTERVAL_MS;

    private String drmLicenseUrl = DEFAULT_DRM_LICENSE_URL;
    private boolean cacheDRMKeys = false;
    /**
     * Only this setting has change notification and is the only one compared by equals and
     * hashCode.
     */
    private long videoStallTimeout = 30000;
    private int liveVideoPauseTimeout = LIVE_VIDEO_PAUSE_TIMEOUT;

    //Exo specific settings
    boolean useCustomAdaption = DEFAULT_CUSTOM_ADAPTION;
    boolean useCustomBandwidthMeter = DEFAULT_CUSTOM_BANDWIDTHMETER;
    boolean useCustomLoadControl = DEFAULT_CUSTOM_LOADCONTROL;
    boolean retainBackBufferFromKeyframe = DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME;
    int exoCollectionIntervalMs = EXO_COLLECTION_INTERVAL_MS;
    float exoBandwidthFactor = EXO_BW_ADJUSTMENT_FACTOR;
    int exoBandwidthMeterSampleQueueLength = EXO_SAMPLE_QUEUE_LENGTH;
    int exoBandwidthMeterInstanceSampleQueueLength = EXO_INSTANCE_SAMPLE_QUEUE_LENGTH;
    int exoMinDurationForQualityIncrease = EXO_MIN_DURATION_FOR_QUALITY_INCREASE_MS;
    int exoMinDurationForQualityIncreaseAfterRebuffer = EXO_MIN_DURATION_FOR_QUALITY_INCREASE_AFTER_REBUFFER_MS;
    int exoMaXDurationForQualityDecrease = EXO_MAX_DURATION_FOR_QUALITY_DECREASE_MS;
    int exoMinDurationToRetainAfterDiscard = EXO_MIN_DURATION_TO_RETAIN_AFTER_DISCARD_MS;
    int exoMinBufferMs = EXO_MIN_BUFFER_MS;
    int exoMaxBufferMs = EXO_MAX_BUFFER_MS;
    int exoBufferForPlaybackAfterRebufferMs = EXO_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS;
    int exoBufferForPlaybackMs = EXO_BUFFER_FOR_PLAYBACK_MS;
    int exoMaxInitialBitrate = EXO_MAX_INITIAL_BITRATE;

    /**
     * Listeners are kept in registration order, with duplicates allowed, and there is no way to
     * remove one.
     */
    List<ChangeListener> changeListeners = new ArrayList<>();

    private int mp4CacheSize = DEFAULT_MP4_CACHE_SIZE;

    private boolean pririTraManagerEnabled = false;

    /**
     * Starts as an empty list rather than null, so the getter returns an empty list until the
     * setter is called.
     */
    private List<String> deviceList = new ArrayList<>();

    public int getExoSwitchManagerTimerIntervalMs() {
        return exoSwitchManagerTimerIntervalMs;
    }

    public int getExoMaxInitialBitrate() {
        return exoMaxInitialBitrate;
    }

    public int getExoMinDurationForQualityIncrease() {
        return exoMinDurationForQualityIncrease;
    }

    public int getExoMinDurationForQualityIncreaseAfterRebuffer() {
        return exoMinDurationForQualityIncreaseAfterRebuffer;
    }

    public int getExoMaXDurationForQualityDecrease() {
        return exoMaXDurationForQualityDecrease;
    }

    public int getExoMinDurationToRetainAfterDiscard() {
        return exoMinDurationToRetainAfterDiscard;
    }

    public int getAbrAnalyticsMode() {
        return abrAnalyticsMode;
    }

    public int getExoBufferForPlaybackMs() {
        return exoBufferForPlaybackMs;
    }

    public boolean isUseCustomAdaption() {
        return useCustomAdaption;
    }

    public boolean isUseCustomBandwidthMeter() {
        return useCustomBandwidthMeter;
    }

    public boolean isUseCustomLoadControl() {
        return useCustomLoadControl;
    }

    public int getExoCollectionIntervalMs() {
        return exoCollectionIntervalMs;
    }

    public float getExoBandwidthFactor() {
        return exoBandwidthFactor;
    }

    public int getExoBandwidthMeterSampleQueueLength() {
        return exoBandwidthMeterSampleQueueLength;
    }

    public int getExoBandwidthMeterInstanceSampleQueueLength() {
        return exoBandwidthMeterInstanceSampleQueueLength;
    }

    public int getExoMinBufferMs() {
        return exoMinBufferMs;
    }

    public int getExoMaxBufferMs() {
        return exoMaxBufferMs;
    }

    public int getExoBufferForPlaybackAfterRebufferMs() {
        return exoBufferForPlaybackAfterRebufferMs;
    }

    public void setDRMLicenseURL(String licenseUrl) {
        drmLicenseUrl = licenseUrl;
    }

    public String getDRMLicenseUrl() {
        return drmLicenseUrl;
    }

    public long getVideoStallTimeout() {
        return videoStallTimeout;
    }

    public int getLiveVideoPauseTimeout() {
        return liveVideoPauseTimeout;
    }

    public void setCacheDRMKeys(boolean enable) {
        cacheDRMKeys = enable;
    }

    public boolean getCacheDRMKeys() {
        return cacheDRMKeys;
    }

    /**
     * Every listener is called each time this runs, even if the new timeout equals the old one.
     * Calls happen synchronously on the caller's thread.
     */
    public void setVideoStallTimeout(long stallTimeout) {
        videoStallTimeout = stallTimeout;
        // A listener must not call addChangeListener from inside onChange, because adding to an
        // ArrayList while it is being iterated throws ConcurrentModificationException.
        for (ChangeListener l : changeListeners) {
            l.onChange(this);
        }
    }

    /**
     * Null is accepted here but would cause a NullPointerException on the next
     * setVideoStallTimeout call.
     */
    public void addChangeListener(ChangeListener listener) {
        changeListeners.add(listener);
    }

    /**
     * Receives the config that changed, so one listener can be registered on several configs.
     */
    public interface ChangeListener {
        void onChange(PlayerConfig playerConfig);
    }

    public void setMp4CacheSize(int size) {
        mp4CacheSize = size;
    }

    public int getMp4CacheSize() {
        return mp4CacheSize;
    }

    /**
     * Controls whether back buffer can be retained from the keyframe
     * If this is set to true then back buffer will be retained from the keyframe
     * If this is set to false then back buffer will be retained from the actual seek position
     */
    public void setRetainBackBufferFromKeyframe(boolean isRetained) {
        retainBackBufferFromKeyframe = isRetained;
    }

    public boolean isRetainBackBufferFromKeyframeEnabled() {
        return retainBackBufferFromKeyframe;
    }

    /**
     * Checks whether the crash manager is enabled or not
     *
     * @return True if the crash manager is enabled, false otherwise
     */
    public boolean isPririTraManagerEnabled() {
        return pririTraManagerEnabled;
    }

    /**
     * Enables or disables a crash manager
     *
     * @param enable Boolean to enable or disable the crash manager
     */
    public void setEnablePririTraManager(boolean enable) {
        pririTraManagerEnabled = enable;
    }

    /**
     * Set a list of device names whose SurfaceView we will not re-use.
     */
    public void setSurfaceWorkaroundDeviceList(List<String> deviceList) {
        // Stores the given reference as is, and null is accepted. Later changes the caller makes
        // to that list are visible through the getter.
        this.deviceList = deviceList;
    }

    /*
     * Get list of device names whose SurfaceView we will not re-use. See setSurfaceWorkaroundDeviceList()
     */
    public List<String> getSurfaceWorkaroundDeviceList() {
        return this.deviceList;
    }

    /**
     * One shared instance created when the class loads. Calling a setter on it changes the
     * defaults for every holder of DEFAULT.
     */
    public static final PlayerConfig DEFAULT = new PlayerConfig();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes rather than using instanceof means a subclass instance is never equal
        // to a PlayerConfig.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlayerConfig that = (PlayerConfig) o;

        // Listeners, buffer sizes, the DRM URL and every other field are ignored here.
        return videoStallTimeout == that.videoStallTimeout;
    }

    @Override
    public int hashCode() {
        // The long is first converted to a float, and the float's bits are added to 527. For
        // example, 30000 becomes 30000.0f, and its raw bits, 1189765120, plus 527 give 1189765647.
        // Equal timeouts always produce equal hashes, which keeps this consistent with equals.
        return 527 + Float.floatToRawIntBits(videoStallTimeout);
    }
}
