/*
 * Callback for one player's playback position, playback status, metadata and window-state events.
 * Every call passes the player as its first argument, so a single listener can serve several
 * players and tell them apart.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;

import java.util.Map;

/**
 * An app's listener for the events of one YVideoPlayer; each event names the player it came from.
 */
public interface YVideoListener {

    void onPlaybackPositionChanged(YVideoPlayer player, long videoPosition, String playerId);

    void onPlaybackStatusChanged(YVideoPlayer player, int status, String statusCode, String... errorDetails);

    void onVideoMetadataAvailable(YVideoPlayer player, Map<String, Object> metadata);

    void onWindowStateChanged(YVideoPlayer player, YVideoPlayer.WindowState windowState);

    void onWindowStateChanging(YVideoPlayer player, YVideoPlayer.WindowState windowState);
}
