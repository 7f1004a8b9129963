/*
 * Loading callback: onLoadStart gives the type of content being loaded, and
 * onVideoMetadataAvailable gives a map keyed by video id.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import java.util.Map;

/**
 * Told when a player starts loading content and when the metadata of the requested videos
 * (YVideoMetadata or YVideoInfo values, by video id) is available.
 */
public interface YVideoLoadListener {

    void onLoadStart(String contentType);

    void onVideoMetadataAvailable(Map<String, Object> metadata);
}
