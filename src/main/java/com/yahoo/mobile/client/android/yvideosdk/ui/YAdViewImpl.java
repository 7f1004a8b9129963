/*
 * Builds and lays out the chrome of an ad player: an ad slug, a more-info button and a progress
 * bar, alongside the time-remaining, full-screen, captions, mute and play/pause controls from the
 * factory methods. Layout is lazy: a YLazyRelativeLayoutManager receives a table of RelativeLayout
 * rules keyed by view id. As controls report being inflated, shown or hidden through the Listener
 * callbacks, the manager is told, and it resolves ids and visibility through mapIdToView and
 * isViewInLayout. createControls assigns the control fields that onFinishInflate hands the chrome
 * container to, so it has to run first. The rule table and manager are static, so each
 * createControls call replaces them for every instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YAdSlugControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YClosedCaptionsToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YFullscreenToggleControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMoreInfoButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YMuteUnmuteButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlayPauseButtonControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YPlaybackControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YProgressBarControl;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.YTimeRemainingControl;
import com.yahoo.mobile.client.android.yvideosdk.util.YLazyRelativeLayoutManager;

/**
 * The standard implementation of {@link YAdView}
 */
public class YAdViewImpl extends YPlaybackViewImpl
    implements YAdView, YPlaybackControl.Listener,
    YLazyRelativeLayoutManager.YLazyRelativeLayoutAdapter {

  /**
   * Static and shared across instances; reassigned by every createControls call.
   */
  public static YLazyRelativeLayoutManager lazyManager;

  /**
   * Outer key is a control's view id. The inner array maps a RelativeLayout verb to either an
   * anchor view id or 1 for verbs that take no anchor.
   */
  public static SparseArray<SparseArray<Integer>> rules;

  /**
   * Rebuilds the whole table from scratch on each call, replacing any earlier static table.
   */
  private void initRules() {
    rules  = new SparseArray<>();

    SparseArray<Integer> rule;

    rule = new SparseArray<>();
    rule.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
    rule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    rules.append(R.id.yahoo_videosdk_chrome_progress, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);
    rule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

    // Time remaining sits at the bottom, left of the captions toggle.
    rules.append(R.id.yahoo_videosdk_chrome_time_remaining, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_time_remaining);
    rule.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
    rule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);

    // This entry replaces the progress rule added first. SparseArray.append on a key that is
    // already present stores through put, so the progress bar ends up bottom-left and stretched up
    // to the time-remaining view.
    rules.append(R.id.yahoo_videosdk_chrome_progress, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
    rule.append(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

    // Bottom-right row, built from the right edge leftward: full screen at the edge, mute left of
    // it, captions left of mute, then time remaining left of captions.
    rules.append(R.id.yahoo_videosdk_chrome_toggle_full_screen, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_full_screen);

    rules.append(R.id.yahoo_videosdk_chrome_mute_unmute, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_mute_unmute);

    rules.append(R.id.yahoo_videosdk_chrome_toggle_closed_captions, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.LEFT_OF, R.id.yahoo_videosdk_chrome_toggle_closed_captions);

    // Cast uses the same captions anchor as time remaining. mapIdToView has no case for the cast
    // id and returns null for it.
    rules.append(R.id.yahoo_videosdk_chrome_cast, rule);

    rule = new SparseArray<>();
    rule.append(RelativeLayout.ALIGN_PARENT_LEFT, 1);
    rule.append(RelativeLayout.ALIGN_PARENT_TOP, 1);

    // The ad slug is pinned to the top-left corner, apart from the bottom row.
    rules.append(R.id.yahoo_videosdk_chrome_ad_slug, rule);

  }

  public LayoutInflater inflater;

  public YMoreInfoButtonControl mMoreInfoButtonControl;
  public YProgressBarControl mProgressBarControl;
  /**
   * Set only by showMoreInfoButton and hideMoreInfoButton. invalidateControlViews combines it with
   * the window's control options.
   */
  public boolean showMoreInfo;
  public YAdSlugControl mAdSlugControl;

  @Override
  public YClosedCaptionsToggleControl createClosedCaptionsToggleControl() {
    return new YClosedCaptionsToggleControl(this);
  }

  @Override
  public void createControls() {
    // The rules must exist before the manager is built, because the manager is constructed from
    // the rule table.
    initRules();
    lazyManager = new YLazyRelativeLayoutManager(rules);

    inflater = LayoutInflater.from(getContext());

    super.createControls();

    // The ad-only controls are created after super.createControls. The inherited fields used
    // elsewhere in this class are not assigned in this class.
    mAdSlugControl = new YAdSlugControl(this);

    mMoreInfoButtonControl = new YMoreInfoButtonControl(this);

    mProgressBarControl = new YProgressBarControl(this);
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
  public YPlayPauseButtonControl createPlayPauseButtonControl() {
    return new YPlayPauseButtonControl(this);
  }

  @Override
  public YTimeRemainingControl createTimeRemainingControl() {
    return new YTimeRemainingControl(this, true);
  }

  /**
   * Marks all eight controls gone after the base class disables its chrome. enableChrome below
   * reverses exactly the same set.
   */
  @Override
  public void disableChrome() {
    super.disableChrome();

    mAdSlugControl.setIsGone(true);
    mTimeRemainingControl.setIsGone(true);
    mFullscreenToggleControl.setIsGone(true);
    mClosedCaptionsToggleControl.setIsGone(true);
    mMoreInfoButtonControl.setIsGone(true);
    mProgressBarControl.setIsGone(true);
    mMuteUnmuteButtonControl.setIsGone(true);
    mPlayPauseButtonControl.setIsGone(true);
  }

  @Override
  public void enableChrome() {
    super.enableChrome();

    mAdSlugControl.setIsGone(false);
    mTimeRemainingControl.setIsGone(false);
    mFullscreenToggleControl.setIsGone(false);
    mClosedCaptionsToggleControl.setIsGone(false);
    mMoreInfoButtonControl.setIsGone(false);
    mProgressBarControl.setIsGone(false);
    mMuteUnmuteButtonControl.setIsGone(false);
    mPlayPauseButtonControl.setIsGone(false);
  }

  @Override
  public View getProgressBar() {
    return mProgressBarControl.getView();
  }

  @Override
  public void hideMoreInfoButton() {
    showMoreInfo = false;
    invalidateControlViews();
  }

  @Override
  public void hideProgressBar() {
    mProgressBarControl.setShowing(false);
  }

  /**
   * Does nothing beyond the base work while the chrome is hidden, so flags changed in the meantime
   * take effect at the next call with chrome visible. Null options show every control. The
   * captions toggle always receives true. More-info needs both the flag and the option: with
   * showMoreInfo true but withMoreInfo false, it stays hidden.
   */
  @Override
  public void invalidateControlViews() {
    super.invalidateControlViews();
    if (!isChromeVisible()) {
      return;
    }

    final YVideoPlayerControlOptions mCurrentControlOptions = getControlOptionsForWindowState();

    invalidateFullscreenToggle(mCurrentControlOptions == null || mCurrentControlOptions.withFullScreenToggleVisible());
    invalidateClosedCaptionsToggle(true);
    invalidateTimeRemaining(mCurrentControlOptions == null || mCurrentControlOptions.withTimeRemainingVisible());
    invalidateMuteUnmuteButton(mCurrentControlOptions == null || mCurrentControlOptions.withMuteIconVisible());
    invalidateMoreInfo(showMoreInfo && (mCurrentControlOptions == null || mCurrentControlOptions.withMoreInfo()));
    invalidatePlayPauseButton(mCurrentControlOptions == null || mCurrentControlOptions.withPlayPauseButtonVisible());
  }

  public void invalidateMoreInfo(boolean b) {
    mMoreInfoButtonControl.setShowing(b);
  }

  public void invalidateMuteUnmuteButton(boolean b) {
    mMuteUnmuteButtonControl.setShowing(b);
  }

  /**
   * Matches views by identity against each control's view and reports that control's showing
   * state. Any other view counts as not in layout.
   */
  @Override
  public boolean isViewInLayout(View view) {
    if (view == mTimeRemainingControl.getView()) return mTimeRemainingControl.isShowing();
    if (view == mFullscreenToggleControl.getView()) return mFullscreenToggleControl.isShowing();
    if (view == mClosedCaptionsToggleControl.getView()) return mClosedCaptionsToggleControl.isShowing();
    if (view == mAdSlugControl.getView()) return mAdSlugControl.isShowing();
    if (view == mMoreInfoButtonControl.getView()) return mMoreInfoButtonControl.isShowing();
    if (view == mProgressBarControl.getView()) return mProgressBarControl.isShowing();
    if (view == mMuteUnmuteButtonControl.getView()) return mMuteUnmuteButtonControl.isShowing();
    if (view == mPlayPauseButtonControl.getView()) return mPlayPauseButtonControl.isShowing();
    return false;
  }

  /**
   * Translates rule anchor ids into control views. Ids with no control here, such as the cast id,
   * give null.
   */
  @Override
  public View mapIdToView(final int id) {
    if (id == R.id.yahoo_videosdk_chrome_time_remaining) return mTimeRemainingControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_toggle_full_screen) return mFullscreenToggleControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_toggle_closed_captions) return mClosedCaptionsToggleControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_ad_slug) return mAdSlugControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_ad_more_info) return mMoreInfoButtonControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_progress) return mProgressBarControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_mute_unmute) return mMuteUnmuteButtonControl.getView();
    if (id == R.id.yahoo_videosdk_chrome_play_pause) return mPlayPauseButtonControl.getView();
    return null;
  }

  @Override
  public void onControlHidden(YPlaybackControl control) {
    // Hiding a control removes its view from the lazy layout, and showing one adds it. Both go
    // through the static manager.
    lazyManager.onViewRemoved(control.getView(), this);
  }

  @Override
  public void onControlInflated(YPlaybackControl control) {
    // Inflated control views are added to the chrome container. They get positioned only once the
    // shown callback reaches the layout manager.
    chromeViewGroup.addView(control.getView());
  }

  @Override
  public void onControlShown(YPlaybackControl control) {
    lazyManager.onViewAdded(control.getView(), this);
  }

  /**
   * The container is looked up after the base inflation. A chrome listener is forwarded only if
   * one was already set. Each of the eight controls is given the container before the insets are
   * updated.
   */
  @Override
  public void onFinishInflate() {
    super.onFinishInflate();

    chromeViewGroup =  (ChromeContainer) findViewById(R.id.yahoo_videosdk_chrome_container);

    if (chromeListener != null) {
      chromeViewGroup.setChromeListener(chromeListener);
    }

    mTimeRemainingControl.onContainerAvailable(chromeViewGroup);
    mFullscreenToggleControl.onContainerAvailable(chromeViewGroup);
    mClosedCaptionsToggleControl.onContainerAvailable(chromeViewGroup);
    mAdSlugControl.onContainerAvailable(chromeViewGroup);
    mMoreInfoButtonControl.onContainerAvailable(chromeViewGroup);
    mProgressBarControl.onContainerAvailable(chromeViewGroup);
    mMuteUnmuteButtonControl.onContainerAvailable(chromeViewGroup);
    mPlayPauseButtonControl.onContainerAvailable(chromeViewGroup);

    updateChromeInsets();
  }

  @Override
  public void setAdSlug(final String adSlugString) {
    // The slug is marked showing before its text is set, so every call makes the slug visible
    // regardless of the string.
    mAdSlugControl.setShowing(true);
    mAdSlugControl.setText(adSlugString);
  }

  @Override
  public void setMoreInfoButtonOnClickListener(final OnClickListener clickListener) {
    mMoreInfoButtonControl.setOnClickListener(clickListener);
  }

  @Override
  public void setProgress(final int newProgress) {
    mProgressBarControl.setProgress(newProgress);
  }

  @Override
  public void setProgressMax(final int newMax) {
    mProgressBarControl.setProgressMax(newMax);
  }

  /**
   * Both show and hide only flip the flag and re-run invalidation, so the visible result follows
   * invalidateControlViews, including its early return while chrome is hidden.
   */
  @Override
  public void showMoreInfoButton() {
    showMoreInfo = true;
    invalidateControlViews();
  }

  @Override
  public void showProgressBar() {
    mProgressBarControl.setShowing(true);
  }

  @Override public void setMultiAudioTrackEnable(boolean enable) {
    // ad does not support Multi Audio
  }

  @Override public void invalidateBufferProgress(boolean showingTemp) {
    // ad does not use buffer progress
  }

  public YAdViewImpl(final Context context) {
    this(context, null);
  }

  public YAdViewImpl(final Context context, final AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The two shorter constructors delegate here, so every ad view turns off touch-driven chrome
   * toggling.
   */
  public YAdViewImpl(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    setChromeToggleOnTouch(false);
  }
}
