/*
 * Builds and lays out the on-screen controls ("chrome") of a video view, and shows or hides them
 * from per-window control options and whether the video is live. createControls fills a static
 * table of RelativeLayout rules keyed by control view id, wraps it in a lazy layout manager, and
 * constructs the controls this class owns. onFinishInflate then hands every control the chrome
 * container and starts that container as GONE, so the controls must exist before it runs. Showing
 * or hiding a control notifies the lazy manager, which calls back into mapIdToView and
 * isViewInLayout to resolve layout anchors.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.MultiAudioControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YCast3Control;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YLiveBadgeControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlaybackControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPopOutControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YSeekbarControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;
import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

public class YVideoViewImpl extends YPlaybackViewImpl implements
        YVideoView, YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter, YPlaybackControl.Listener {

    /**
     * Static, so each createControls call on any instance replaces the one manager that every
     * instance's onControlShown and onControlHidden use.
     */
    public static YLazyRelativeLayoutManager lazyManager;
    /**
     * Maps a control view id to its RelativeLayout verbs. A verb's value is 1 for the
     * ALIGN_PARENT_* flags, or an anchor view id for LEFT_OF and RIGHT_OF. Like lazyManager, it is
     * static and rebuilt by initRules.
     */
    public static SparseArray<SparseArray<Integer>> rules;

    /**
     * Set in createControls from this view's context.
     */
    public LayoutInflater inflater;


    // Chrome
    public YPlayPauseButtonControl mPlayPauseButtonControl;
    /**
     * Controls built in createControls. The time-remaining, fullscreen, mute and closed-captions
     * controls used below are inherited fields instead.
     */
    public YSeekbarControl mSeekbarControl;
    public YPopOutControl mPopOutControl;
    public YCast3Control mCastControl;
    public YLiveBadgeControl mLiveBadgeControl;
    public MultiAudioControl mMultiAudioControl;
    

    /**
     * Each constructor passes straight to the superclass; no controls are built here.
     */
    public YVideoViewImpl(Context context) {
        super(context);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YVideoViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces the static table with a fresh one on every call. The bottom row runs as two chains.
     * One runs from the left: play/pause at the parent's bottom-left, then time remaining right of
     * it. The other runs from the right: fullscreen at bottom-right, then mute, closed captions,
     * multi-audio and cast, each LEFT_OF the one before. The seekbar is only bottom-aligned, and
     * pop-out and live badge get no entry.
     */
    private void initRules() {
        rules = new SparseArray<SparseArray<Integer>>();

        SparseArray<Integer> playPauseRules = new SparseArray<Integer>();
        playPauseRules.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
        playPauseRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_play_pause, playPauseRules);

        SparseArray<Integer> timeRemainingRules = new SparseArray<Integer>();
        timeRemainingRules.append(RelativeLayout.RIGHT_OF, R.id.yahoo_videosdk_chrome_play_pause);
        timeRemainingRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_time_remaining, timeRemainingRules);

        SparseArray<Integer> fullscreenRules = new SparseArray<Integer>();
        fullscreenRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        fullscreenRules.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, fullscreenRules);

        SparseArray<Integer> muteRules = new SparseArray<Integer>();
        // Mute and closed captions carry only a LEFT_OF rule, with no bottom alignment of their
        // own, unlike cast.
        muteRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);
        rules.append(R.id.yahoo_videosdk_chrome_mute_unmute, muteRules);

        SparseArray<Integer> closedCaptionsRules = new SparseArray<Integer>();
        closedCaptionsRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_mute_unmute);
        rules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, closedCaptionsRules);

        SparseArray<Integer> multiAudioRules = new SparseArray<Integer>();
        multiAudioRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
        rules.append(R.id.yahoo_videosdk_chrome_multi_audio, multiAudioRules);

        SparseArray<Integer> castRules = new SparseArray<Integer>();
        castRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        castRules.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_multi_audio);
        rules.append(R.id.yahoo_videosdk_chrome_cast, castRules);

        SparseArray<Integer> seekbarRules = new SparseArray<Integer>();
        seekbarRules.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        rules.append(R.id.yahoo_videosdk_chrome_seekbar, seekbarRules);
    }

    /*
     * Creation of YControl's
     */

    @Override
    public void createControls() {
        // The table must be built first, because the manager is constructed around it.
        initRules();
        lazyManager = new YLazyRelativeLayoutManager(rules);
        inflater = LayoutInflater.from(getContext());

        // Creating controls
        super.createControls();
        // The field is filled with a direct constructor call; createPlayPauseButtonControl is a
        // separate factory that returns another new instance.
        mPlayPauseButtonControl = new YPlayPauseButtonControl(this);
        mSeekbarControl = new YSeekbarControl(this);
        mPopOutControl = new YPopOutControl(this);
        mCastControl = new YCast3Control(this);
        mLiveBadgeControl = new YLiveBadgeControl(this);
        mMultiAudioControl = new MultiAudioControl(this);

    }

    /**
     * Each factory returns a new control bound to this view.
     */
    @Override
    public YPlayPauseButtonControl createPlayPauseButtonControl() {
        return new YPlayPauseButtonControl(this);
    }

    @Override
    public YTimeRemainingControl createTimeRemainingControl() {
        // Passes false as the second constructor argument.
        return new YTimeRemainingControl(this, false);
    }

    @Override
    public YFullscreenToggleControl createFullscreenToggleControl() {
        return new YFullscreenToggleControl(this);
    }

    @Override
    public YMuteUnmuteButtonControl createMuteUnmuteButtonControl() {
        return new YMuteUnmuteButtonControl(this);
    }

    @Override
    public YClosedCaptionsToggleControl createClosedCaptionsToggleControl() {
        return new YClosedCaptionsToggleControl(this);
    }

    /*
     * Staged controls
     */

    @Override
    public void onControlInflated(YPlaybackControl control) {
        // Uses chromeViewGroup, which is only assigned in onFinishInflate, so inflation of a
        // control must come after it.
        chromeViewGroup.addView(control.getView());
    }

    @Override
    public void onControlShown(YPlaybackControl control) {
        // Passes this view as the adapter so the manager can look up anchor views and their
        // showing state.
        lazyManager.onViewAdded(control.getView(), this);
    }

    @Override
    public void onControlHidden(YPlaybackControl control) {
        lazyManager.onViewRemoved(control.getView(), this);
    }

    /**
     * Intentionally empty, so loading-state changes leave the chrome untouched.
     */
    @Override
    public void setLoading(boolean isLoading) {
        // No loading UI in this view
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain a ChromeContainer with this id, or the cast fails.
        chromeViewGroup = (ChromeContainer) findViewById(R.id.yahoo_videosdk_chrome_container);
        // A chrome listener set before inflation is only attached here, once the container exists.
        if(chromeListener != null) {
            chromeViewGroup.setChromeListener(chromeListener);
        }

        chromeGradient = findViewById(R.id.yahoo_videosdk_chrome_gradient);

        // All ten controls get the same container; any control left out would have nowhere to add
        // its view.
        mClosedCaptionsToggleControl.onContainerAvailable(chromeViewGroup);
        mTimeRemainingControl.onContainerAvailable(chromeViewGroup);
        mSeekbarControl.onContainerAvailable(chromeViewGroup);
        mPlayPauseButtonControl.onContainerAvailable(chromeViewGroup);
        mFullscreenToggleControl.onContainerAvailable(chromeViewGroup);
        mCastControl.onContainerAvailable(chromeViewGroup);
        mPopOutControl.onContainerAvailable(chromeViewGroup);
        mMuteUnmuteButtonControl.onContainerAvailable(chromeViewGroup);
        mMultiAudioControl.onContainerAvailable(chromeViewGroup);
        mLiveBadgeControl.onContainerAvailable(chromeViewGroup);

        // The chrome starts hidden until something makes it visible.
        chromeViewGroup.setVisibility(View.GONE);

        updateChromeInsets();
    }

    /*
     * Chrome hide/show
     */

    @Override
    public void showChromeBackground(boolean shouldShow) {
        // Uses INVISIBLE rather than GONE, so the gradient keeps its layout space. Visibility is
        // only written when it actually changes. A missing gradient view makes this a no-op.
        if (chromeGradient != null) {
            int visibility = shouldShow ? View.VISIBLE : View.INVISIBLE;
            if (chromeGradient.getVisibility() != visibility) {
                chromeGradient.setVisibility(visibility);
            }
        }
    }

    @Override
    public void enableChrome() {
        // Runs the superclass step first, then clears the gone flag on all ten controls.
        super.enableChrome();

        mSeekbarControl.setIsGone(false);
        mTimeRemainingControl.setIsGone(false);
        mFullscreenToggleControl.setIsGone(false);
        mClosedCaptionsToggleControl.setIsGone(false);
        mCastControl.setIsGone(false);
        mPlayPauseButtonControl.setIsGone(false);
        mMuteUnmuteButtonControl.setIsGone(false);
        mPopOutControl.setIsGone(false);
        mMultiAudioControl.setIsGone(false);
        mLiveBadgeControl.setIsGone(false);

    }

    @Override
    public void disableChrome() {


        // Mirrors enableChrome: the superclass step runs first, then all ten controls are marked
        // gone.
        super.disableChrome();

        mSeekbarControl.setIsGone(true);
        mTimeRemainingControl.setIsGone(true);
        mFullscreenToggleControl.setIsGone(true);
        mClosedCaptionsToggleControl.setIsGone(true);
        mCastControl.setIsGone(true);
        mPlayPauseButtonControl.setIsGone(true);
        mMuteUnmuteButtonControl.setIsGone(true);
        mPopOutControl.setIsGone(true);
        mMultiAudioControl.setIsGone(true);
        mLiveBadgeControl.setIsGone(true);
    }

    /*
     * Lazy view helpers
     */

    @Override
    public View mapIdToView(int id) {
        // Resolves an anchor id from the rules table to the current control view. Pop-out and live
        // badge ids are handled even though they have no rules of their own. Any id outside these
        // ten yields null.
        if (id == R.id.yahoo_videosdk_chrome_seekbar) {
            return mSeekbarControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_time_remaining) {
            return mTimeRemainingControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_toggle_full_screen) {
            return mFullscreenToggleControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_toggle_closed_captions) {
            return mClosedCaptionsToggleControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_cast) {
            return mCastControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_play_pause) {
            return mPlayPauseButtonControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_popout) {
            return mPopOutControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_live_badge) {
            return mLiveBadgeControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_mute_unmute) {
            return mMuteUnmuteButtonControl.getView();
        } else if (id == R.id.yahoo_videosdk_chrome_multi_audio) {
            return mMultiAudioControl.getView();
        }
        return null;
    }

    @Override
    public boolean isViewInLayout(View v) {
        // Matches by reference against each control's current view. A view counts as in the layout
        // only while its control is showing, and an unknown view gives false.
        if (v == mSeekbarControl.getView()) {
            return mSeekbarControl.isShowing();
        } else if (v == mTimeRemainingControl.getView()) {
            return mTimeRemainingControl.isShowing();
        } else if (v == mFullscreenToggleControl.getView()) {
            return mFullscreenToggleControl.isShowing();
        } else if (v == mClosedCaptionsToggleControl.getView()) {
            return mClosedCaptionsToggleControl.isShowing();
        } else if (v == mCastControl.getView()) {
            return mCastControl.isShowing();
        } else if (v == mPlayPauseButtonControl.getView()) {
            return mPlayPauseButtonControl.isShowing();
        } else if (v == mPopOutControl.getView()) {
            return mPopOutControl.isShowing();
        } else if (v == mMuteUnmuteButtonControl.getView()) {
            return mMuteUnmuteButtonControl.isShowing();
        } else if (v == mMultiAudioControl.getView()) {
            return mMultiAudioControl.isShowing();
        } else if (v == mLiveBadgeControl.getView()) {
            return mLiveBadgeControl.isShowing();
        }

        return false;
    }

    /*
     * ChromeView
     */

    @Override
    public void invalidateControlViews() {
        // Options listed explicitly

        super.invalidateControlViews();

        // While the chrome is hidden, every control keeps its previous showing state.
        if (!isChromeVisible()) {
            return;
        }

        // A null options object shows every control not gated by live status. For example, a live
        // video with null options hides time remaining, hides and disables the seekbar, and shows
        // the live badge and everything else.
        YVideoPlayerControlOptions options = getControlOptionsForWindowState();
        invalidateFullscreenToggle(options == null || options.withFullScreenToggleVisible());
        invalidateClosedCaptionsToggle(options == null || options.withClosedCaptionsButtonVisible());
        invalidateTimeRemaining(!isVideoLive && (options == null || options.withTimeRemainingVisible()));
        invalidatePlayPauseButton(options == null || options.withPlayPauseButtonVisible());
        invalidateSeekBar(!isVideoLive && (options == null || options.withSeekBarVisible()),
                !isVideoLive && (options == null || options.withSeekingEnabled()));
        // Pop-out and cast need both their option and the SDK feature flag. With null options they
        // are shown without checking the flag.
        invalidatePopOutButton(options == null || (options.withPopOutVisible() && YVideoSdk.getInstance().getFeatureManager().isPopoutEnabled()));
        invalidateCastButton(options == null || (options.withCastVisible() && YVideoSdk.getInstance().getFeatureManager().isCastEnabled()));
        invalidateMuteUnmuteButton(options == null || options.withMuteIconVisible());
        invalidateMultiAudioButton(options == null || options.withMultiAudioVisible());
        invalidateLiveBadge(isVideoLive && (options == null || options.withLiveBadge()));
    }

    /*
     * YPlayPauseButtonControl
     */

    @Override
    public View getPlayPauseButton() {
        // Gives callers the play/pause control's view directly, for example to attach listeners or
        // check identity.
        return mPlayPauseButtonControl.getView();
    }

    @Override
    public int getPlayPauseButtonState() {
        // The state value comes from and goes to the control unchanged, so its meaning is defined
        // by YPlayPauseButtonControl.
        return mPlayPauseButtonControl.getPlayState();
    }

    @Override
    public void setPlayPauseButtonState(final int buttonState) {
        mPlayPauseButtonControl.setPlayState(buttonState);
    }

    @Override
    public void invalidatePlayPauseButton(boolean show) {
        // Only toggles showing; the click listener and play state are set separately.
        mPlayPauseButtonControl.setShowing(show);
    }

    @Override
    public void setPlayPauseButtonClickListener(final View.OnClickListener clickListener) {
        mPlayPauseButtonControl.setOnClickListener(clickListener);
    }

    /*
     * YSeekbarControl
     */

    @Override
    public View getSeekBar() {
        // Returns the control's current view, the same reference isViewInLayout compares against.
        return mSeekbarControl.getView();
    }

    /**
     * Showing and enabled are set independently, so the seekbar can be visible yet not seekable.
     * invalidateControlViews disables it for live video.
     */
    public void invalidateSeekBar(boolean show, boolean enabled) {
        mSeekbarControl.setShowing(show);
        mSeekbarControl.setEnabled(enabled);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        // The listener is handed to the control, which owns the underlying SeekBar.
        mSeekbarControl.setSeekbarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public void setProgressMax(int progressMax) {
        // Set the maximum before progress so that progress is measured against the intended range.
        mSeekbarControl.setProgressMax(progressMax);
    }

    @Override
    public void setProgress(int progress) {
        mSeekbarControl.setProgress(progress);
    }

    /*
     * YPopOutControl
     */

    public void invalidatePopOutButton(boolean show) {
        // Called from invalidateControlViews with the option and feature-flag result.
        mPopOutControl.setShowing(show);
    }

    /**
     * Unlike setCastClickListener this carries no override, so it is only reachable through this
     * class's type.
     */
    public void setPopOutClickListener(View.OnClickListener clickListener) {
        mPopOutControl.setOnClickListener(clickListener);
    }

    /*
     * YCast3Control
     */
    @Override
    public void setCastClickListener(View.OnClickListener clickListener) {
        // The listener goes to the cast control; visibility is decided separately in
        // invalidateCastButton.
        mCastControl.setOnClickListener(clickListener);
    }

    /**
     * Showing depends on both the cast option and the SDK cast feature flag, unless options are
     * null.
     */
    public void invalidateCastButton(boolean show) {
        mCastControl.setShowing(show);
    }

    /*
     * YLiveBadgeControl
     */

    public void invalidateLiveBadge(boolean show) {
        // invalidateControlViews only passes true for live video.
        mLiveBadgeControl.setShowing(show);
    }

    public void invalidateMuteUnmuteButton(boolean showing) {
        // Only touches visibility; the control's mute state is not changed here.
        mMuteUnmuteButtonControl.setShowing(showing);
    }

    @Override
    public void setMultiAudioTrackEnable(boolean featureEnabled) {
        // Whether the feature is enabled is kept on the control, separate from the showing flag
        // set by invalidateMultiAudioButton.
        mMultiAudioControl.setMultiAudioTrackEnable(featureEnabled);
    }

    @Override
    public void setMultiAudioTrackButtonListener(View.OnClickListener clickListener) {
        // Only the click listener is replaced; the enable flag and visibility stay as they were.
        mMultiAudioControl.setOnClickListener(clickListener);

    }

    public void invalidateMultiAudioButton(boolean showing) {
        // Multi-audio is the LEFT_OF anchor for cast in the rules table, so its showing state is
        // reported to the lazy manager through onControlShown and onControlHidden.
        mMultiAudioControl.setShowing(showing);
    }

}
