/*
 * Keeps a reference to the lightbox toolbar and rebuilds its icons for each video.
 * updateToolbarOrientation must run first to supply the toolbar. After that, each bind removes the
 * icons it added the last time and asks every icon controller, in list order, for a fresh icon.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar of the lightbox; its icon controllers make the toolbar's icon views for the video that
 * is current. Written from its callers (ContextualLightboxView, the toolbar icon controllers,
 * LightboxToolbarModule).
 */
public class LightboxToolbar {

    public interface IconController {
        View create(Context context, SapiMediaItem mediaItem, VideoPresentation videoPresentation);
    }

    public final List<IconController> iconControllers;
    public Toolbar toolbar;
    /**
     * The icons the controllers made for the current video; the toolbar's own views stay.
     */
    public final List<View> iconViews = new ArrayList<>();

    public LightboxToolbar(List<IconController> iconControllers) {
        this.iconControllers = iconControllers;
    }

    /**
     * Remembers the toolbar; it shows in portrait and hides in landscape, where the video takes
     * the whole screen.
     */
    public void updateToolbarOrientation(Toolbar toolbar, View contentView, boolean isLandscape) {
        // Stored even when null; after that, bind returns without doing anything.
        this.toolbar = toolbar;
        if (toolbar != null) {
            toolbar.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Replaces the toolbar's icons with the ones the controllers make for this video.
     */
    public void bind(SapiMediaItem mediaItem, VideoPresentation videoPresentation) {
        if (toolbar == null) {
            // Until a toolbar has been given, bind does nothing and the tracked icon list stays as
            // it was.
            return;
        }
        // Only the views tracked in iconViews are removed, so repeated binds don't pile up icons.
        for (View iconView : iconViews) {
            toolbar.removeView(iconView);
        }
        iconViews.clear();
        for (IconController controller : iconControllers) {
            View iconView = controller.create(toolbar.getContext(), mediaItem, videoPresentation);
            iconViews.add(iconView);
            toolbar.addView(iconView);
        }
    }
}
