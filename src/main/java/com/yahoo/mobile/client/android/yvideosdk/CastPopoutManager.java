/*
 * Manages the single pop-out presentation used while a video is cast, and routes its actions to
 * the CastManager. push and swap create or reuse the presentation and load the toolbox into it.
 * They then start casting with session ids read from the sink's instrumentation listener and pause
 * the local toolbox. The presentation's CastPopoutCallback sends start, stop and after-cast events
 * back into this manager. Activity pause and resume are forwarded to the CastManager after the
 * superclass handles them. Most methods are no-ops while popOutPresentation is null.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.CastVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;
import com.yahoo.mobile.client.android.yvideosdk.util.TextUtil;

import video.player.config.FeatureManager;

/**
 * A class to manage popping out and swapping videos for Casting feature
 */
public class CastPopoutManager extends PopOutManager {

    public static final String SPACE_STRING = " ";

    /**
     * The same CastManager handles connection state, strings, the device name and the disconnect
     * for every method here.
     */
    public CastManager castManager;

    public CastPopoutManager(Context context, AutoPlayManagerRegistry autoPlayManagerRegistry,
                      CastManager castManager, FeatureManager featureManager) {
        super(context, autoPlayManagerRegistry, featureManager);
        this.castManager = castManager;
    }

    @Override
    public void pop() {
        if (popOutPresentation != null) {
            removeViewFromParent(popOutPresentation);
            disposePresentation(popOutPresentation);
            popOutPresentation = null;
        }
    }

    public boolean isCasting() {
        return castManager.isCasting();
    }

    /**
     * Casting is requested only when the presentation, its player and its main content sink all
     * exist. Otherwise the call returns without doing anything.
     */
    public void startCasting() {
        if (popOutPresentation != null &&
                popOutPresentation.getPlayer() != null &&
                popOutPresentation.getMainContentSink() != null) {
            YVideoToolbox toolbox = popOutPresentation.getPlayer();
            // The ids and site stay TextUtil.EMPTY_STRING unless the sink's listener is a
            // VideoInstrumentationManager, so casting still starts when those values are
            // unavailable.
            String vsid = TextUtil.EMPTY_STRING, pure_vsid = TextUtil.EMPTY_STRING,
                site = TextUtil.EMPTY_STRING;
            VideoSink sink = popOutPresentation.getMainContentSink();
            if (sink.getInstrumentationListener() instanceof VideoInstrumentationManager) {
                VideoInstrumentationManager videoInstrumentationManager
                        = (VideoInstrumentationManager) sink.getInstrumentationListener();
                vsid = videoInstrumentationManager.getVideoSessionId();
                pure_vsid = videoInstrumentationManager.getPlayerSessionId();
                site = videoInstrumentationManager.getSite();
            }
            // The listener is passed on even when it is not a VideoInstrumentationManager. The
            // captioning flag comes from the sink's system captioning support.
            castManager.startCasting(sink.getInstrumentationListener(),
                    toolbox, sink.getSystemCaptioningSupport().isEnabled(),
                    vsid, pure_vsid, site);
        }
    }

    public String getCastErrorString() {
        return castManager.getContext().getString(R.string.yahoo_videosdk_acc_cast_error_msg);
    }

    public String getCastSuccessString() {
        return castManager.getContext().getString(R.string.yahoo_videosdk_acc_cast_success_msg);
    }

    /**
     * Builds the success message as the localized success text, a single space, then the cast
     * device name.
     */
    public String getCastSuccessMsg() {
        return getCastSuccessString() + SPACE_STRING + castManager.getCastDeviceName();
    }

    public void stopCasting() {
        castManager.disconnect();
    }

    /**
     * Disconnects and then removes and disposes the presentation through this manager's pop(),
     * clearing the reference.
     */
    public void dismissAfterStopCasting() {
        // pop is called only when popOutPresentation is not null.
        if (popOutPresentation != null) {
            stopCasting();
            pop();
        }
    }

    /**
     * Disconnects and then asks the presentation to pop itself. Unlike dismissAfterStopCasting,
     * the reference in this manager is kept.
     */
    public void popAfterStopCasting() {
        // pop is called only when popOutPresentation is not null.
        if (popOutPresentation != null) {
            stopCasting();
            popOutPresentation.pop();
        }
    }

