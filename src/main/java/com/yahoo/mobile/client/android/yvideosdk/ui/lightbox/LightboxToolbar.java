package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * Toolbar of the lightbox; its icon controllers make the toolbar's icon views.
 */
public class LightboxToolbar {

    public interface IconController {
        View create(Context context, SapiMediaItem mediaItem, VideoPresentation videoPresentation);
    }
}
