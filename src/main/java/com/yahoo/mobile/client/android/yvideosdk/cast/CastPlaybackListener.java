/*
 * Observer for cast events: one call when the cast session connects or disconnects, and one for
 * each remote playback status. Base is an empty adapter that implementers can extend.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

/**
 * Hears the cast session's connectivity and the remote player's status, as CastManager reports
 * them to every registered listener. Written from its callers (CastManager, VideoPresentation,
 * CastVideoPresentation, InlineAutoPlayManager).
 */
public interface CastPlaybackListener {

    void onCastConnectivityStatusChange(boolean isConnected);

    void onPlaybackStatusChange(CastManager.PlaybackStatus status);

    /**
     * Does nothing; implementers override only the events they need.
     */
    class Base implements CastPlaybackListener {

        /**
         * Both methods of Base are empty, so a subclass that overrides neither one receives no
         * events.
         */
        @Override
        public void onCastConnectivityStatusChange(boolean isConnected) {
        }

        @Override
        public void onPlaybackStatusChange(CastManager.PlaybackStatus status) {
        }
    }
}
