/*
 * A VideoController that gets its fields injected from the SDK's component. It clears stale
 * transition presentations and tells the current presentation once the parent has mapped sinks. On
 * destroy it unregisters itself from the SDK.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.util.List;

public class YVideoToolbox extends VideoController {

    public MediaItemDelegate sapiMediaItemDelegate;

    public YVideoToolbox(Context context) {
        super(context);
    }

    /**
     * Compares by identity and nulls whichever transition slot holds this presentation, or both if
     * it is in both. Slots holding other presentations are left as they are.
     */
    public void clearPresentation(VideoPresentation presentationToClear) {
        if (transitioningFromPresentation == presentationToClear) {
            transitioningFromPresentation = null;
        }
        if (transitioningToPresentation == presentationToClear) {
            transitioningToPresentation = null;
        }
    }

    @Override
    public void mapSinksForPresentationTransition() {
        super.mapSinksForPresentationTransition();
        // Runs after the parent mapping, so the current presentation is told of the switch
        // together with the presentation it came from, which may be null.
        if (currentPresentation != null) {
            currentPresentation.nowPresenting(this, transitioningFromPresentation);
        }
    }

    @Deprecated
    @Override
    public YVideoContinuousPlayDelegate createContinuousPlayDelegate(List<SapiMediaItem> mediaId) {
       return new YVideoContinuousPlayDelegate(sapiMediaItemDelegate, mediaId, this);
    }

    @Override
    public void inject() {
        // Builds a subcomponent with a fresh VideoContainerModule from the SDK singleton and
        // injects into this toolbox.
        YVideoSdk.getInstance().component().plus(new VideoContainerModule())
                .inject(this);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Unregisters only after the parent teardown. yVideoSdk must be set by then, or this call
        // throws.
        yVideoSdk.unregisterPlayer(this);
    }

    public YVideoSdk yVideoSdk;

}