    /**
     * Returns null when there is no presentation or no main content sink.
     */
    public Bitmap getPlaceHolderImage() {
        if (popOutPresentation != null && popOutPresentation.getMainContentSink() != null) {
            return popOutPresentation.getMainContentSink().getFallbackPlaceholderImage();
        }
        return null;
    }

    public void setFallbackPlaceHolderImage(Bitmap fallbackPlaceHolderImage) {
        if (popOutPresentation != null && popOutPresentation.getMainContentSink() != null) {
            popOutPresentation.getMainContentSink().setFallbackPlaceholderImage(fallbackPlaceHolderImage);
        }
    }

    public String getCastErrorMessage() {
        return getCastErrorString();
    }

    /**
     * Always builds a CastVideoPresentation wired to a new CastPopoutCallback, so the
     * presentation's cast events come back to this manager. It replaces any presentation reference
     * already held, without disposing the old one here.
     */
    @Override
    public void attachPresentation(String videoUuid, boolean autoPlay,
                                      int scaleType, FrameLayout container) {
        popOutPresentation = new CastVideoPresentation(currentActivity, videoUuid, autoPlay,
                container, new CastPopoutCallback());
        popOutPresentation.setVideoScaleType(scaleType);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        castManager.onPause();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        castManager.onResume();
    }

    /**
     * Videos shown in this pop-out never auto-play.
     */
    @Override
    public boolean shouldAutoPlay(VideoPresentation videoSink) {
        return false;
    }

    /**
     * Loads the toolbox into the presentation with the placeholder shown, then sets the title and
     * poster and shows the overlay. Casting starts only after push, so the presentation's player
     * and sink are in place when startCasting checks them. The local toolbox is then paused, and
     * the auto-play managers are updated.
     */
    @Override
    public void push(YVideoToolbox toolbox) {
        createPopOutPresentation(toolbox, true);
        popOutPresentation.push(toolbox);
        // Use the video title as the accessibility description.
        popOutPresentation.getContainer().setContentDescription(toolbox.getTitle());
        // The title is HTML-decoded for display, while the accessibility description above uses
        // the raw title.
        popOutPresentation.setTitle(TextUtil.decodeHTML(toolbox.getTitle()));
        YVideoInfo videoInfo = toolbox.getVideoInfo();
        // A poster URL is set only for SapiMediaItem media. For any other media item the poster is
        // left as it was.
        if (videoInfo != null && videoInfo.getMediaItem() != null
                && videoInfo.getMediaItem() instanceof SapiMediaItem) {
            popOutPresentation.setPosterUrl(((SapiMediaItem) videoInfo.getMediaItem()).getThumbnailUrl());
        }
        popOutPresentation.showOverlay();
        startCasting();
        toolbox.pause();
        updateAutoPlayManagers();
    }

    /**
     * Follows the same steps as push but uses the caller's placeholder flag and the presentation's
     * swap, and sets no poster. A null toolbox returns before the presentation is created or
     * touched.
     */
    @Override
    public void swap(YVideoToolbox toolbox, boolean showPlaceHolder) {
        if (toolbox == null) {
            return;
        }
        createPopOutPresentation(toolbox, showPlaceHolder);
        popOutPresentation.swap(toolbox);
        // Use the video title as the accessibility description.
        popOutPresentation.getContainer().setContentDescription(toolbox.getTitle());
        popOutPresentation.setTitle(TextUtil.decodeHTML(toolbox.getTitle()));
        popOutPresentation.showOverlay();
        startCasting();
        toolbox.pause();
        updateAutoPlayManagers();
    }

    /**
     * Connects the presentation's start-cast, stop-cast and after-cast events to this manager's
     * startCasting, stopCasting and updateAutoPlayManagers.
     */
    public class CastPopoutCallback extends PopoutCallback {
        @Override
        public void onStartCast() {
            startCasting();
        }

        @Override
        public void onStopCast() {
            stopCasting();
        }

        @Override
        public void afterCast() {
            updateAutoPlayManagers();
        }
    }
}
