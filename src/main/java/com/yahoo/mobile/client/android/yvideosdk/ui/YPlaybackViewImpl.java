/*
 * Implements a video playback view as a frame layout whose overlay of controls (the chrome) fades
 * in and out over the video. Subclasses supply each control through factory methods, and
 * createControls stores them in fields that the setters and getters then pass calls on to.
 * Touches, play/pause/complete events and flashChrome show the chrome and post one shared hide
 * runnable with a delay; each show or hide cancels any hide still pending, so only the latest
 * timer fires. Window state, system insets and the control options kept for windowed and
 * fullscreen mode decide the chrome padding and which options the controls read when refreshed.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;

import app.runnable.SafeRunnable;

public abstract class YPlaybackViewImpl extends FrameLayout implements YPlaybackView {

    // Methods to initialize some of our controls (implemented by subclasses)
    public abstract YFullscreenToggleControl createFullscreenToggleControl();

    public abstract YClosedCaptionsToggleControl createClosedCaptionsToggleControl();

    public abstract YTimeRemainingControl createTimeRemainingControl();

    public abstract YMuteUnmuteButtonControl createMuteUnmuteButtonControl();

    public abstract YPlayPauseButtonControl createPlayPauseButtonControl();

    /**
     * Creates all controls through the subclass factory methods.
     */
    public void createControls() {
        // The factories run in this order, and the fields stay null until this returns; methods
        // such as setTimeRemaining and setWindowState use these fields without a null check.
        mFullscreenToggleControl = createFullscreenToggleControl();
        mClosedCaptionsToggleControl = createClosedCaptionsToggleControl();
        mTimeRemainingControl = createTimeRemainingControl();
        mMuteUnmuteButtonControl = createMuteUnmuteButtonControl();
        mPlayPauseButtonControl = createPlayPauseButtonControl();
    }

    /**
     * Delay in milliseconds, as passed to postDelayed, before the chrome hides after a touch.
     */
    public static final int CHROME_FADE_TIMEOUT = 5000;
    /**
     * Shorter delay in milliseconds used by flashChrome, so a flash lasts 3 seconds rather than 5.
     */
    public static final int CHROME_FLASH_TIMEOUT = 3000;

    public static final String TAG = YPlaybackViewImpl.class.getSimpleName();

    // Client supplied control options
    public YVideoPlayerControlOptions mControlOptions;
    public YVideoPlayerControlOptions mFullScreenControlOptions;

    // Chrome container
    public ChromeContainer chromeViewGroup;

    // Controls
    public YClosedCaptionsToggleControl mClosedCaptionsToggleControl;
    public YFullscreenToggleControl mFullscreenToggleControl;
    public YMuteUnmuteButtonControl mMuteUnmuteButtonControl;

    public YPlayPauseButtonControl mPlayPauseButtonControl;
    public YTimeRemainingControl mTimeRemainingControl;
    public View chromeGradient;

    public YVideoPlayer.WindowState windowState;
    public boolean isVideoLive;
    public Rect chromeInsets;
    public ChromeContainer.Listener chromeListener;
    public ChromeToggleClickListener chromeToggleClickListener;

    public boolean isChromeToggleOnTouch = true;
    /**
     * One animator is reused for every fade, so starting a show or hide first cancels whichever
     * fade is running.
     */
    public final ObjectAnimator chromeViewAnimator = new ObjectAnimator();
    public boolean mIsAttached = false;
    public boolean mChromeIsEnabled = true;

    /**
     * Held as a single instance so removeCallbacks can find and drop a hide that was posted
     * earlier.
     */
    public SafeRunnable mHideChromeRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            hideChrome();
        }
    };

    public YPlaybackViewImpl(Context context) {
        this(context, null);
        createControls();
    }

    public YPlaybackViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        createControls();
    }

    public YPlaybackViewImpl(Context context, AttributeSet attrs, int defStyle) {
        // Only this constructor reaches the FrameLayout superclass; the other two delegate to it.
        super(context, attrs, defStyle);
        createControls();
    }

    /**
     * Gets this view as view group
     *
     * @return view group
     */
    @Override
    public ViewGroup getAsViewGroup() {
        return this;
    }

    public void invalidatePlayPauseButton(boolean showingPlayPause) {
        mPlayPauseButtonControl.setShowing(showingPlayPause);
    }

    public void invalidateFullscreenToggle(boolean showingFullscreenToggle) {
        mFullscreenToggleControl.setShowing(showingFullscreenToggle);
    }

    @Override
    public boolean isChromeVisible() {
        // Visible means VISIBLE only; a chrome still fading out counts as visible until its
        // animation ends and sets it to GONE.
        return chromeViewGroup != null && chromeViewGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setChromeInsets(final Rect chromeInsets) {
        // The rect is copied, so later changes to the caller's Rect do not move the padding; null
        // clears the stored insets.
        this.chromeInsets = chromeInsets == null ? null : new Rect(chromeInsets);
        updateChromeInsets();
    }

    @Override
    public Rect getChromeInsets() {
        return this.chromeInsets;
    }

    @Override
    public void setChromeListener(final ChromeContainer.Listener listener) {
        this.chromeListener = listener;

        if (chromeViewGroup != null) {
            // The listener is also stored so it is available even while the chrome container is
            // null.
            chromeViewGroup.setChromeListener(listener);
        }
    }

    @Override
    public boolean fitSystemWindows(final Rect insets) {
        // In fullscreen the system window insets become chrome padding so controls clear the
        // system bars; in any other state the padding becomes zero.
        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            setChromeInsets(insets);
        } else {
            setChromeInsets(new Rect());
        }
        return super.fitSystemWindows(insets);
    }

    public void updateChromeInsets() {
        if (chromeViewGroup != null && chromeInsets != null) {
            // With insets left null the existing padding is kept rather than reset.
            chromeViewGroup.setPadding(chromeInsets.left, chromeInsets.top, chromeInsets.right, chromeInsets.bottom);
        }
    }

    @Override
    public void disableChrome() {
        if (mChromeIsEnabled) {
            mChromeIsEnabled = false;

            // Hide chrome
            if (chromeViewGroup != null && isChromeVisible()) {
                // The chrome is hidden at once with no fade, and a pending hide timer is left as
                // is.
                chromeViewGroup.setVisibility(View.GONE);
                onChromeVisibilityChanged(false);
            }
        }
    }

    @Override
    public void enableChrome() {
        if (!mChromeIsEnabled) {
            // Enabling does not show the chrome again; it only lets later show, flash and touch
            // calls act.
            mChromeIsEnabled = true;
        }
    }

    public void onChromeVisibilityChanged(final boolean isVisible) {
        // Update all the control views for this window state
        invalidateControlViews();
    }

    /**
     * Shows or hides the chrome background. Empty by default.
     *
     * @param showBackground whether the chrome background should be shown
     */
    @Override
    public void showChromeBackground(boolean showBackground) {
    }

    @Override
    public void addViewUnderControls(final View v) {
        // The new view is inserted at the chrome's index, which pushes the chrome one place later;
        // FrameLayout draws later children on top, so the chrome stays above it. Without a chrome
        // the view is appended last.
        addView(v, (chromeViewGroup != null) ? indexOfChild(chromeViewGroup) : getChildCount(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.yahoo_videosdk_background_chrome_gradient);

    }

    @Override
    public void setTimeRemaining(final String timeRemaining) {
        mTimeRemainingControl.setTimeRemaining(timeRemaining);
    }

    /**
     * Invalidates the given time remaining views based on the showTimeRemaining bit value.
     *
     * @param showTimeRemaining TimeRemaining view is shown if true
     */
    public void invalidateTimeRemaining(final boolean showTimeRemaining) {
        mTimeRemainingControl.setShowing(showTimeRemaining);
    }

    @Override
    public void showChrome() {
        if (mChromeIsEnabled) {
            // cancel old hide chrome timer
            removeCallbacks(mHideChromeRunnable);

            if (chromeViewGroup != null && !isChromeVisible()) {
                chromeViewAnimator.cancel();

                // if view is active, then animate
                if (mIsAttached && isShown()) {
                    // Alpha is set to 0 before the animator reads it, so the fade always runs from
                    // 0 to 1.
                    chromeViewGroup.setAlpha(0);
                    chromeViewGroup.setVisibility(View.VISIBLE);
                    chromeViewAnimator.setTarget(chromeViewGroup);
                    chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 1);
                    chromeViewAnimator.setPropertyName("alpha");
                    // Drops the GONE listener a previous hide attached, so this fade-in is not
                    // ended by hiding the view.
                    chromeViewAnimator.removeAllListeners();
                    chromeViewAnimator.start();
                } else { // otherwise just show
                    // When detached or not shown there is nothing to animate, so the chrome jumps
                    // straight to full opacity.
                    chromeViewGroup.setAlpha(1);
                    chromeViewGroup.setVisibility(View.VISIBLE);
                }

                onChromeVisibilityChanged(true);
            }
        }
    }

    private void hideChrome(final long timeout) {
        // Posts the shared runnable, so the public hideChrome runs after timeout milliseconds
        // unless a show or hide removes it first.
        postDelayed(mHideChromeRunnable, timeout);
    }

    @Override
    public void hideChrome() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // While touch exploration is on, the chrome is never hidden, so its controls stay on
        // screen for accessibility users; pending hide timers are also left posted.
        if (accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled()) {
            return;
        }

        removeCallbacks(mHideChromeRunnable);


        if (chromeViewGroup != null && isChromeVisible()) {
            chromeViewAnimator.cancel();

            // if view is active, then animate
            if (getParent() != null && mIsAttached) {
                chromeViewAnimator.setTarget(chromeViewGroup);
                // The fade starts from the current alpha, so a chrome that is partly faded in goes
                // out from where it is.
                chromeViewAnimator.setFloatValues(chromeViewGroup.getAlpha(), 0);
                chromeViewAnimator.setPropertyName("alpha");
                chromeViewAnimator.removeAllListeners();
                chromeViewAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {}

                    @Override
                    public void onAnimationRepeat(Animator animation) {}

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Visibility switches to GONE only when the fade ends, so until then
                        // isChromeVisible still reports true.
                        chromeViewGroup.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {}

                });
                chromeViewAnimator.start();
            } else { // otherwise just hide
                chromeViewGroup.setVisibility(View.GONE);
            }

            // Called right away rather than when the fade ends, while the chrome still counts as
            // visible.
            onChromeVisibilityChanged(false);
        }
    }

    @Override
    public void flashChrome() {
        if (mChromeIsEnabled) {
            showChrome();
            // Shows the chrome now and posts a hide for 3000 ms later; the hide still runs even if
            // showChrome did nothing because the chrome was already visible.
            hideChrome(CHROME_FLASH_TIMEOUT);
        }
    }

    @Override
    public void setPlaceholderImage(final Bitmap bitmap) {

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // showChrome and hideChrome read this flag to choose between animating and switching
        // visibility at once.
        mIsAttached = true;
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is cleared before the superclass detach runs.
        mIsAttached = false;
        super.onDetachedFromWindow();
    }

    @Override
    public void setIsVideoLive(boolean isLive) {
        // Only a change of value refreshes the controls.
        if (isVideoLive != isLive) {
            isVideoLive = isLive;
            invalidateControlViews();
        }
    }

    @Override
    public void setWindowState(final YVideoPlayer.WindowState windowState) {
        this.windowState = windowState;

        // In windowed mode, no system window insets apply
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            // The zero rect clears any fullscreen padding left from earlier system insets.
            setChromeInsets(new Rect());
        }

        // The toggle is told first so it reflects the new state before the controls are refreshed.
        mFullscreenToggleControl.setWindowState(windowState);

        invalidateControlViews();
    }

    @Override
    public void invalidateControlViews() {
        // If the chrome is hidden, don't bother doing anything
        if (!isChromeVisible()) {
            return;
        }

        YVideoPlayerControlOptions controlOptions = getControlOptionsForWindowState();

        // Loading indication is on when no options apply (window state unset) or when the options
        // ask for it.
        invalidateBufferProgress(controlOptions == null || controlOptions.withLoadingIndicator());
    }


    public void invalidateBufferProgress(boolean isLoadingIndicationOn) {
        // to be overridden by controls that show loading progress, e.g. the seek bar in YVideoView
    }

    @Override
    public YVideoPlayerControlOptions getControlOptionsForWindowState() {
        if (windowState != null) {
            switch (windowState) {
                case FULLSCREEN:
                    // In fullscreen the windowed options are the fallback when no fullscreen
                    // options were given; with no window state set the method returns null.
                    return (mFullScreenControlOptions != null) ? mFullScreenControlOptions : mControlOptions;
                case WINDOWED:
                    return mControlOptions;
            }
        }

        return null;
    }

    @Override
    public void setPlayPauseButtonClickListener(final OnClickListener listener) {
        mPlayPauseButtonControl.setOnClickListener(listener);
    }

    @Override
    public void setFullScreenToggleClickListener(final OnClickListener listener) {
        mFullscreenToggleControl.setOnClickListener(listener);
    }

    @Override
    public View getTimeRemaining() {
        return mTimeRemainingControl.getView();
    }

    @Override
    public View getPlayPauseButton() {
        return mPlayPauseButtonControl.getView();
    }

    @Override
    public View getFullScreenToggle() {
        return mFullscreenToggleControl.getView();
    }

    @Override
    public void setPlaying() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            // CHROME_FADE_TIMEOUT - 3000 gives 5000 - 3000 = 2000, so the chrome hides 2 seconds
            // after playback starts.
            hideChrome(CHROME_FADE_TIMEOUT - 3000);
        }
    }

    @Override
    public void setPaused() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    @Override
    public void setCompleted() {
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            showChrome();
        }
    }

    @Override
    public void setPlayerControlOptions(final YVideoPlayerControlOptions options) {
        mControlOptions = options;

        // The refresh is skipped when the other window state is active, because the controls are
        // not using these options.
        if (windowState == YVideoPlayer.WindowState.WINDOWED) {
            invalidateControlViews();
        }
    }

    @Override
    public void setFullScreenPlayerControlOptions(final YVideoPlayerControlOptions options) {
        mFullScreenControlOptions = options;

        if (windowState == YVideoPlayer.WindowState.FULLSCREEN) {
            invalidateControlViews();
        }
    }

    @Override
    public void setBuffering(final boolean isBuffering) {
        // Empty by default
    }

    @Override
    public void setSeeking(boolean isSeeking) {
        // Seeking is shown with the same loading state as a load.
        setLoading(isSeeking);
    }

    @Override
    public void setLoading(boolean isLoading) {
        // Empty by default
    }

    @Override
    public void setChromeToggleClickListener(final YPlaybackView.ChromeToggleClickListener chromeToggleClickListener) {
        this.chromeToggleClickListener = chromeToggleClickListener;
    }

    private void toggleChrome() {
        // Chooses from visibility alone, so a chrome that is fading out is hidden again rather
        // than shown.
        if (isChromeVisible()) {
            hideChrome();
        } else {
            showChrome();
        }
    }

    @Override
    public void setChromeToggleOnTouch(final boolean isChromeToggled) {
        this.isChromeToggleOnTouch = isChromeToggled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The children see the event first, and the result tells whether a control under the
        // finger took it.
        final boolean handled = super.dispatchTouchEvent(ev);
        if (isChromeToggleOnTouch && mChromeIsEnabled) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // If a child handled the touch, keep the chrome shown.
                    // Otherwise, toggle.
                    if (handled) {
                        // A touch on a control keeps the chrome up and cancels any pending hide
                        // until the finger lifts.
                        showChrome();
                    } else {
                        if (chromeToggleClickListener != null) {
                            // The listener gets the state the chrome is about to take, read before
                            // toggleChrome flips it.
                            chromeToggleClickListener.onChromeToggled(!isChromeVisible());
                        }
                        toggleChrome();
                        // Whichever way the toggle went, a hide is posted 5000 ms out; if the
                        // chrome was just hidden that later call does nothing.
                        hideChrome(CHROME_FADE_TIMEOUT);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (handled) {
                        // Starts the 5-second hide only after a control touch ends, which was kept
                        // visible on ACTION_DOWN.
                        hideChrome(CHROME_FADE_TIMEOUT);
                    }
                    break;
                default:
                    String.format("Unsupported action=%d in dispatchTouchEvent()", ev.getAction());
                    break;
            }
        }
        return handled;
    }

    @Override
    public void setClosedCaptionsToggleClickListener(final OnClickListener listener) {
        mClosedCaptionsToggleControl.setOnClickListener(listener);
    }

    @Override
    public View getClosedCaptionsToggle() {
        return mClosedCaptionsToggleControl.getView();
    }

    public void invalidateClosedCaptionsToggle(final boolean showClosedCaptionsToggle) {
        mClosedCaptionsToggleControl.setShowing(showClosedCaptionsToggle);
    }

    @Override
    public void setClosedCaptionState(int state) {
        mClosedCaptionsToggleControl.setClosedCaptionState(state);
    }

    @Override
    public void setMuteUnmuteButtonClickListener(final OnClickListener listener) {
        mMuteUnmuteButtonControl.setOnClickListener(listener);
    }

    @Override
    public View getMuteUnmuteButton() {
        return mMuteUnmuteButtonControl.getView();
    }

    @Override
    public void setMuteUnmuteButtonState(int state) {
        mMuteUnmuteButtonControl.setMuteState(state);
    }

    @Override
    public int getMuteUnmuteButtonState() {
        return mMuteUnmuteButtonControl.getPlayState();
    }

    @Override
    public int getPlayPauseButtonState() {
        return mPlayPauseButtonControl.getPlayState();
    }

    @Override
    public void setPlayPauseButtonState(int state) {
        mPlayPauseButtonControl.setPlayState(state);
    }

    
}
