/*
 * Keeps ViewPagerAutoPlayManager's page-gated playback rules and changes only the presentation
 * type, building a StreamVideoPresentation for each managed container.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.StreamVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public class StreamViewPagerAutoPlayManager extends ViewPagerAutoPlayManager {

    public StreamViewPagerAutoPlayManager(@NonNull FragmentActivity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public VideoPresentation createPresentation(@NonNull FrameLayout videoWrapper, @NonNull String videoId) {
        // Position tagging and the page checks still come from the parent's
        // startManagingPresentation and startPlaying.
        return new StreamVideoPresentation(getContext(), videoWrapper, videoId);
    }
}
