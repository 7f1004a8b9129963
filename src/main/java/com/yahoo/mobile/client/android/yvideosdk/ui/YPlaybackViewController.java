package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.view.View;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.ContentController;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.TransportController;
import com.yahoo.mobile.client.android.yvideosdk.util.YTimeTextFormatter;

import app.player.events.BufferListener;
import app.player.events.PlayerListener;
import app.player.events.StallListener;

/**
 * The abstract base class for playback view controller classes.
 *
 * @param <U> The descendant type of the playback view referenced by this controller
 */
public abstract class YPlaybackViewController<U extends YPlaybackView> {
    /**
     * Parent
     */
    public TransportController mTransportController;

    /**
     * Parent
     */
    public ContentController mContentController;

    /**
     * Player control view
     */
    public final U mVideoView;

    /**
     * System event listeners
     */
    public final PlayerListener mPlaybackEventListener = new
        PlaybackEventListenerInternal();

    public final BufferListener mQoSEventListener = new
        QoSEventListenerInternal();

    public final StallListener mPlaybackPlayTimeChangedListener = new
        PlaybackPlayTimeChangedListenerInternal();

    public final YPlaybackViewController<U>.ChromeToggleClickListener mChromeToggleClickListener;

    /**
     * {@code true} if closed captioning is enabled.
     */
    public boolean mIsClosedCaptionEnabled;
    public boolean mIsClosedCaptionAvailable;

    public VideoPresentationInstrumentationListener mInstrumentationListener;
    /**
     * An accessibility util object which set content description for interactable players.
     */
    public final YAccessibilityUtil mAccessibilityUtil;

    /**
     * Creates a controller for the given view.
     *
     * @param videoView The player view instance
     */
    public YPlaybackViewController(U videoView, YAccessibilityUtil yAccessibilityUtil) {
        mChromeToggleClickListener = new ChromeToggleClickListener();
        mAccessibilityUtil = yAccessibilityUtil;
        mVideoView = videoView;
        // The view reports chrome toggles to this controller's listener, which logs them only
        // while an instrumentation listener is set.
        mVideoView.setChromeToggleClickListener(mChromeToggleClickListener);
    }

    /**
     * @return The transport controller parent
     */
    public TransportController getTransportController() {
        return mTransportController;
    }

    /**
     * @return The content controller parent
     */
    public ContentController getContentController() {
        return mContentController;
    }

    /**
     * @return The maximum play time, same as {@link #getMaxSeekTime()}
     */
    public long getMaxPlayTime() {
        return getMaxSeekTime();
    }

    /**
     * @return The maximum seek time
     */
    public long getMaxSeekTime() {
        final TransportController controller = getTransportController();
        // Without a transport controller, the maximum is 0.
        return (controller != null)
            ? controller.getDuration()
            : 0;
    }

    public void setPlayerControlOptions(final YVideoPlayerControlOptions playerControlOptions) {
        getVideoView().setPlayerControlOptions(playerControlOptions);
    }

    public void setFullScreenPlayerControlOptions(final YVideoPlayerControlOptions playerControlOptions) {
        getVideoView().setFullScreenPlayerControlOptions(playerControlOptions);
    }

    /**
     * @return closedCaptionSupport instance.
     */
    public YSystemClosedCaptionSupport getClosedCaptionSupport() {
        return YVideoSdk.getInstance().getClosedCaptionSupport();
    }

    /**
     * @return the accessibility util instance.
     */
    public YAccessibilityUtil getAccessibilityUtil() {
        return mAccessibilityUtil;
    }

    /**
     * @return Returns the YPlaybackViewController Chrome Listener
     */
    public YPlaybackViewController<U>.ChromeToggleClickListener getChromeToggleClickListener() {
        return mChromeToggleClickListener;
    }

    /**
     * Event listener methods
     * ----------------------------------------------------------------*/

    /**
     * @return The playback event listener
     */
    public PlayerListener getPlaybackEventListener() {
        return mPlaybackEventListener;
    }

    /**
     * @return The QoS event listener
     */
    public BufferListener getQoSEventListener() {
        return mQoSEventListener;
    }

