/*
 * Pauses the bound player while the activity hosting the player view is in the background, and
 * resumes it when that activity comes back. Attaching the view registers one lifecycle callback on
 * the application: start/stop events from API 24, resume/pause events before that. Detaching the
 * view unregisters it. The callbacks and the playback listener share two flags: `shouldPlay`,
 * which `videoCanPlay` reports, and `playingWhenPaused`, which marks playback this rule
 * interrupted. The callbacks compare events against `playerView`, so the view must be attached
 * before lifecycle events arrive.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

/**
 * Makes use of {@link android.app.Application.ActivityLifecycleCallbacks} to pause/play the video.
 */
public class ActivityLifecycleRule implements AutoManagedPlayerViewBehavior.Rule {

    /**
     * Chosen once in the constructor, so the same instance is registered on attach and
     * unregistered on detach.
     */
    private final Application.ActivityLifecycleCallbacks callback;
    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;
    private VDMSPlayer player;
    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener();
    private PlayerView playerView;

    /**
     * Starts true so video may play before any lifecycle event arrives.
     */
    private boolean shouldPlay = true;
    /**
     * Set only when this rule pauses playback, so returning to the foreground restarts only
     * playback it interrupted.
     */
    private boolean playingWhenPaused = false;

    public ActivityLifecycleRule(AutoManagedPlayerViewBehavior.AutoPlayControls controls) {
        // From API 24 a paused activity can still be visible in multi-window mode, so stop/start
        // mark leaving the foreground there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // If API level 24, use APIs in ActivityListenerPost24
            callback = new ActivityListenerPost24();
        } else {
            // or use APIs in ActivityListenerPre24
            callback = new ActivityListenerPre24();
        }
        this.autoPlayControls = controls;
    }

    @Override
    public boolean videoCanPlay() {
        return shouldPlay;
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        this.playerView = playerView;
        // Lifecycle callbacks live on the Application and fire for every activity, hence the
        // context comparison inside each callback.
        Application app = (Application) playerView.getContext().getApplicationContext();
        app.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        this.playerView = null;
        Application app = (Application) playerView.getContext().getApplicationContext();
        app.unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Detach the listener from the previous player so it no longer drives this rule.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        this.player = player;

        // Binding null just unbinds: the old listener is removed and none is added.
        if (this.player == null) {
            return;
        }

        this.player.addPlaybackEventListener(playbackEventListener);
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        private PlaybackEventListener() {}

        @Override
        public void onPlaying() {
            super.onPlaying();

            // If playback starts while the activity is backgrounded, it is paused at once and
            // flagged to resume later.
            if (!shouldPlay) {
                playingWhenPaused = true;
                autoPlayControls.pausePlayer();
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    class ActivityListenerPost24 extends BaseActivityLifecycleCallbacks {
        private ActivityListenerPost24() {}

        @Override
        public void onActivityStarted(Activity activity) {
            // Identity check ignores events from other activities in the app.
            if (playerView.getContext() == activity) {
                shouldPlay = true;
                // Playback the user paused stays paused, because the flag is false then.
                if (player != null && playingWhenPaused) {
                    playingWhenPaused = false;
                    player.play();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (playerView.getContext() == activity) {
                shouldPlay = false;
                if (player != null && player.getEngineState().inPlayingState()) {
                    // A finishing activity is not flagged, so nothing tries to resume it.
                    if (!activity.isFinishing()) {
                        playingWhenPaused = true;
                        autoPlayControls.pausePlayer();
                    }
                }
            }
        }
    }

    class ActivityListenerPre24 extends BaseActivityLifecycleCallbacks {
        private ActivityListenerPre24() {}

        @Override
        public void onActivityResumed(Activity activity) {
            // Same logic as the API 24 start handler, driven by resume instead.
            if (playerView.getContext() == activity) {
                shouldPlay = true;
                if (player != null && playingWhenPaused) {
                    playingWhenPaused = false;
                    player.play();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (playerView.getContext() == activity) {
                shouldPlay = false;
                if (player != null && player.getEngineState().inPlayingState()) {
                    if (!activity.isFinishing()) {
                        // As on the API 24 path, the resume flag is set here directly; the playing
                        // listener also sets it when playback restarts while paused.
                        playingWhenPaused = true;
                        autoPlayControls.pausePlayer();
                    }
                }
            }
        }
    }
}
