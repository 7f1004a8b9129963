/*
 * Creates and wires inline video presentations for an AutoPlayManager. createPresentation builds
 * an InlineVideoPresentation and attaches two listeners. The first handles zoom-in by pushing the
 * player into a new fullscreen presentation, and handles a cast request by pausing and saving
 * state. The second reacts when a cast connection comes up for a presenting video that the manager
 * would play: it moves the player to the cast pop-out manager and backs out of the activity. When
 * the active state is updated, autoplay is also switched off while a pop-out exists.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastPlaybackListener;
import com.dratemex.mobile.client.android.player.ui.widget.AspectRatioFrameLayout;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;

/**
 * {@link AutoPlayManager} implementation for videos that play right in the screen (a.k.a. not PiP).
 */
public class InlineAutoPlayManager extends AutoPlayManager<InlineVideoPresentation> {

    public InlineAutoPlayManager(Context context) {
        super(context);
    }

    public InlineAutoPlayManager(Context context, YVideoStateCache cache, PopOutManager popOutManager, CastPopoutManager castPopoutManager) {
        super(context, cache, popOutManager, castPopoutManager);
    }

    @Override
    public FrameLayout createBackwardsCompatibleVideoPresentationOnly(FrameLayout frameLayout) {
        // The passed layout only lends its Context; the new frame is returned without being
        // attached to any parent.
        AspectRatioFrameLayout aspectRatioFrameLayout = new AspectRatioFrameLayout(frameLayout.getContext());
        // 16f/9 is float division, about 1.778; written as 16/9 in integer math it would give 1.
        aspectRatioFrameLayout.setAspectRatio(16f/9);
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER_VERTICAL;
        aspectRatioFrameLayout.setLayoutParams(layoutParams);
        return aspectRatioFrameLayout;
    }

    @Override
    public InlineVideoPresentation createPresentation(final FrameLayout container, final String experienceName) {
        // The listeners below capture this presentation, so they act on whichever player it holds
        // when they fire, not on the one present at creation.
        final InlineVideoPresentation presentation =
                new InlineVideoPresentation(getContext(), container, experienceName);

        presentation.setPresentationControlListener(new PresentationControlListener.ContextBase(getContext()) {
            @Override
            public void onZoomInRequested() {
                FullscreenPresentation fullscreenPresentation =
                        new FullscreenPresentation(getContext(), experienceName);
                fullscreenPresentation.push(presentation.getPlayer());
            }

            @Override
            public void onCastRequested(CastPopoutManager castPopoutManager) {
                super.onCastRequested(castPopoutManager);
                // The player is paused before saveState runs, so the state is captured from a
                // paused player.
                presentation.getPlayer().pause();
                saveState(presentation.getPlayer());
            }
        });

        presentation.registerCastPlaybackListener(new CastPlaybackListener.Base() {
            @Override
            public void onCastConnectivityStatusChange(boolean connected) {
                super.onCastConnectivityStatusChange(connected);
                // All three checks must pass. A disconnect, a presentation that is not presenting,
                // or one the manager would not play leaves playback where it is.
                if (connected
                        && presentation.isPresenting()
                        && shouldPresentationPlay(presentation)) {
                    final String popOutVideoId = YVideoSdk.getInstance().getCastPopoutManager().getPopOutVideoId();

                    // Push to cast only if no video is popped out or the popped-out video is the one playing here.
                    if (TextUtils.isEmpty(popOutVideoId) || TextUtils.equals(popOutVideoId, presentation.getCurrentMediaItem().getMediaItemIdentifier().getId())) {
                        // The player is pushed to cast first, then given the main sink's
                        // placeholder image, and only after that is the activity backed out of.
                        YVideoSdk.getInstance().getCastPopoutManager().push(presentation.getPlayer());
                        YVideoSdk.getInstance().getCastPopoutManager().setFallbackPlaceHolderImage(presentation.getMainSink().getFallbackPlaceholderImage());
                        // Only an Activity context can be backed out of, and one that is already
                        // finishing is skipped.
                        if (getContext() instanceof Activity) {
                            if (!((Activity) getContext()).isFinishing()) {
                                ((Activity) getContext()).onBackPressed();
                            }
                        }
                    }
                }
            }
        });
        return presentation;
    }

    @Override
    public void updatePresentationActiveState(InlineVideoPresentation presentation, boolean isActive) {
        // The base update runs first; the autoplay flag is then set on top of it.
        super.updatePresentationActiveState(presentation, isActive);

        // Autoplay is on only when the manager's autoplay is active and no pop-out exists. For
        // example, active with a pop-out showing gives false.
        boolean hasPopout = popOutManager.hasPopout();
        presentation.setWillAutoplay(isAutoplayActive() && !hasPopout);
    }
}
