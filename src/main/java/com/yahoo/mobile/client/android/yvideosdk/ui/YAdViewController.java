/*
 * Wires an ad playback view to the presentation that owns it. It installs default control options
 * and the click listeners for the more-info and play/pause buttons. It keeps the accessibility
 * descriptions of the play/pause and mute buttons matched to the current state.
 * setAdMoreInfoButtonClickUrl stores the URL and ad key that the more-info click listener reads
 * later, so a tap only opens something after a non-null URL has been stored. On a tap, when PiP is
 * enabled, the current player is handed to the pop-out manager: before the browser launch inside a
 * LightboxActivity, after it elsewhere.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.widget.Toast;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.utils.ErrorCodeUtils;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtil;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility.YAccessibilityUtilImpl;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import video.player.config.FeatureManager;

/**
 * Controls and initializes the views
 * {@link YAdView}
 */
public class YAdViewController
    extends YPlaybackViewController<YAdView> {

  public static final String TAG = "YAdViewController";

  public final VideoPresentation videoPresentation;
  public final FeatureManager featureManager;
  public final PopOutManager popOutManager;

  public String mAdKey;
  public String mMoreInfoUrl;

  /**
   * Convenience path that takes the accessibility, feature and pop-out helpers from the SDK
   * singleton. The second constructor accepts them explicitly so they can be substituted.
   */
  public YAdViewController(final YAdView videoView, final VideoPresentation videoPresentation) {
    this(videoView, videoPresentation, new YAccessibilityUtilImpl(), YVideoSdk.getInstance()
        .getFeatureManager(), YVideoSdk.getInstance().getPopOutManager());
  }

  public YAdViewController(final YAdView videoView, final VideoPresentation videoPresentation,
      final YAccessibilityUtil accessibilityUtil,
      final FeatureManager featureManager, final PopOutManager popOutManager) {
    super(videoView, accessibilityUtil);
    this.videoPresentation = videoPresentation;
    this.featureManager = featureManager;
    this.popOutManager = popOutManager;

    // Both the inline and the full-screen windows start with builder defaults, so the view has
    // options for either window state before any caller supplies its own.
    videoView.setPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
    videoView.setFullScreenPlayerControlOptions(YVideoPlayerControlOptions.builder().build());
    videoView.setMoreInfoButtonOnClickListener(new MoreInfoButtonOnClickListener());
    videoView.setPlayPauseButtonClickListener(new PlayPauseButtonClickListener());
  }

  /**
   * Runs the base invalidation first, then updates the button. A videoState of 0 gets the pause
   * description and every other value gets the play description.
   */
  @Override
  public void invalidateControlViews(final int videoState) {
    super.invalidateControlViews(videoState);
    getVideoView().setPlayPauseButtonState(videoState);
    final View playPauseButton = getVideoView().getPlayPauseButton();
    if (videoState == 0) {
      getAccessibilityUtil().setContentDescriptionPause(playPauseButton);
    } else {
      getAccessibilityUtil().setContentDescriptionPlay(playPauseButton);
    }
  }

  /**
   * A mute state of 0 gets the mute-disabled description and any other value gets mute-enabled.
   */
  @Override
  public void invalidateMuteControlViews(final int videoMuteState) {
    super.invalidateMuteControlViews(videoMuteState);
    final View muteUnmuteButton = getVideoView().getMuteUnmuteButton();
    if (videoMuteState == 0) {
      getAccessibilityUtil().setContentDescriptionMuteDisabled(muteUnmuteButton);
    } else {
      getAccessibilityUtil().setContentDescriptionMuteEnabled(muteUnmuteButton);
    }
  }

  /**
   * The private constructor means only the enclosing controller creates this listener, which it
   * does once in its constructor.
   */
  public class MoreInfoButtonOnClickListener implements View.OnClickListener {

    private MoreInfoButtonOnClickListener() {}

    @Override
    public void onClick(final View view) {

      // The presentation event and the ad-click instrumentation are logged before the context and
      // URL checks, so a tap is recorded even when nothing opens.
      videoPresentation.logAdMoreInfoButtonTapEvent();
      if (hasInstrumentationListener()) {
        getInstrumentationListener().logAdClick(mAdKey);
      }

      final Context context = getVideoView().getContext();
      if (context == null) {
        return;
      }

      // Only null stops here. The button itself is hidden for both null and empty URLs by
      // setAdMoreInfoButtonClickUrl.
      if (mMoreInfoUrl == null) {
        return;
      }

      try {

        // isFromLightbox is decided once and does not change, so at most one of the two pop-out
        // pushes below runs for a tap.
        final boolean isFromLightbox = (ActivityUtil.scanForActivity(context)
            instanceof LightboxActivity);
        // Inside a lightbox, the player is pushed to the pop-out manager before the browser
        // activity starts. Outside a lightbox, the push below runs only after startActivity
        // returns without throwing.
        if (isFromLightbox && videoPresentation.getPlayer() != null
            // Pip is feature flagged
            && featureManager.isPipEnabled()) {
          popOutManager.push(videoPresentation.getPlayer());
        }
        // Intent url in a web browser.
        context.startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse(mMoreInfoUrl)));
        if (!isFromLightbox && videoPresentation.getPlayer() != null
            // Pip is feature flagged
            && featureManager.isPipEnabled()) {
          popOutManager.push(videoPresentation.getPlayer());
        }
      } catch (final ActivityNotFoundException anfe) {
        // Only the missing-activity case is also reported to instrumentation, as a deep-link error
        // with the literal "0" in the URL slot. The other two caught exceptions just show the
        // toast.
        Toast.makeText(context, R.string.yahoo_videosdk_error_toast_more_info, Toast.LENGTH_SHORT)
            .show();
        if (hasInstrumentationListener()) {
          getInstrumentationListener()
              .logDeepLinkError("0",
                  ErrorCodeUtils.createErrorString(anfe));
        }
      } catch (final AndroidRuntimeException adre) {
        Toast.makeText(context, R.string.yahoo_videosdk_error_toast_more_info, Toast.LENGTH_SHORT)
            .show();
      } catch (final IllegalArgumentException iae) {
        Toast.makeText(context, R.string.yahoo_videosdk_error_toast_more_info, Toast.LENGTH_SHORT)
            .show();
      }
    }
  }

  /**
   * The URL and key are stored even when the URL is empty. TextUtils.isEmpty treats both null and
   * "" as empty, so either one hides the button, and any other value shows it.
   */
  public void setAdMoreInfoButtonClickUrl(final String moreInfoUrl, final String adKey) {
    mMoreInfoUrl = moreInfoUrl;
    mAdKey = adKey;
    if (!TextUtils.isEmpty(mMoreInfoUrl)) {
      getVideoView().showMoreInfoButton();
    } else {
      getVideoView().hideMoreInfoButton();
    }
  }

  /**
   * Passes straight to the view, which shows the slug control and sets its text.
   */
  public void setAdSlug(final String adSlug) {
    getVideoView().setAdSlug(adSlug);
  }

}
