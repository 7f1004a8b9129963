package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

/**
 * A list of event listeners for a lightbox video list.
 */
public class LightboxListeners extends RecyclerView.OnScrollListener implements RecyclerView.OnItemTouchListener {
    // Set when the user drags the list; cleared once the playlist scroll has been logged.
    public boolean mUserScroll = false;
    public final AutoPlayManager autoPlayManager;
    public final Callback callback;

    public LightboxListeners(AutoPlayManager autoPlayManager, Callback callback) {
        this.autoPlayManager = autoPlayManager;
        this.callback = callback;
    }

    /**
     * Only watches touches and never consumes them, so the list's own scrolling keeps working.
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        final int action = e.getAction();
        switch (action) {
            // Any drag counts as a user scroll; flings and programmatic scrolls that come without
            // ACTION_MOVE leave the flag unset.
            case MotionEvent.ACTION_MOVE:
                mUserScroll = true;
                break;
        }
        // Do not intercept the MotionEvent
        return false;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Do nothing.
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // Do nothing.
    }

    /**
     * Logs the playlist scroll once per user scroll, when the list settles.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                VideoPresentation playerView = callback.getCurrentVideoPresentation();
                // Check for user scroll and make sure presenter is visible/exists
                if (mUserScroll && playerView != null && playerView.getPlayer() != null) {
                    playerView.getPlayer().getVideoInstrumentationManager().logPlaylistScroll();
                    // The flag is cleared only after a successful log, so a scroll that ends with
                    // no player stays pending until a later idle that has one.
                    mUserScroll = false;
                }
        }
    }

    /**
     * Runs on every scroll frame, so updatePresentations is called often while the list moves.
     */
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        autoPlayManager.updatePresentations();
    }

    // For getting the active video presentation that is currently visible in the list
    public interface Callback {
        VideoPresentation getCurrentVideoPresentation();
    }
}
