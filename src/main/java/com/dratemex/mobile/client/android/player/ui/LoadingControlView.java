/*
 * Shows an indeterminate loading spinner for whichever player is bound, driven by a listener that
 * the bound player calls back. bind moves that listener from the old player to the new one and
 * sets the starting state from whether the new player is buffering. After that, callbacks for
 * buffering, initializing, preparing and fatal-error retry call showLoading, and callbacks for
 * completion, first frame and errors call hide. showLoading refuses to show the spinner when
 * playback is past its end, complete, or another player is playing.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import app.player.captions.view.DelayedProgressBar;

/**
 * Extends a delayed progress bar and drives its inherited show and hide bookkeeping fields
 * directly from showLoading.
 */
public class LoadingControlView extends DelayedProgressBar implements PlayerBinder {

    public VDMSPlayer player;

    /**
     * Created once per view, so the same instance can be removed from one player and added to the
     * next.
     */
    public VDMSPlayerListener listener = new LoadingListener();


    public LoadingControlView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Starts visible and announced as loading, so the spinner is showing before any player is
        // bound.
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
        UIAccessibilityUtil.notifyUserForAction(this, UIAccessibilityUtil.ContentDescription.LOADING);
    }

    /**
     * A null player never blocks the spinner. Example: position 61000 ms against a 60000 ms
     * duration returns early without showing it.
     */
    public void showLoading() {
        boolean shouldNotShowLoadingControlView = player != null &&
                (player.getCurrentPositionMs() > player.getDurationMs() ||
                player.getEngineState().inCompleteState() ||
                PlayerRepository.INSTANCE.isAnyoneElsePlaying(player));
        if (shouldNotShowLoadingControlView) {
            return;
        }

        // Cancel any pending hide and post the show
        lastShownTime = -1L;
        hidden = false;
        removeCallbacks(hideRunnable);
        hidePending = false;
        // showPending keeps repeated buffer starts from queuing more than one show callback.
        if (!showPending) {
            post(showRunnable);
            showPending = true;
        }
    }

    /**
     * Each callback either shows or hides the spinner after letting the base class handle the
     * event.
     */
    public class LoadingListener extends VDMSPlayerListener.Base {
        @Override
        public void onBufferStart() {
            super.onBufferStart();
            showLoading();
        }

        @Override
        public void onBufferComplete() {
            super.onBufferComplete();
            hide();
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            super.onEvent(event);
            // cases are TelemetryEventType ordinals
            switch (TelemetryEventType.fromString(event.type()).ordinal()) {
                case 8:
                    hide();
                    break;
                case 45: {
                    hide();
                    break;
                }
                case 23: {
                    // The event is assumed to be a VideoSyncEvent for this ordinal. Only the
                    // "pause" strategy shows the spinner, and other strategies leave it unchanged.
                    VideoSyncEvent videoSyncEvent = (VideoSyncEvent) event;
                    if (videoSyncEvent.getSyncStrategy().equals("pause")) {
                        showLoading();
                    }
                }
            }
        }

        @Override
        public void onInitializing() {
            super.onInitializing();
            showLoading();
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            hide();
        }

        @Override
        public void onFrame() {
            super.onFrame();
            hide();
        }

        @Override
        public void onFatalErrorRetry() {
            super.onFatalErrorRetry();
            showLoading();
        }

        @Override
        public void onPreparing() {
            super.onPreparing();
            showLoading();
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            hide();
        }

        @Override
        public void onPlaybackFatalErrorEncountered(final String sessionId, final String playerResponse) {
            super.onPlaybackFatalErrorEncountered(sessionId, playerResponse);
            hide();
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(final String sessionId, final String playerResponse) {
            super.onPlaybackNonFatalErrorEncountered(sessionId, playerResponse);
            hide();
        }

        @Override
        public void onVideoApiError(final MediaItem mediaItem, final String url, final String error) {
            super.onVideoApiError(mediaItem, url, error);
            hide();
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // The listener is detached first so an old player can no longer toggle this view.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(listener);
        }

        this.player = player;

        // Unbinding hides the spinner rather than leaving the constructor's visible state.
        if (player == null) {
            hide();
            return;
        }

        // Sets the current state before listening, so a player that is already buffering shows the
        // spinner even though its buffer-start callback has passed.
        if (player.isBuffering()) {
            showLoading();
        } else {
            hide();
        }
        player.addVDMSPlayerListener(listener);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