    /**
     * @return The playback play time changed listener
     */
    public StallListener getPlaybackPlayTimeChangedListener() {
        return mPlaybackPlayTimeChangedListener;
    }

    /**
     * Applies the window state to the view and returns its control options.
     */
    public YVideoPlayerControlOptions getPlayerControlOptions(final YVideoPlayer.WindowState state) {
        // The window state is applied to the view first, because the options returned depend on
        // it.
        getVideoView().setWindowState(state);
        return getVideoView().getControlOptionsForWindowState();
    }

    /**
     * @return The current content view instance managed by this controller
     */
    public U getVideoView() {
        return mVideoView;
    }

    /**
     * Enables or disables closed caption.
     *
     * @param enabled {@code true} to enable closed caption.
     */
    public void setClosedCaptionEnabled(final boolean enabled) {
        // Only a real change triggers a refresh, so repeated calls with the same value do no view
        // work.
        if (mIsClosedCaptionEnabled != enabled) {
            mIsClosedCaptionEnabled = enabled;
            invalidateClosedCaption();
        }
    }

    /**
     * Enables or disables the multi audio track control and refreshes the controls.
     */
    public void setMultiAudioTrackAvailable(final boolean available) {
        getVideoView().setMultiAudioTrackEnable(available);
        // The controls are redrawn so the audio track button appears or disappears at once.
        getVideoView().invalidateControlViews();
    }

    /**
     * Sets whether closed captions are available.
     *
     * @param available {@code true} if closed captions are available.
     */
    public void setClosedCaptionAvailable(final boolean available) {
        // Unlike the enabled setter, this refreshes even when the value is unchanged.
        mIsClosedCaptionAvailable = available;
        invalidateClosedCaption();
    }

    /**
     * Syncs the current playability state of the content with the transport
     */
    public void updateTransportState() {
        // Nothing happens without a transport controller, not even a play-time update.
        final TransportController transportController = getTransportController();
        if (transportController != null) {
            // A transport that will play once ready is shown as playing, so the loading indicator
            // is hidden before playback actually starts.
            if (transportController.isPlaying() || transportController.willPlayWhenReady()) {
                mVideoView.setLoading(false);
                mVideoView.setIsVideoLive(isVideoLive());
                mVideoView.setPlaying();
                // 0 marks the playing state for subclasses; 1 marks paused or completed.
                invalidateControlViews(0);
            } else {
                mVideoView.setPaused();
                invalidateControlViews(1);
            }

            // Play time is pushed on every sync, even when nothing is playing, so the progress bar
            // matches the transport.
            notifyPlayTimeChanged(transportController.getCurrentPlayTime(), transportController
                .getDuration());
        }
    }

    /**
     * @return true if the content is live
     */
    public boolean isVideoLive() {
        final ContentController contentController = getContentController();
        return (contentController != null) && contentController.isLive();
    }

    /**
     * Syncs the current state of the content with the controller
     */
    public void updateContentState() {
        final ContentController contentController = getContentController();
        if (contentController != null) {
            // Caption availability comes from the content and overwrites any value set through
            // setClosedCaptionAvailable.
            mIsClosedCaptionAvailable = contentController.hasCaptions();
            invalidateClosedCaption();
            // Mute state is synced on each content sync so the button matches the new content.
            updateMuteState();
        }
    }

    /**
     * Syncs the current mute state of the content with the views only
     */
    public void updateMuteState() {
        final ContentController contentController = getContentController();
        if (contentController != null) {
            // Mute button state is 0 when muted and 1 otherwise, the same mapping the audio
            // listener uses.
            mVideoView.setMuteUnmuteButtonState(contentController.isMuted() ? 0 : 1);
        }
    }

    /**
     * Invalidates this controller's controls
     *
     * @param state 1 when paused or completed, 0 while playing
     */
    public void invalidateControlViews(int state) {
        // No-op by default
    }

    /**
     * Invalidates this controller's mute controls
     *
     * @param state 0 when muted, 1 otherwise
     */
    public void invalidateMuteControlViews(int state) {
        // No-op by default
    }

