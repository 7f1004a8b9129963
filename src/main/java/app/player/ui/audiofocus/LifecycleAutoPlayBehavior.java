/*
 * Lets the bound player play only while its hosting activity is in front, and holds playback back
 * when that activity goes to the background. Attaching the view registers activity lifecycle
 * callbacks on the Application and detaching removes them, so the handlers run only while
 * playerView is set. Hide events clear canPlay, set pausedForBackground and call callback.a().
 * Show events restore canPlay and resume only playback this class held back. PlayingListener
 * catches playback that starts while canPlay is false.
 */
package app.player.ui.audiofocus;

import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.cymerio.VideoPlayerImpl;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import app.notification.NotificationAction;

import java.lang.ref.WeakReference;

/**
 * Behavior to pause playback in certain lifecycle events, like when its hosting Activity
 * goes into background.
 */
public class LifecycleAutoPlayBehavior implements AutoManagedPlayerViewBehavior.b {

    public final AutoManagedPlayerViewBehavior.a callback;
    public PlayerView playerView;
    public VDMSPlayer player;
    /**
     * True while this class is holding playback back for a hidden activity; handleActivityShown
     * resumes play only when it is set.
     */
    public boolean pausedForBackground;
    /**
     * Returned by videoCanPlay; false only from a hide that held playback back until the next
     * show.
     */
    public boolean canPlay;
    /**
     * Consulted on hide; when canPlayInBackground() is true, playback is left running.
     */
    public final BackgroundAudioGate visibilityChecker;

    public final Application.ActivityLifecycleCallbacks activityCallbacks;

    public LifecycleAutoPlayBehavior(AutoManagedPlayerViewBehavior.a callback, BackgroundAudioGate visibilityChecker) {
        // Activity.isInPictureInPictureMode exists from API 24, so only the newer callbacks can
        // skip picture-in-picture pauses.
        activityCallbacks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new Post24LifecycleCallbacks() : new PreLifecycleCallbacks();

        // The final field is declared further down but must be assigned here in the constructor.
        playerEventListener = new PlayingListener();
        canPlay = true;
        pausedForBackground = false;
        this.callback = callback;
        this.visibilityChecker = visibilityChecker;
    }

    /**
     * When the shown activity hosts this view, playback is allowed again. Otherwise another
     * activity came forward, and the view's current player is paused if it is playing and is not
     * the bound player.
     */
    public static void handleActivityShown(LifecycleAutoPlayBehavior lifecycleAutoPlayBehavior, Activity activity) {
        Activity parentActivity = ActivityUtil.scanForActivity(lifecycleAutoPlayBehavior.playerView.getContext());

        if (parentActivity == activity) {
            lifecycleAutoPlayBehavior.canPlay = true;
            // Only playback this class held back is resumed, so a pause the user made stays in
            // place.
            if (lifecycleAutoPlayBehavior.player != null && lifecycleAutoPlayBehavior.pausedForBackground) {
                lifecycleAutoPlayBehavior.pausedForBackground = false;
                lifecycleAutoPlayBehavior.player.play();
            }
        } else {
            // The cast assumes the state controller is a VideoPlayerImpl.PlayerStateTracker.
            if (lifecycleAutoPlayBehavior.playerView.getPlayer() != null && lifecycleAutoPlayBehavior.player != lifecycleAutoPlayBehavior.playerView.getPlayer() &&((VideoPlayerImpl.PlayerStateTracker) lifecycleAutoPlayBehavior.playerView.getPlayer().getStateController()).isPlayingNow()) {
                lifecycleAutoPlayBehavior.pausedForBackground = false;
                lifecycleAutoPlayBehavior.playerView.getPlayer().pause();
            }
        }
    }

    /**
     * Example: background play is off and a video view is playing, so the flag is set,
     * callback.a() runs and canPlay becomes false. For an audio view, a player that is not
     * playing, or background play allowed, nothing is held back.
     */
    public static void handleActivityHidden(LifecycleAutoPlayBehavior lifecycleAutoPlayBehavior, Activity activity) {
        if (ActivityUtil.scanForActivity(lifecycleAutoPlayBehavior.playerView.getContext()) == activity) {
            boolean shouldPause = !lifecycleAutoPlayBehavior.visibilityChecker.canPlayInBackground() && lifecycleAutoPlayBehavior.player != null && ((VideoPlayerImpl.PlayerStateTracker) lifecycleAutoPlayBehavior.player.getStateController()).isPlayingNow();
            if (!shouldPause || lifecycleAutoPlayBehavior.playerView instanceof AudioPlayerView) {
                // This keeps canPlay false on a second hide event. On API 24+, onActivityPaused
                // then onActivityStopped both land here; by the second call the player has
                // stopped, so shouldPause is false while the flag is still set.
                if (!lifecycleAutoPlayBehavior.pausedForBackground) {
                    lifecycleAutoPlayBehavior.canPlay = true;
                }
                return;
            }
            lifecycleAutoPlayBehavior.pausedForBackground = true;
            lifecycleAutoPlayBehavior.callback.a();
            lifecycleAutoPlayBehavior.canPlay = false;
        }
    }

