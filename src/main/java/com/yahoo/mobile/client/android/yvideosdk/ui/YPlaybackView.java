/*
 * Declares what a controller drives on a playback view. That covers the chrome's visibility,
 * insets and background, the play state, the buffering, seeking and loading flags, the progress
 * and time remaining, and the buttons. Each button has a listener setter and a view getter, and
 * the play-pause, mute and closed caption buttons also take int states. The view is reached as a
 * ViewGroup through getAsViewGroup, so a caller can host it.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/**
 * A playback view: the chrome above the video content and its controls.
 */
public interface YPlaybackView {

    /**
     * Told when a touch toggles the chrome.
     */
    interface ChromeToggleClickListener {
        /**
         * @param chromeVisible The visibility the chrome is about to take
         */
        void onChromeToggled(boolean chromeVisible);
    }

    ViewGroup getAsViewGroup();

    boolean isChromeVisible();

    void setChromeInsets(Rect chromeInsets);

    Rect getChromeInsets();

    /**
     * ChromeContainer.Listener is declared on ChromeContainer, not in this interface.
     */
    void setChromeListener(ChromeContainer.Listener listener);

    void disableChrome();

    void enableChrome();

    void showChromeBackground(boolean showBackground);

    void addViewUnderControls(View v);

    void setTimeRemaining(String timeRemaining);

    void showChrome();

    void hideChrome();

    void flashChrome();

    void setPlaceholderImage(Bitmap bitmap);

    void setIsVideoLive(boolean isLive);

    void setWindowState(YVideoPlayer.WindowState windowState);

    void invalidateControlViews();

    /**
     * Read together with setWindowState. The options for the plain window and for full screen are
     * set separately, by setPlayerControlOptions and setFullScreenPlayerControlOptions.
     */
    YVideoPlayerControlOptions getControlOptionsForWindowState();

    void setPlayPauseButtonClickListener(View.OnClickListener listener);

    void setFullScreenToggleClickListener(View.OnClickListener listener);

    View getTimeRemaining();

    View getPlayPauseButton();

    View getFullScreenToggle();

    void setPlaying();

    void setPaused();

    void setCompleted();

    void setPlayerControlOptions(YVideoPlayerControlOptions options);

    void setFullScreenPlayerControlOptions(YVideoPlayerControlOptions options);

    void setBuffering(boolean isBuffering);

    void setSeeking(boolean isSeeking);

    void setLoading(boolean isLoading);

    void setChromeToggleClickListener(ChromeToggleClickListener chromeToggleClickListener);

    /**
     * Whether a touch on the view toggles the chrome. The listener given to
     * setChromeToggleClickListener hears each toggle, along with the visibility the chrome is
     * about to take.
     */
    void setChromeToggleOnTouch(boolean isChromeToggled);

    void setClosedCaptionsToggleClickListener(View.OnClickListener listener);

    View getClosedCaptionsToggle();

    void setClosedCaptionState(int state);

    void setMuteUnmuteButtonClickListener(View.OnClickListener listener);

    View getMuteUnmuteButton();

    void setMuteUnmuteButtonState(int state);

    int getMuteUnmuteButtonState();

    int getPlayPauseButtonState();

    void setPlayPauseButtonState(int state);

    void setMultiAudioTrackEnable(boolean featureEnabled);

    /**
     * Read against setProgress in the same units; a progress of 30 with a max of 120 is one
     * quarter of the way.
     */
    void setProgressMax(int progressMax);

    void setProgress(int progress);
}
