/*
 * Plays video in a separate fullscreen activity. On the way in, performTransition parks this
 * presentation in a static map keyed by the player's unique id and starts FullscreenVideoActivity
 * with that id. The activity claims it with receiveAfterPush, then calls continueTransitionIn and
 * later finishTransitionIn to bind itself and complete the animation. On the way out, when the
 * zoom-out control is used, or when content completes, the bound activity is finished. Sensed
 * orientation, the ad flag and the no-zoom-out option are combined into rebuilt player control
 * options.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class FullscreenPresentation extends InlineVideoPresentation {
  /**
   * Hand-off table between performTransition and the launched activity. Entries are removed by
   * receiveAfterPush, so each one is claimed at most once.
   */
  public static Map<Long, FullscreenPresentation> sLaunchedPresentations = new HashMap<Long, FullscreenPresentation>();

  public boolean mWillAutoPlay;
  public boolean mIsContentAnAd = false;
  public boolean mShouldShowSystemUI = false;
  public boolean mLandscapeOnly = false;
  public boolean mPopOnPortrait = false;
  public boolean mShouldFinishActivityOnContentComplete = true;
  public boolean mNoZoomOutOnLandscape = false;
  /**
   * Holds the ActivityInfo orientation constant passed to onSensedOrientation, not a raw angle.
   * While it is ORIENTATION_UNKNOWN, updateControlOptions does nothing.
   */
  public int mLastSensedOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
  /**
   * -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, which the activity's setupOrientation
   * treats as no fixed starting orientation.
   */
  public int mStartingOrientation = -1;

  /**
   * Set by continueTransitionIn or setActivity and null until then, so each finish call checks it
   * first.
   */
  public FullscreenVideoActivity mActivity;
  public Activity mFromActivity;
  public TransitionController mTransitioner;

  /**
   * Reads the device auto-rotate setting. Only a stored value of 1 counts as enabled, and a
   * missing setting yields false.
   */
  public static boolean isRotationEnabled(Context context) {
    boolean rotation = false;
    try {
      rotation =
          Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION) == 1;

    } catch (Settings.SettingNotFoundException e) {
    }
    return rotation;
  }

  /**
   * Picks the landscape side nearer the sensor angle. For 80 degrees, d1 is 10 and d2 is 190,
   * giving reverse landscape. For 260, d1 is 170 and d2 is 10, giving landscape. At 180 both are
   * 90, and the tie also gives landscape.
   */
  public static int pickBestLandscapeOrientationForAngle(int sensedOrientation) {
    if (sensedOrientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
      return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    int d1 = Math.abs(sensedOrientation - 90);
    int d2 = Math.abs(sensedOrientation - 270);

    final int orientation = d1 < d2 ?
        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

    return orientation;
  }

  /**
   * Removes as well as returns, so a second call with the same id, or an id never stored, yields
   * null.
   */
  public static FullscreenPresentation receiveAfterPush(long presentationId) {
    return sLaunchedPresentations.remove(presentationId);
  }

  public FullscreenPresentation(Context context, String expn) {
    this(context, expn, true);
  }

  /**
   * The source activity is looked up from the context here. If none is found, performTransition
   * starts the animation but launches nothing.
   */
  public FullscreenPresentation(final Context context, final String expn, boolean willAutoPlay) {
    super(context, expn);
    mWillAutoPlay = willAutoPlay;
    setExperienceMode("fullscreen");
    mFromActivity = ActivityUtil.scanForActivity(context);
    init(context);
  }

  private void init(final Context context) {
    setupDefaultOverlays();
    // Once the fullscreen activity is bound, context lookups go to it, and a zoom-out request
    // closes it, which ends fullscreen.
    setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
      @Override
      public Context getContext() {
        if (mActivity != null) {
          return mActivity;
        }
        return super.getContext();
      }

      @Override
      public void onZoomOutRequested() {
        if (mActivity != null) {
          mActivity.finish();
        }
      }
    });
  }

  /**
   * Returning null makes the activity use its own container as content; a non-null view would
   * replace it.
   */
  public View getContentView(FrameLayout container, int orientation) {
    return null;
  }

  /**
   * Direction 1 is the move into fullscreen. The controller is kept so the activity can finish the
   * animation later, and this presentation is stored under the player id before the launch so the
   * new activity can claim it in onCreate. Any other direction swaps surfaces back, closes the
   * activity and ends the animation at once.
   */
  @Override
  public void performTransition(TransitionController anim) {
    anim.start();
    if (this.getTransitionDirection() == 1) {
      this.mTransitioner = anim;
      if (mFromActivity != null) {
        Intent i = new Intent(mFromActivity.getApplicationContext(), FullscreenVideoActivity.class);
        long id = this.getPlayer().getUniqueID();
        sLaunchedPresentations.put(id, this);
        i.putExtra(FullscreenVideoActivity.EXTRA_VIDEO_PLAYER_ID, id);
        i.putExtra(FullscreenVideoActivity.EXTRA_VIDEO_PLAYER_EXPN, getExperienceName());
        i.putExtra(FullscreenVideoActivity.EXTRA_SYSTEM_UI_VISIBLE, shouldShowSystemUI());
        mFromActivity.startActivity(i);
      }
    } else {
      anim.swapSurfaces();
      if (mActivity != null) {
        mActivity.finish();
      }
      anim.end();
    }
  }

  /**
   * The binding steps run only while a transition started by performTransition is pending; the ad
   * seek restriction applies either way.
   */
  public void continueTransitionIn(FullscreenVideoActivity act, FrameLayout container) {
    if (mTransitioner != null) {
      mActivity = act;
      this.addPresentationListener(new PresentationListener.ActivityBase(act));
      initSinks(container);
      this.getAdSinkControls().setChromeToggleOnTouch(false);
      this.getMainSinkControls().setChromeToggleOnTouch(false);
      this.setImageScaleType(4);
    }

    if (mIsContentAnAd) {
      YVideoPlayerControlOptions.Builder b = YVideoPlayerControlOptions.builder();
      b.withSeekingEnabled(false);
      YVideoPlayerControlOptions options = b.build();
      this.getMainSinkControls().setPlayerControlOptions(options);
    }
  }

  /**
   * Called from the activity when its window first gains focus. Clearing the controller makes
   * later calls do nothing.
   */
  public void finishTransitionIn() {
    if (mTransitioner == null) {
      return;
    }
    mTransitioner.swapSurfaces();
    mTransitioner.end();
    mTransitioner = null;
  }

  /**
   * While a connected main sink has not started playing, the controls stay hidden so they do not
   * cover the pre-play view. In every other state they are shown.
   */
  public void updateControls() {
    if (mMainSink.isConnected() && mMainSink.getPlayState() == VideoSink.PLAY_STATE_PRE_PLAY) {
      super.hideControls();
    } else {
      super.showControls();
    }
  }

  @Override
  public YVideoPlayer.WindowState getWindowState() {
    return YVideoPlayer.WindowState.FULLSCREEN;
  }

  public boolean getNoZoomOutOnLandscape() {
    return mNoZoomOutOnLandscape;
  }

  /**
   * Control options are rebuilt only when the value actually changes.
   */
  public void setNoZoomOutOnLandscape(boolean value) {
    if (mNoZoomOutOnLandscape != value) {
      mNoZoomOutOnLandscape = value;
      updateControlOptions();
    }
  }

  /**
   * Starts from a fresh builder each time, so any setting not made here takes the builder default.
   * The fullscreen toggle is set only for the two landscape constants, and it is hidden when
   * zoom-out is disabled. Ads also lose seeking.
   */
  private void updateControlOptions() {
    if (mLastSensedOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
      YVideoPlayerControlOptions.Builder b = YVideoPlayerControlOptions.builder();
      if (mLastSensedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
          mLastSensedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
        b.withFullScreenToggleVisible(!mNoZoomOutOnLandscape);
      }
      if (mIsContentAnAd) {
        b.withSeekingEnabled(false);
      }
      setPlayerControlOptions(b.build());
    }
  }

  public void setIsContentanAd(boolean value) {
    mIsContentAnAd = value;
  }

  public boolean isContentanAd() {
    return mIsContentAnAd;
  }

  public void setActivity(FullscreenVideoActivity a) {
    mActivity = a;
  }

  public void setShouldShowSystemUI(boolean value) {
    mShouldShowSystemUI = value;
  }

  public boolean shouldShowSystemUI() {
    return mShouldShowSystemUI;
  }

  public boolean getLandscapeOnly() {
    return mLandscapeOnly;
  }

  public boolean getPopOnPortrait() {
    return mPopOnPortrait;
  }

  public int getStartingOrientation() {
    return mStartingOrientation;
  }

  public boolean shouldAutoPlay() {
    return mWillAutoPlay;
  }

  public void setAutoPlay(boolean willAutoPlay) {
    mWillAutoPlay = willAutoPlay;
  }

  public void setLandscapeOnly(boolean landscapeOnly) {
    mLandscapeOnly = landscapeOnly;
  }

  public void setPopOnPortrait(boolean popOnPortrait) {
    mPopOnPortrait = popOnPortrait;
  }

  public void setShouldFinishActivityOnContentComplete(boolean shouldFinishActivityOnContentComplete) {
    mShouldFinishActivityOnContentComplete = shouldFinishActivityOnContentComplete;
  }

  public boolean shouldFinishActivityOnContentComplete() {
    return mShouldFinishActivityOnContentComplete;
  }

  public void setStartingOrientation(int value) {
    mStartingOrientation = value;
  }

  /**
   * Finishing the activity on completion is what leaves fullscreen after playback, unless this was
   * turned off with setShouldFinishActivityOnContentComplete.
   */
  @Override
  public void onContentStateChanged(int state, int oldState) {
    super.onContentStateChanged(state, oldState);
    // 4: content playback completed
    if (state == 4 && mShouldFinishActivityOnContentComplete) {
      if (mActivity != null) {
        mActivity.finish();
      }
    }
  }

  /**
   * The activity calls this with an ActivityInfo orientation constant for each mapped sensor
   * reading, and the options are rebuilt every time.
   */
  public void onSensedOrientation(int orientation) {
    mLastSensedOrientation = orientation;
    updateControlOptions();
  }

  public int getLastSensedOrientation() {
    return mLastSensedOrientation;
  }

  /**
   * The cast assumes the main content sink is a MinimalVideoSink; any other type throws
   * ClassCastException.
   */
  @Override
  public MinimalVideoSink getMainContentSink() {
    return (MinimalVideoSink) super.getMainContentSink();
  }

  public void setTransitioner(TransitionController mTransitioner) {
    this.mTransitioner = mTransitioner;
  }

  public TransitionController getTransitioner() {
    return mTransitioner;
  }

  public void setFromActivity(Activity mFromActivity) {
    this.mFromActivity = mFromActivity;
  }

  /**
   * Gives the same insets to both main and ad controls, so the chrome avoids the system bars in
   * either mode.
   */
  public void setControlInsets(Rect outsets) {
    this.getMainSinkControls().setChromeInsets(outsets);
    this.getAdSinkControls().setChromeInsets(outsets);
  }
}
