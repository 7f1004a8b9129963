/*
 * A pre-playback overlay whose play button starts the presentation's player and then pushes that
 * player into a new full-screen presentation. If the player reports a non-empty loaded UUID, the
 * player goes to a lightbox list presentation built from the current presentation's autoplay flag,
 * experience name and lightbox mode. Otherwise it goes to a fullscreen presentation on the
 * activity found from the view's context.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.text.TextUtils;
import android.view.View;

import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxListPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class FullscreenPlayIconOverlay extends DefaultPreVideoOverlay {

    public final VideoPresentation presentation;

    public FullscreenPlayIconOverlay(PlaybackInterface playbackInterface, VideoPresentation presentation) {
        super(playbackInterface);
        this.presentation = presentation;
    }

    @Override
    public View.OnClickListener getPlayButtonClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player a tap does nothing; when there is one, play() runs before the
                // push in both branches.
                if (presentation.getPlayer() != null) {
                    presentation.getPlayer().play();
                    if (!TextUtils.isEmpty(presentation.getPlayer().getLoadedUuid())) {
                        launchLightbox();
                    } else {
                        launchFullscreen();
                    }
                }
            }
        };
    }

    public void launchLightbox() {
        createLightboxListPresentation().push(presentation.getPlayer());
    }

    /**
     * Reads getView(), so it must only be called after the overlay is inflated.
     */
    public LightboxListPresentation createLightboxListPresentation() {
        return new LightboxListPresentation(
                getView().getContext(),
                presentation.isAutoPlay(),
                presentation.getExperienceName(),
                presentation.getLightboxVideosMode()
        );
    }

    private void launchFullscreen() {
        createFullscreenPresentation().push(presentation.getPlayer());
    }

    private FullscreenPresentation createFullscreenPresentation() {
        return new FullscreenPresentation(
                ActivityUtil.scanForActivity(getView().getContext()),
                presentation.getExperienceName()
        );
    }
}
