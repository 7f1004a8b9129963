/*
 * Builds the toolbar's cast button, links it to the cast manager and sends taps to the
 * presentation's control listener along with the cast popout manager. The no-argument constructor
 * takes both managers from their getInstance accessors, while the second constructor lets callers
 * pass them in. The button is hidden when there is no media item or the item is not castable.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.cast.CustomMediaRouteButton;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class ChromeCastToolbarIconController implements LightboxToolbar.IconController {

    public final CastManager castManager;
    public final CastPopoutManager castPopoutManager;

    public ChromeCastToolbarIconController() {
        this(CastManager.getInstance(), YVideoSdk.getInstance().getCastPopoutManager());
    }

    public ChromeCastToolbarIconController(CastManager castManager, CastPopoutManager castPopoutManager) {
        this.castManager = castManager;
        this.castPopoutManager = castPopoutManager;
    }

    @Override
    public View create(Context context, SapiMediaItem mediaItem, final VideoPresentation videoPresentation) {
        CustomMediaRouteButton customMediaRouteButton = new CustomMediaRouteButton(context);
        customMediaRouteButton.setId(R.id.yahoo_videosdk_chrome_cast);
        customMediaRouteButton.setLayoutParams(new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                getGravity()));
        customMediaRouteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time rather than at create time, so a listener set
                // after create is still used. If none is set, the tap does nothing.
                PresentationControlListener presentationControlListener = videoPresentation.getPresentationControlListener();
                if (null != presentationControlListener) {
                    presentationControlListener.onCastRequested(castPopoutManager);
                }
            }
        });
        // This runs before visibility is decided, so even a hidden button is still associated with
        // the cast manager.
        castManager.associateCastButton(customMediaRouteButton);

        // If the media item is not castable, set visibility to GONE
        if (mediaItem == null || !mediaItem.getIsCastable()) {
            // GONE rather than INVISIBLE, so the button takes up no toolbar space.
            customMediaRouteButton.setVisibility(View.GONE);
        }

        return customMediaRouteButton;
    }

    /**
     * Always END, the same side as the shown pop-out and share icons.
     */
    public int getGravity() {
        return Gravity.END;
    }
}
