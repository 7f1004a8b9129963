/*
 * Hosts a fullscreen presentation in its own activity. onCreate either claims the presentation
 * parked by FullscreenPresentation.performTransition through the id extra, or, when none is
 * waiting, rebuilds one around a new player from saved or intent-supplied video state. If neither
 * exists, it finishes at once. It then requests an orientation, installs a black container that
 * passes system-bar insets to the controls and schedules hiding of the system UI after touches,
 * and continues the transition, which is completed on first window focus. Across pause and resume
 * a captured video state is reapplied, and orientation sensor readings drive content refreshes,
 * control options and, when auto-rotate is on, the requested orientation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import app.runnable.SafeRunnable;
import app.log.TinyLoggerHub;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;

import androidx.fragment.app.FragmentActivity;

public class FullscreenVideoActivity extends FragmentActivity {

  /**
   * Width passed to captureVideoState whenever a state snapshot is taken.
   */
  public static final int BITMAP_WIDTH = 360;
  public static final String EXTRA_VIDEO_PLAYER_EXPN = "yahoo.video_player_expn";
  public static final String EXTRA_VIDEO_PLAYER_ID = "yahoo.video_player_id";
  public static final String EXTRA_VIDEO_STATE = "yahoo.video_player_state";
  public static final String EXTRA_SYSTEM_UI_VISIBLE = "yahoo.system_ui_visible";
  public static final String EXTRA_POP_ON_PORTRAIT = "yahoo.fs.pop_on_portrait";
  public static final String EXTRA_LANDSCAPE_ONLY = "yahoo.fs.landscape_only";
  /**
   * Key under which the no-zoom-out-on-landscape option is saved and read back.
   */
  public static final String EXTRA_NO_ZOOM_IN_LANDSCAPE = "yahoo.fs.no_zoom_on_portrait";
  public static final String TAG = FullscreenVideoActivity.class.getSimpleName();
  public FullscreenPresentation mPresentation;
  public FrameLayout mContainer;
  /**
   * Full-screen layout parameters carrying the same window flags, reused by every
   * refreshContentView call.
   */
  public WindowManager.LayoutParams lp;

  public OrientationEventListener mOrientationListener;

  public boolean mRotationEnabled = false;

  public boolean mStartPlaying = true;
  public boolean mFinishTransitionOnFocus = false;
  /**
   * Snapshot taken on surface loss or in onPause, reapplied in onResume and then cleared.
   * onSaveInstanceState writes it only while one is held.
   */
  public YVideoState mStateAtOnPause = null;
  /**
   * Orientation the content view was last built for; setupOrientation seeds it from the
   * presentation's starting orientation.
   */
  public int currActivityOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

  /**
   * Delayed task that hides the system bars; it is skipped once the activity is finishing.
   */
  public SafeRunnable mHideControlsRunnable = new SafeRunnable() {
    @Override
    public void safeRun() {
      if (!FullscreenVideoActivity.this.isFinishing() && mPresentation != null) {
        hideSystemUI();
      }
    }

  };

  /**
   * Captures state just before the surface goes away, so the later onPause keeps this snapshot
   * instead of taking a new one.
   */
  public VideoSink.Listener mSurfaceLossListener = new VideoSink.Listener.Base() {
    @Override
    public void onWillLoseSurface(VideoSink sink, PlaybackSurface manager) {
      if (mPresentation.isPresenting()) {
        mStateAtOnPause = mPresentation.getPlayer().captureVideoState(BITMAP_WIDTH);
      }
    }
  };

  private int layoutFlags() {
    return WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR |
        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    YVideoToolbox toolbox;
    YVideoSdk.getInstance().getPopOutManager().pop(); // pop any other video
    YVideoSdk.getInstance().getCastPopoutManager().popAfterStopCasting();

    getWindow().addFlags(layoutFlags());

    long id = getIntent().getExtras().getLong(EXTRA_VIDEO_PLAYER_ID, -1);
    String expn = getIntent().getExtras().getString(EXTRA_VIDEO_PLAYER_EXPN);

    // Claims the presentation parked by performTransition. It is null when none is waiting under
    // this id, as on any later onCreate for the same id, since the entry was already removed.
    mPresentation = FullscreenPresentation.receiveAfterPush(id);
    // Saved instance state takes priority over state passed in the intent.
    YVideoState restoredState = YVideoState.fromBundle(savedInstanceState);
    if (restoredState == null) {
      restoredState = YVideoState.fromBundle(getIntent().getBundleExtra(EXTRA_VIDEO_STATE));
    }

    boolean shouldRestoreState = false;
    // Without a parked presentation, the activity can only continue if it has a video state to
    // rebuild from.
    if (mPresentation == null) {
      if (restoredState == null) {
        finish();
        return;
      }
      // Options come from the saved bundle when recreating and from the intent otherwise. Absent
      // keys leave the presentation defaults in place.
      Bundle extras = savedInstanceState;
      if (extras == null) {
        extras = getIntent().getExtras();
      }

      mStartPlaying = restoredState.getIsContentPlaying();
      mPresentation = new FullscreenPresentation(this, expn);
      Boolean landscapeOnly = (Boolean) extras.get(EXTRA_LANDSCAPE_ONLY);
      Boolean popOnPortrait = (Boolean) extras.get(EXTRA_POP_ON_PORTRAIT);
      Boolean noZoomInOnLandscape = (Boolean) extras.get(EXTRA_NO_ZOOM_IN_LANDSCAPE);
      if (landscapeOnly != null) {
        mPresentation.setLandscapeOnly(landscapeOnly);
      }
      if (popOnPortrait != null) {
        mPresentation.setPopOnPortrait(popOnPortrait);
      }
      if (noZoomInOnLandscape != null) {
        mPresentation.setNoZoomOutOnLandscape(noZoomInOnLandscape);
      }

      // A fresh player is initialized and given the saved state before being presented. Playback
      // starts only if the content was playing when that state was taken.
      toolbox = VideoController.newInstance(getApplicationContext());
      toolbox.initialize();
      toolbox.applySavedState(restoredState, false, true);
      mPresentation.present(toolbox);

    } else {
      // A handed-over presentation keeps its own player, so any restored state is applied later,
      // after continueTransitionIn.
      mStartPlaying = mPresentation.shouldAutoPlay();
      shouldRestoreState = true;
    }

    setupOrientation();

    // Each touch refreshes control visibility and restarts a 3000 ms hide timer. Removing pending
    // callbacks first keeps only one hide scheduled.
    mContainer = new FrameLayout(this) {

      @Override
      public boolean dispatchTouchEvent(MotionEvent ev) {
        View decor = FullscreenVideoActivity.this.getWindow().getDecorView();
        mPresentation.updateControls();

        decor.removeCallbacks(mHideControlsRunnable);
        decor.postDelayed(mHideControlsRunnable, 3000);
        return super.dispatchTouchEvent(ev);
      }

      // System-bar insets reach the controls only in landscape; in portrait an empty Rect clears
      // them. Returning true consumes the insets.
      @Override
      public boolean fitSystemWindows(Rect insets) {
        if (isCurrentlyLandscape()) {
          mPresentation.setControlInsets(insets);
        } else {
          mPresentation.setControlInsets(new Rect());
        }
        return true;
      }
    };
    mContainer.setBackgroundColor(Color.BLACK);
    lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    lp.flags |= layoutFlags();
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
      @Override
      public void onSystemUiVisibilityChange(int i) {
        // A clear FULLSCREEN flag means the system bars are showing, so the controls appear and
        // the hide timer restarts. Otherwise the controls are hidden along with the bars.
        if ((i & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
          mPresentation.updateControls();
          View decor = FullscreenVideoActivity.this.getWindow().getDecorView();
          decor.removeCallbacks(mHideControlsRunnable);
          decor.postDelayed(mHideControlsRunnable, 3000);
        } else {
          mPresentation.hideControls();
        }
      }
    });

    // The presentation is activated and bound to this container before saved state or play is
    // applied to its player.
    mPresentation.setIsActive(true);
    mPresentation.continueTransitionIn(this, mContainer);

    if (shouldRestoreState && restoredState != null) {
      mPresentation.getPlayer().applySavedState(restoredState, true, true);
    }
    if (mStartPlaying) {
      mPresentation.getPlayer().play();
    }

    // Sets the content for the starting orientation, hides the system UI at once, and arms
    // completion of the transition for the first focus gain.
    refreshContentView(currActivityOrientation);
    mHideControlsRunnable.run();
    mFinishTransitionOnFocus = true;
  }

  public OrientationEventListener getOrientationListener() {
    return mOrientationListener;
  }

  /**
   * Uses the presentation's view for the orientation when it supplies one, and the shared
   * container otherwise.
   */
  public void refreshContentView(int orientation) {
    View newContent = mPresentation.getContentView(mContainer, orientation);
    if (newContent != null) {
      setContentView(newContent, lp);
    } else {
      setContentView(mContainer, lp);
    }
  }

  /**
   * An unspecified starting orientation becomes user landscape when landscape-only is set. A
   * rejected orientation request is logged and setup continues. The sensor listener is created
   * here but only enabled in onResume.
   */
  public void setupOrientation() {
    currActivityOrientation = mPresentation.getStartingOrientation();
    int requestedOrientation = currActivityOrientation;
    if (mPresentation.getLandscapeOnly() && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
    }

    try {
      setRequestedOrientation(requestedOrientation);
    } catch (IllegalStateException e) {
      TinyLoggerHub.Companion.log(TAG, e.getMessage(), e);
    }
    mOrientationListener = new OrientationEventListener(this) {
      @Override
      public void onOrientationChanged(int i) {
        FullscreenVideoActivity.this.onOrientationChanged(i);
      }
    };
  }

  /**
   * Re-reads the auto-rotate setting on every reading. Angles ActivityUtil maps to -1 are skipped,
   * and a portrait reading closes the activity when pop-on-portrait is set. The content view is
   * rebuilt and the current orientation updated only when the orientation changed and auto-rotate
   * is on. The presentation is told of every mapped reading regardless of the setting.
   */
  public void onOrientationChanged(int rawOrientation) {
    mRotationEnabled = FullscreenPresentation.isRotationEnabled(this);
    if (!isFinishing()) {
      int orientation = ActivityUtil.angleToOrientation(rawOrientation);
      if (orientation == -1) {
        return;
      }

      if (mPresentation.getPopOnPortrait() &&
          orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
        finish();
        return;
      }
      // We only change the content view, if the orientation changes are allowed
      // to auto rotate (which is to say the option is set on the device,
      // that orientation changes are allowed).
      if (currActivityOrientation != orientation && mRotationEnabled) {
        refreshContentView(orientation);
        currActivityOrientation = orientation;
      }

      mPresentation.onSensedOrientation(orientation);

      if (mRotationEnabled) { // apply even if restricted to landscape-only
        // With landscape-only set, portrait readings never become orientation requests, while
        // landscape readings still do.
        if (mPresentation.getLandscapeOnly() &&
            (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)) {
          return;
        }
        try {
          setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
          TinyLoggerHub.Companion.log(TAG, e.getMessage(), e);
        }
      }
    }
  }

  /**
   * The fixed, reverse, user and sensor landscape constants all count as landscape.
   */
  private boolean isCurrentlyLandscape() {
    return currActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
        currActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
        currActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE ||
        currActivityOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
  }

  /**
   * A finishing activity pops the presentation. Otherwise a snapshot is taken unless the
   * surface-loss listener already took one, and the presentation is marked inactive.
   */
  @Override
  public void onPause() {

    if (mOrientationListener != null) {
      mOrientationListener.disable();
    }
    if (mPresentation != null) {
      if (mPresentation.getMainContentSink() != null) {
        mPresentation.getMainContentSink().unregisterListener(mSurfaceLossListener);
      }
      if (isFinishing()) {
        mPresentation.pop();
      } else {
        if (mPresentation.isPresenting() && mStateAtOnPause == null) {
          mStateAtOnPause = mPresentation.getPlayer().captureVideoState(BITMAP_WIDTH);
        }
        mPresentation.setIsActive(false);
      }
    }
    super.onPause();
  }

  /**
   * Mirrors onPause: it reactivates the presentation, reapplies and then drops the snapshot,
   * re-registers the surface-loss listener and re-enables the sensor.
   */
  @Override
  public void onResume() {
    super.onResume();
    if (mPresentation != null) {
      mPresentation.setIsActive(true);
      if (mPresentation.isPresenting() && mStateAtOnPause != null) {
        mPresentation.getPlayer().applySavedState(mStateAtOnPause, true,
            true);
      }
      if (mPresentation.getMainContentSink() != null) {
        mPresentation.getMainContentSink().registerListener(mSurfaceLossListener);
      }
    }
    if (mOrientationListener != null) {
      mOrientationListener.enable();
    }
    mStateAtOnPause = null;
  }

  /**
   * Saves the snapshot, if one is held, together with the three orientation options, which
   * onCreate reads back when it rebuilds the presentation.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mPresentation.isPresenting()) {
      if (mStateAtOnPause != null) {
        mStateAtOnPause.toBundle(outState, false);
      }
      outState.putBoolean(EXTRA_LANDSCAPE_ONLY, mPresentation.getLandscapeOnly());
      outState.putBoolean(EXTRA_POP_ON_PORTRAIT, mPresentation.getPopOnPortrait());
      outState.putBoolean(EXTRA_NO_ZOOM_IN_LANDSCAPE, mPresentation.getNoZoomOutOnLandscape());
    }
  }

  /**
   * Marks the pop as coming from the back button before the default handling finishes the
   * activity.
   */
  @Override
  public void onBackPressed() {
    if (mPresentation != null) {
      mPresentation.setPoppingByBackButton(true);
    }
    super.onBackPressed();
  }

  /**
   * The system UI is hidden unless the launching intent set the visible extra to true.
   */
  public boolean shouldHideSystemUI() {
    return !getIntent().getExtras().getBoolean(EXTRA_SYSTEM_UI_VISIBLE, false);
  }

  /**
   * Hides the status and navigation bars in immersive sticky mode and lays content out as if they
   * were hidden.
   */
  private void hideSystemUI() {
    if (shouldHideSystemUI()) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
          View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
          View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
  }

  /**
   * On ACTION_DOWN reaching the activity, the system UI is hidden and the event is not consumed.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        hideSystemUI();
        return false;
      default:
        return super.onTouchEvent(event);
    }
  }

  /**
   * Completes the entry transition only on the first focus gain after onCreate. The flag is then
   * cleared, so later focus changes do nothing.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    if (hasFocus && mFinishTransitionOnFocus) {
      if (mPresentation != null) {
        mPresentation.finishTransitionIn();
      }
      mFinishTransitionOnFocus = false;
    }
  }

}
