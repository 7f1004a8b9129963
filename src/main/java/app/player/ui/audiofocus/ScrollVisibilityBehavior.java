/*
 * Decides whether the player view is far enough on screen to play, and on every scroll or layout
 * change calls callback.b() when it is, or callback.a() when it is not. View tree listeners are
 * held from attach to detach, except for audio views. Each event checks at once and again after a
 * main-thread delay, so the state after movement stops is also caught.
 */
package app.player.ui.audiofocus;

import com.dratemex.mobile.client.android.player.ui.widget.WindowUtils;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.fragment.app.Fragment;

import com.google.common.base.Predicates;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import app.runnable.SafeRunnable;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import player.ui.controls.BaseVideoView;

import k.j.n.p_2;

import java.lang.ref.WeakReference;

public class ScrollVisibilityBehavior implements AutoManagedPlayerViewBehavior.b, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    public final AutoManagedPlayerViewBehavior.a callback;
    /**
     * Each of height and width must show strictly more than this fraction, which is 70% by
     * default.
     */
    public float visibleRatioThreshold;
    public PlayerView playerView;
    public long debounceDelayMs;
    /**
     * These rects are reused across checks, which all run on the main thread.
     */
    public final Rect visibleRect = new Rect();
    public final Rect parentRect = new Rect();
    public Handler handler = new Handler(Looper.getMainLooper());

    public ScrollVisibilityBehavior(AutoManagedPlayerViewBehavior.a callback) {
        this.callback = callback;
        this.visibleRatioThreshold = 0.7f;
        this.debounceDelayMs = 200L;
    }

    public final boolean isPlayerVisible() {
        // A missing view, a false p_2.J result or no parent means the view does not count as
        // visible.
        if (playerView == null || !p_2.J(playerView) || playerView.getParent() == null) {
            return false;
        }

        // When the playback handle is a BaseVideoView, measure its view instead of the player view
        if (playerView.getPlayer() != null && playerView.getPlayer().getPlaybackHandle() instanceof BaseVideoView) {
            BaseVideoView baseVideoView = (BaseVideoView) playerView.getPlayer().getPlaybackHandle();
            return isViewVisible(baseVideoView.view);
        }
        return isViewVisible(playerView);
    }

    /**
     * Passes two checks. Example: a 1000x500 view whose local visible rect is 1000x400 gives 0.8
     * and 1.0 and passes the first. If only 300 rows then overlap the activity content, 0.6 fails
     * the second.
     */
    public final boolean isViewVisible(View view) {
        if (!view.getLocalVisibleRect(visibleRect) || !view.isShown()) {
            return false;
        }

        float initialVisiblePortionHeight = (float) visibleRect.height() / view.getHeight();
        float initialVisiblePortionWidth = (float) visibleRect.width() / view.getWidth();

        if (initialVisiblePortionHeight <= visibleRatioThreshold || initialVisiblePortionWidth <= visibleRatioThreshold) {
            return false;
        }

        // visibleRect is overwritten with the view's absolute rect for the second check.
        WindowUtils.getAbsoluteGlobalRect(view, visibleRect);

        Activity activity = ActivityUtil.scanForActivity(this.playerView.getContext());
        // Without an activity or content view, parentRect keeps its last value. It starts empty,
        // which makes the intersect fail and the view count as hidden.
        if (activity != null) {
            final View viewRoot = activity.findViewById(android.R.id.content);
            if (viewRoot != null) {
                WindowUtils.getAbsoluteGlobalRect(viewRoot, parentRect);
            }

        }

        // intersect clips visibleRect to the overlap, so the ratios below count only the part
        // inside the content area.
        boolean percentVisible = visibleRect.intersect(parentRect);
        float visiblePortionHeight = (float) visibleRect.height() / view.getHeight();
        float visiblePortionWidth = (float) visibleRect.width() / view.getWidth();
        return percentVisible && visiblePortionHeight > visibleRatioThreshold && visiblePortionWidth > visibleRatioThreshold;
    }

    /**
     * Visible with no view, player or current item, or with an item Predicates.P0 rejects, leads
     * to b(); any other case leads to a().
     */
    public final void updateVisibility() {
        /**
         * Only auto play when we are really in view.
         */
        if (isPlayerVisible()
                && (playerView == null
                || playerView.getPlayer() == null
                || playerView.getPlayer().getCurrentItem() == null
                || !Predicates.P0(playerView.getPlayer().getCurrentItem()))) {
            callback.b();
        } else {
            callback.a();
        }
    }

    @Override
    public void onGlobalLayout() {
        /* Replace any pending delayed check with a new one, then check right away */
        handler.removeCallbacks(checkRunnable);
        // Any pending check is replaced, so a burst of scroll events leaves a single check 200 ms
        // after the last one.
        handler.postDelayed(checkRunnable, debounceDelayMs);
        updateVisibility();
    }

    @Override
    public void onScrollChanged() {
        /* Replace any pending delayed check with a new one, then check right away */
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, debounceDelayMs);
        updateVisibility();
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        this.playerView = playerView;
        // Audio views add no listeners, but videoCanPlay can still measure them when asked.
        if (playerView instanceof AudioPlayerView) {
            return;
        }
        playerView.getViewTreeObserver().addOnScrollChangedListener(this);
        playerView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        this.playerView = null;
        // The pending check is dropped so it cannot run after detach.
        handler.removeCallbacks(checkRunnable);
        playerView.getViewTreeObserver().removeOnScrollChangedListener(this);
        playerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public boolean videoCanPlay() {
        return isPlayerVisible();
    }

    @Override
    public void bind(VDMSPlayer player) {
        /* Nothing needed for this one */
    }

    public SafeRunnable checkRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            updateVisibility();
        }
    };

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
