/*
 * A single callback that receives the whole list of parsed videos at once.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.List;

/**
 * Receives the videos a video API request answered with.
 */
public interface VideoResponseListener {

    void handleVideos(List<YVideo> videos);
}
