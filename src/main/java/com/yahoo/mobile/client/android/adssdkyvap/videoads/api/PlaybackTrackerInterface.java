package com.yahoo.mobile.client.android.adssdkyvap.videoads.api;

/**
 * The content playback tracker the app hands to VideoAdsSDK.setPlaybackTracker; nothing calls a
 * member of it.
 */
public interface PlaybackTrackerInterface {
}
