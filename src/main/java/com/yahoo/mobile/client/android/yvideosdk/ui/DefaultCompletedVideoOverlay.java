/*
 * Shows the end-of-playback overlay: a replay button and a loading indicator, driven by the load
 * states kept in BaseDefaultVideoOverlay. A state change that arrives before the layout is
 * inflated sets a flag, and onViewInflated then applies the current state once the views are
 * found. Pressing replay calls startPlayback, which moves to state 2, hiding the button and
 * showing the indicator.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;

/**
 * Overlay for the completed state of a video shown when video playback is completed.
 * Includes a replay button and a progress bar.
 *
 */
public class DefaultCompletedVideoOverlay extends BaseDefaultVideoOverlay {

    public Button mReplayButton;
    public ProgressBar mLoadingIndicator;
    /**
     * Set when a load state change arrives while getView() is still null.
     */
    public boolean mUiNeedsUpdateOnInflate;

    public DefaultCompletedVideoOverlay(PlaybackInterface playbackInterface) {
        super(playbackInterface);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.yahoo_videosdk_view_overlay_completed;
    }

    @Override
    public void onViewInflated(View view) {
        mReplayButton = (Button) view.findViewById(R.id.yahoo_videosdk_overlay_button_play);
        mReplayButton.setOnClickListener(new ReplayButtonClickListener());

        mLoadingIndicator = (ProgressBar) view.findViewById(R.id.yahoo_videosdk_chrome_progress);

        if (mUiNeedsUpdateOnInflate) {
            updateUi();
        }
    }

    @Override
    public void onLoadStateChanged(int loadState) {
        // getView() stays null until inflate() runs, and inflate() fires state 1 only after
        // onViewInflated, so the views exist by then.
        if (getView() == null){
            mUiNeedsUpdateOnInflate = true;
        } else {
            updateUi();
        }
    }

    private void updateUi() {
        // States 0, 1 and 4 make no change inside the switch; state 2 shows the indicator and
        // hides the button.
        switch (getLoadState()) {
            case 4:
            case 0:
                break;
            case 1:
                break;
            case 2:
                if (mLoadingIndicator != null) {
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                }
                if (mReplayButton != null) {
                    mReplayButton.setVisibility(View.GONE);
                }
                break;
            default:
                String.format("Unsupported loadState=%d in updateUi()", getLoadState());
                break;
        }
        // Outside the switch, state 3 (load finished) and state 4 (reset) show the replay button
        // and hide the indicator; for example, onLoadComplete(false) sets state 3, so the button
        // comes back even after a failed load.
        if (getLoadState() == 3 || getLoadState() == 4) {
            if (mLoadingIndicator != null) {
                mLoadingIndicator.setVisibility(View.GONE);
            }
            if (mReplayButton != null) {
                mReplayButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public class ReplayButtonClickListener implements View.OnClickListener {
        private ReplayButtonClickListener() {}

        @Override
        public void onClick(View v) {
            startPlayback();
        }
    }
}