    /**
     * When the hosting activity is destroyed and the view still has a behavior, HideAction is sent
     * to the notification service.
     */
    public static void handleActivityDestroyed(LifecycleAutoPlayBehavior lifecycleAutoPlayBehavior, Activity activity) {
        if (ActivityUtil.scanForActivity(lifecycleAutoPlayBehavior.playerView.getContext()) == activity &&
                lifecycleAutoPlayBehavior.playerView.getPlayerViewBehavior() != null) {
            lifecycleAutoPlayBehavior.playerView.getPlaybackUseCase().dispatchNotificationServiceAction(
                    lifecycleAutoPlayBehavior.playerView.getContext(), NotificationAction.HideAction.INSTANCE);
        }
    }

    public final VDMSPlayerListener.Base playerEventListener;

    @Override
    public void bind(VDMSPlayer player) {
        String message = "binding to player:" + player;
        // The listener is detached from the old player first, so it no longer reports into this
        // instance; a null player just unbinds.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerEventListener);
        }
        this.player = player;
        if (this.player == null) {
            return;
        }
        this.player.addVDMSPlayerListener(playerEventListener);
    }

    /**
     * Application callbacks receive events for every activity, which is why each handler compares
     * the event's activity with the view's own.
     */
    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        String message = "onViewAttachedToWindow. PlayerView=" + playerView + "player=" + player;
        this.playerView = playerView;
        ((Application) playerView.getContext().getApplicationContext())
                .registerActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        String message = "onViewDetachedFromWindow. PlayerView=" + playerView + "player=" + player;
        this.playerView = null;
        ((Application) playerView.getContext().getApplicationContext())
                .unregisterActivityLifecycleCallbacks(activityCallbacks);
    }

    @Override
    public boolean videoCanPlay() {
        return canPlay;
    }

    /**
     * Before API 24, resumed counts as shown and paused counts as hidden.
     */
    public class PreLifecycleCallbacks extends SimpleActivityLifecycleCallbacks {

        @Override
        public void onActivityDestroyed(Activity activity) {
            String message = "onActivityDestroyed(pre24). player= " + player + ", Activity=" + activity;
            handleActivityDestroyed(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String message = "onActivityPaused(pre24) player=" + player + " activity=" + activity;
            handleActivityHidden(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            String message = "onActivityResumed(pre24) player=" + player + " activity=" + activity;
            handleActivityShown(LifecycleAutoPlayBehavior.this, activity);
        }
    }

    /**
     * Started and resumed both count as shown, and paused and stopped both count as hidden; the
     * flag checks make the repeated calls harmless.
     */
    public class Post24LifecycleCallbacks extends SimpleActivityLifecycleCallbacks {

        @Override
        public void onActivityDestroyed(Activity activity) {
            String message = "onActivityDestroyed(post24). player= " + player + ", Activity=" + activity;
            handleActivityDestroyed(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            String message = "onActivityPaused(post24) player=" + player + " activity=" + activity;
            // In picture-in-picture the activity pauses but stays visible. A later
            // onActivityStopped still reaches handleActivityHidden without this check.
            if (activity.isInPictureInPictureMode()) {
                String skipMessage = "skipping onActivityStoppedOrPaused since activity=" + activity + " is in PiP mode";
                return;
            }
            handleActivityHidden(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            handleActivityShown(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            String message = "onActivityStarted(post24). playerView= " + playerView + ", player= " + player + ", Activity=" + activity;
            handleActivityShown(LifecycleAutoPlayBehavior.this, activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            String message = "onActivityStopped(post24). player= " + player + ", Activity=" + activity;
            handleActivityHidden(LifecycleAutoPlayBehavior.this, activity);
        }
    }

    /**
     * If playback starts while canPlay is false, the flag is set so the next show resumes it, and
     * callback.a() is called.
     */
    public class PlayingListener extends VDMSPlayerListener.Base {

        @Override
        public void onPlaying() {
            super.onPlaying();
            if (!canPlay) {
                pausedForBackground = true;
                callback.a();
            }
        }
    }

    /**
     * Fragment events are passed to the no-op helpers in FragmentLifecycleKt.
     */
    @Override
    public void fragmentPaused() {
        FragmentLifecycleKt.onFragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleKt.onFragmentResumed(this);
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> fragment) {
        FragmentLifecycleKt.setFragmentReference(this, fragment);
    }
}
