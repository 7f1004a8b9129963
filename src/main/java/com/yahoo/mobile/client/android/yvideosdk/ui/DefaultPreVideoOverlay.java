/*
 * Shows the overlay before playback starts: a play button and a loading indicator whose visibility
 * follows the base class load states. As in the completed overlay, a state change before inflation
 * sets a flag, which onViewInflated consumes and then clears. The play button's listener comes
 * from getPlayButtonClickListener, which subclasses override to change what a tap does; the
 * default calls startPlayback.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

/**
 * Overlay for the initial resting state of a video prior to playback.
 * <p/>
 * Includes a progress bar and a playback button.
 *
 */
public class DefaultPreVideoOverlay extends BaseDefaultVideoOverlay {

    public ImageView mPlayButton;
    public ProgressBar mLoadingIndicator;
    public boolean mUiNeedsUpdateOnInflate;

    public DefaultPreVideoOverlay(PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_pre;
    }

    @Override
    public void onViewInflated(View view) {
        mPlayButton = (ImageView) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        mPlayButton.setOnClickListener(getPlayButtonClickListener());

        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            // The flag is cleared once used, so a later inflation does not repeat the update
            // unless a new change set it again.
            updateUi();
            mUiNeedsUpdateOnInflate = false;
        }
    }

    /**
     * Called on each inflation from onViewInflated, so an override takes effect for every new
     * view.
     */
    public View.OnClickListener getPlayButtonClickListener() {
        return new PlayButtonClickListener();
    }

    @Override
    public void onLoadStateChanged(int loadState) {
        if (getView() == null) {
            mUiNeedsUpdateOnInflate = true;
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        // State 2 (from onLoadStarted or startPlayback) shows the indicator and hides the button;
        // states 3 and 4 reverse that; states 0 and 1 leave the views as laid out.
        switch (getLoadState()) {
            case 0:
            case 1:
                break;
            case 2:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.GONE);
                }

                break;
            case 3:
            case 4:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.GONE);
                }
                if (mPlayButton != null) {
                    mPlayButton.setVisibility(View.VISIBLE);
                }
                break;
            default:
                String.format("Unsupported loadState=%d in updateUi()", getLoadState());
        }
    }

    public class PlayButtonClickListener implements View.OnClickListener {
        private PlayButtonClickListener() {}

        @Override
        public void onClick(View v) {
            startPlayback();
        }
    }
}