    /**
     * Called when the play time has changed
     *
     * @param currentPlayTime The current play time in milliseconds
     * @param maxPlayTime     The max play time in milliseconds
     */
    public void notifyPlayTimeChanged(long currentPlayTime, long maxPlayTime) {
        // Progress is held as int milliseconds; the max is set before the progress so the new
        // position is not clamped against the old maximum. Up to about 24.8 days
        // (Integer.MAX_VALUE ms) fits.
        mVideoView.setProgressMax((int)maxPlayTime);
        mVideoView.setProgress((int)currentPlayTime);
        // The time-remaining text and its description are refreshed on every tick.
        invalidateTimeRemaining(currentPlayTime, maxPlayTime);
    }

    /**
     * Call when playback has completed
     */
    public void notifyPlayComplete() {
        mVideoView.setCompleted();
        invalidateControlViews(1);
    }

    /**
     * @return {@code true} if there is instrumentation listener.
     */
    public boolean hasInstrumentationListener() {
        return mInstrumentationListener != null;
    }

    /**
     * Returns the instrumentation listener.
     *
     * @return The instrumentation listener.
     */
    public VideoPresentationInstrumentationListener getInstrumentationListener() {
        return mInstrumentationListener;
    }

    /**
     * Sets the instrumentation listener.
     *
     * @param listener The instrumentation listener.
     */
    public void setInstrumentationListener(VideoPresentationInstrumentationListener listener) {
        mInstrumentationListener = listener;
    }

    /**
     * Issues a play to the transport controller
     */
    public boolean issuePlay() {
        final TransportController transportController = getTransportController();
        // Returns false without a transport controller; otherwise it returns the transport's own
        // result.
        return (transportController != null) && transportController.play();
    }

    /**
     * Issues a pause to the transport controller
     */
    public boolean issuePause() {
        final TransportController transportController = getTransportController();
        // Returns false without a transport controller; otherwise it returns the transport's own
        // result.
        return (transportController != null) && transportController.pause();
    }

    /**
     * Set the content controller parent
     *
     * @param contentController The content controller instance
     */
    public void setContentController(ContentController contentController) {
        mContentController = contentController;
    }

    /**
     * Set the transport controller parent
     *
     * @param transportController The transport controller instance
     */
    public void setTransportController(TransportController transportController) {
        mTransportController = transportController;
    }

    /**
     * Set the listener to receive click events on the mute unmute button.
     *
     * @param listener The replacement listener
     */
    public void setMuteUnmuteClickListener(View.OnClickListener listener) {
        if (getVideoView() != null) {
            getVideoView().setMuteUnmuteButtonClickListener(listener);
        }
    }

