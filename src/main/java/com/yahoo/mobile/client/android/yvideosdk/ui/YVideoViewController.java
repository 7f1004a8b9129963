/*
 * Binds a video view to playback: installs default control options, a seek bar listener and a
 * play/pause click listener, and sets play state 1 from the constructor. Playback reports of time
 * and state flow in through notify and invalidate methods, which set the seek bar, the time text
 * and accessibility descriptions on the view. A flag set while the user drags the seek bar keeps
 * those reports from moving the thumb or button; the drag itself drives the time text and reports
 * scrub start and end to the transport controller.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;

/**
 * Controller class for video views with a seek bar and a play/pause button.
 */
public class YVideoViewController extends YPlaybackViewController<YVideoView> {

    /**
     * True from onStartTrackingTouch until onStopTrackingTouch, and read by the update methods
     * below to leave the view alone during a scrub.
     */
    public boolean mIsSeekBarBeingTouched;

    public YVideoViewController(final YVideoView view) {
        this(view, new YAccessibilityUtilImpl());
    }

    public YVideoViewController(final YVideoView view, final YAccessibilityUtil accessibilityUtil) {
        super(view, accessibilityUtil);
        // Both modes start with options from an empty builder, so the view is never left with null
        // options here.
        view.setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
        view.setFullScreenPlayerControlOptions(YVideoPlayerControlOptions.builder().build());

        view.setOnSeekBarChangeListener(new SeekBarChangeListener());

        view.setPlayPauseButtonClickListener(new PlayPauseButtonClickListener());
        // Runs after the listeners are installed, putting the button into play state 1.
        invalidateControlViews(1);
    }

    public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private SeekBarChangeListener() {}

        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            // Only user drags update the time text here; progress set by playback leaves it to
            // notifyPlayTimeChanged.
            if (mIsSeekBarBeingTouched) {
                // Show the current time position as we scrub
                invalidateTimeRemaining(progress, getMaxPlayTime());
            }
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
            // The flag is set before the scrub start is reported, so updates caused by it are
            // already suppressed.
            mIsSeekBarBeingTouched = true;

            if (getTransportController() != null) {
                getTransportController().onScrubStart(seekBar.getProgress());
            }
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {

            // Cleared before the scrub end is reported, so the seek that follows can move the bar
            // again.
            mIsSeekBarBeingTouched = false;

            if (getTransportController() != null) {
                getTransportController().onScrubEnd(seekBar.getProgress());
            }
        }
    }

    @Override
    public void setFullScreenPlayerControlOptions(final YVideoPlayerControlOptions options) {
        getVideoView().setFullScreenPlayerControlOptions(options);
    }

    @Override
    public void setPlayerControlOptions(final YVideoPlayerControlOptions options) {
        getVideoView().setPlayerControlOptions(options);
    }

    @Override
    public void invalidateControlViews(final int playState) {
        super.invalidateControlViews(playState);

        // During a scrub the button state and its description are left unchanged.
        if (mIsSeekBarBeingTouched) {
            return;
        }
        getVideoView().setPlayPauseButtonState(playState);

        View playPauseButton = getVideoView().getPlayPauseButton();
        // State 0 gets the pause description and every other state gets the play description.
        if (playState == 0) {
            getAccessibilityUtil().setContentDescriptionPause(playPauseButton);
        } else {
            getAccessibilityUtil().setContentDescriptionPlay(playPauseButton);
        }
    }

    @Override
    public void invalidateMuteControlViews(int muteState) {
        super.invalidateMuteControlViews(muteState);

        if (mIsSeekBarBeingTouched) {
            return;
        }

        View muteUnmuteButton = getVideoView().getMuteUnmuteButton();
        // State 0 gets the mute disabled description and every other state gets mute enabled.
        if (muteState == 0) {
            getAccessibilityUtil().setContentDescriptionMuteDisabled(muteUnmuteButton);
        } else {
            getAccessibilityUtil().setContentDescriptionMuteEnabled(muteUnmuteButton);
        }
    }

    @Override
    public void invalidateTimeRemaining(long currentTimeMs, long maxPlayTimeMs) {
        super.invalidateTimeRemaining(currentTimeMs, maxPlayTimeMs);

        // The cast applies before the division, so this is whole seconds of the int value; 12500
        // ms gives 12.
        final int currentTime = (int) currentTimeMs / 1000;

        View seekBar = getVideoView().getSeekBar();
        if (seekBar != null) {
            String zeroString = seekBar.getContext().getString(R.string.yahoo_videosdk_acc_string_zero);

            final AccessibilityManager am = (AccessibilityManager) seekBar.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            final boolean isTouchExplorationEnabled = am.isTouchExplorationEnabled();

            // Describe the progress about every ten seconds; otherwise clear the description
            if ((currentTimeMs < 1000) || ((currentTimeMs % 10000) > 1000)) {
                // While scrubbing, the last description is kept rather than cleared.
                if (!mIsSeekBarBeingTouched) {
                    seekBar.setContentDescription(null);

                    if (isTouchExplorationEnabled) {
                        seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
                    }
                }
            } else {
                // With no hour text the zero string fills the hours; when minute text is also
                // missing it fills the minutes too.
                if ((YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTime) == null) && (YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTime) != null)) {
                    getAccessibilityUtil().setContentDescriptionVideoProgress(seekBar, zeroString,
                            YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTime),
                            YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTime));
                } else if ((YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTime) == null) && (YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTime) == null)) {
                    getAccessibilityUtil().setContentDescriptionVideoProgress(seekBar, zeroString, zeroString,
                            YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTime));
                } else if (YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTime) != null) {
                    getAccessibilityUtil().setContentDescriptionVideoProgress(seekBar,
                            YTimeTextFormatter.getTimeWatchedForAccessibilityHours(currentTime),
                            YTimeTextFormatter.getTimeWatchedForAccessibilityMinutes(currentTime),
                            YTimeTextFormatter.getTimeWatchedForAccessibilitySeconds(currentTime));
                }

                if (isTouchExplorationEnabled) {
                    seekBar.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
                }
            }
        }
    }

    public boolean isSeekBarBeingTouched() {
        return mIsSeekBarBeingTouched;
    }

    public void resetView() {
        invalidateControlViews(1);
    }

    public void notifyLoadStarted() {
        getVideoView().setLoading(true);
    }

    public void notifyLoadSucceeded() {
        notifyPlayTimeChanged(0, getMaxSeekTime());
    }

    @Override
    public void notifyPlayTimeChanged(long currentPlayTime, long maxPlayTime) {
        // The maximum is set even during a scrub, while the progress and time text are skipped so
        // the thumb stays under the finger.
        getVideoView().setProgressMax((int) maxPlayTime);

        if (mIsSeekBarBeingTouched) {
            return;
        }

        // Times are cast from long to int milliseconds for the seek bar.
        getVideoView().setProgress((int) currentPlayTime);
        invalidateTimeRemaining(currentPlayTime, maxPlayTime);
    }
}
