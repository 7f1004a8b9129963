package com.yahoo.mobile.client.android.yvideosdk;

import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;

import java.util.Map;

/**
 * Relays event manager callbacks to the client listener, adding the player as the event source.
 * Every event is dropped while no listener is set.
 */
public class YVideoPlayerEventManagerListener implements VideoPlayerEventManager.EventListener {

    public final YVideoPlayer mVideoPlayer;

    public YVideoPlayerEventManagerListener(YVideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }

    public YVideoListener mVideoListener;

    /**
     * Callback if playback position has proceeded.
     *
     * @param videoPosition the playback position
     * @param playerId the id of the video player tha triggered the event
     */
    @Override
    public void onPlaybackPositionChanged(long videoPosition, String playerId) {
        if (mVideoListener != null) {
            mVideoListener.onPlaybackPositionChanged(mVideoPlayer, videoPosition, playerId);
        }
    }

    /**
     * Callback for video playback states.
     *
     * @param status the new playback status
     */
    @Override
    public void onPlaybackStatusChanged(final int status, final String statusCode, final String... errorDetails) {
        if (mVideoListener != null) {
            mVideoListener.onPlaybackStatusChanged(mVideoPlayer, status, statusCode, errorDetails);
        }
    }

    @Override
    public void onVideoMetadataAvailable(Map<String, Object> metadata) {
        if (mVideoListener != null)
            mVideoListener.onVideoMetadataAvailable(mVideoPlayer, metadata);
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        if (mVideoListener != null) {
            mVideoListener.onWindowStateChanged(mVideoPlayer, windowState);
        }
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        if (mVideoListener != null) {
            mVideoListener.onWindowStateChanging(mVideoPlayer, windowState);
        }
    }

    /**
     * @param videoListener for listening to video events.
     */
    @Override
    public void setVideoListener(final YVideoListener videoListener) {
        // A null listener turns off forwarding of all events.
        mVideoListener = videoListener;
    }
}