    /**
     * Set the listener to receive click events on the pop out button.
     *
     * @param listener The replacement listener
     */
    public void setPopOutViewClickListener(View.OnClickListener listener) {
        // Pop-out, cast and multi audio buttons exist only on YVideoViewImpl; for other views
        // these setters do nothing.
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setPopOutClickListener(listener);
        }
    }

    /**
     * Set the listener to receive click events on the cast mini control.
     *
     * @param listener The replacement listener.
     */
    public void setCastViewClickListener(View.OnClickListener listener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setCastClickListener(listener);
        }
    }

    /**
     * Set the listener to receive click events on the multi audio track mini control.
     *
     * @param listener The replacement listener.
     */
    public void setMultiAudioTrackListener(View.OnClickListener listener) {
        if (mVideoView instanceof YVideoViewImpl) {
            ((YVideoViewImpl) mVideoView).setMultiAudioTrackButtonListener(listener);
        }
    }

    /**
     * Set the listener to receive click events on the full screen button.
     *
     * @param listener The replacement listener
     */
    public void setFullScreenViewClickListener(View.OnClickListener listener) {
        mVideoView.setFullScreenToggleClickListener(listener);
    }

    /**
     * Set listener to receive click events on closedCaption button.
     *
     * @param listener The replacement listener
     */
    public void setClosedCaptionViewClickListener(View.OnClickListener listener) {
        mVideoView.setClosedCaptionsToggleClickListener(listener);
    }

    /**
     * Set the current window state
     *
     * @param state The window state to change to
     */
    public void setWindowState(YVideoPlayer.WindowState state) {
        mVideoView.setWindowState(state);

        // Only FULLSCREEN and WINDOWED update the toggle description; any other state leaves it as
        // it was.
        if (state == YVideoPlayer.WindowState.FULLSCREEN) {
            mAccessibilityUtil.setContentDescriptionFullscreen(mVideoView.getFullScreenToggle());
        } else if (state == YVideoPlayer.WindowState.WINDOWED) {
            mAccessibilityUtil.setContentDescriptionWindowed(mVideoView.getFullScreenToggle());
        }
    }

    /**
     * Toggles playback when the play/pause button is tapped.
     */
    public class PlayPauseButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Button state 1 means the play control is showing, so a tap issues play; any other
            // state issues pause.
            if (getVideoView().getPlayPauseButtonState() == 1) {
                // The button flips only when the transport accepts the command, so a refused or
                // absent transport leaves it unchanged.
                if (issuePlay()) {
                    getVideoView().setPlayPauseButtonState(0);
                }
                // The tap is logged whether or not the command succeeded; true records a play tap,
                // false a pause tap.
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(true);
                }
            } else {
                if (issuePause()) {
                    getVideoView().setPlayPauseButtonState(1);
                }
                if (hasInstrumentationListener()) {
                    getInstrumentationListener().logPlayPauseTap(false);
                }
            }
        }
    }

    /**
     * Updates the time remaining text and its accessibility description.
     */
    public void invalidateTimeRemaining(long currentPlayTime, long maxPlayTime) {
        // Without a time-remaining view, neither the text nor its accessibility description is
        // updated.
        final View timeRemainingView = mVideoView.getTimeRemaining();
        if (timeRemainingView != null) {
            mVideoView
                .setTimeRemaining(YTimeTextFormatter.formatTimeRemaining(currentPlayTime, maxPlayTime));

            Context context = timeRemainingView.getContext();
            // This zero string fills the hour and minute slots that the formatter leaves null.
            String zeroString = context.getString(R.string.yahoo_videosdk_acc_string_zero);
            // for accessibility
            if ((YTimeTextFormatter.getTimeRemainingForAccessibilityHours(currentPlayTime, maxPlayTime) == null) &&
                (YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(currentPlayTime, maxPlayTime) != null)) {
                // No hours but some minutes: hours are read as zero. For example, 90 s remaining
                // gives zero hours, the minutes value and the seconds value.
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView, zeroString,
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(currentPlayTime, maxPlayTime),
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(currentPlayTime, maxPlayTime));
            } else if ((YTimeTextFormatter.getTimeRemainingForAccessibilityHours(currentPlayTime, maxPlayTime) == null) &&
                (YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(currentPlayTime, maxPlayTime) == null)){
                // Neither hours nor minutes: both are read as zero and only the seconds are
                // spoken.
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView, zeroString, zeroString,
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(currentPlayTime, maxPlayTime));
            } else if (YTimeTextFormatter.getTimeRemainingForAccessibilityHours(currentPlayTime, maxPlayTime) != null){
                // Hours present: the minutes and seconds are passed as the formatter returns them,
                // null included.
                mAccessibilityUtil.setContentDescriptionTimeRemaining(timeRemainingView,
                    YTimeTextFormatter.getTimeRemainingForAccessibilityHours(currentPlayTime, maxPlayTime),
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForMinutes(currentPlayTime, maxPlayTime),
                    YTimeTextFormatter.getTimeRemainingForAccessibilityForSeconds(currentPlayTime, maxPlayTime)
                );
            }
        }
    }

    /**
     * Updates the closed caption toggle state: -1 when unavailable, else 1 if enabled and 0 if not.
     */
    private void invalidateClosedCaption() {
        // Captions count as unavailable (-1) unless the content reports captions and the system
        // supports them, so enabling captions alone never shows the toggle.
        if (!mIsClosedCaptionAvailable
            || !getClosedCaptionSupport().isSystemClosedCaptionsSupported()) {
            mVideoView.setClosedCaptionState(-1);
            return;
        }

        // The accessibility description is set only in the available branch; on the -1 path the
        // toggle keeps its last description.
        mVideoView.setClosedCaptionState(mIsClosedCaptionEnabled
            ? 1
            : 0);
        mAccessibilityUtil.setContentDescriptionClosedCaptions(mVideoView.getClosedCaptionsToggle(), mIsClosedCaptionEnabled);
    }

    /**
     * Logs chrome toggles to the instrumentation listener.
     */
    public class ChromeToggleClickListener implements YPlaybackView.ChromeToggleClickListener {
        /**
         * The listeners have private constructors, so only this controller can create them.
         */
        private ChromeToggleClickListener() {}

        @Override
        public void onChromeToggled(boolean chromeVisible) {
            if (mInstrumentationListener != null) {
                mInstrumentationListener.logChromeToggle(chromeVisible);
            }
        }
    }

    /**
     * Default event listeners
     * ====================================================================*/

    /**
     * Updates the view on playback events.
     */
    public class PlaybackEventListenerInternal extends PlayerListener.PlayerListenerDispatcher {
        private PlaybackEventListenerInternal() {}

        @Override
        public void onAudioChanged(long timeMs , float leftVolume, float rightVolume) {
            // Mute is judged from the right channel only; any right volume under 0.0001 counts as
            // muted, whatever the left volume is.
            boolean isMuted = (rightVolume < 0.0001);

            if (isMuted) {
                mVideoView.setMuteUnmuteButtonState(0);
                invalidateMuteControlViews(0);
            } else {
                mVideoView.setMuteUnmuteButtonState(1);
                invalidateMuteControlViews(1);
            }

        }

        @Override
        public void onIdle() {
            // Idle, initializing and preparing all show the loading indicator, and it stays until
            // onPrepared or onPlaying.
            mVideoView.setLoading(true);
        }

        @Override
        public void onInitializing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPreparing() {
            mVideoView.setLoading(true);
        }

        @Override
        public void onPrepared() {
            mVideoView.setLoading(false);
            // The live flag is set once the content is prepared so the live display is correct
            // before playback starts.
            mVideoView.setIsVideoLive(isVideoLive());
        }

        @Override
        public void onPlaying() {
            // The dispatcher's own handling runs first, then the view is updated.
            super.onPlaying();
            mVideoView.setLoading(false);
            mVideoView.setIsVideoLive(isVideoLive());
            mVideoView.setPlaying();
            invalidateControlViews(0);
        }

        @Override
        public void onPaused() {
            mVideoView.setPaused();
            invalidateControlViews(1);
        }

        @Override
        public void onPlayComplete() {
            // Completion shows the completed view and reports state 1, the same as a pause.
            notifyPlayComplete();
        }

        /**
         * Incomplete playback leaves the view unchanged.
         */
        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        }
    }

    /**
     * Updates the view on seek and buffer events.
     */
    public class QoSEventListenerInternal extends BufferListener.BufferListenerDispatcher {
        private QoSEventListenerInternal() {}

        @Override
        public void onSeekStart(long currentTime, long requestedTime) {
            // The seeking flag is set on start and cleared on completion; an unmatched start
            // leaves it set.
            mVideoView.setSeeking(true);
        }

        @Override
        public void onSeekComplete(long currentTime) {
            mVideoView.setSeeking(false);
        }

        @Override
        public void onBufferStart() {
            // The buffering flag is set on start and cleared on completion, and is kept separate
            // from the loading flag.
            mVideoView.setBuffering(true);
        }

        @Override
        public void onBufferComplete() {
            mVideoView.setBuffering(false);
        }
    }

    /**
     * Updates the view when the play time changes.
     */
    public class PlaybackPlayTimeChangedListenerInternal extends StallListener.StallListenerDispatcher {
        private PlaybackPlayTimeChangedListenerInternal() {}

        @Override
        public void onPlayTimeChanged(long currentPlayTime, long maxPlayTime) {
            // The dispatcher's handling runs before the view is updated.
            super.onPlayTimeChanged(currentPlayTime, maxPlayTime);
            notifyPlayTimeChanged(currentPlayTime, maxPlayTime);
            // Live status is re-checked on every tick, so a live change in the content shows
            // without any other event.
            mVideoView.setIsVideoLive(isVideoLive());
        }
    }
}
