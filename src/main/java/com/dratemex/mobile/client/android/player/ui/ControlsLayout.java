/*
 * Wraps the player controls and uses its own alpha as the shown or hidden state: 0 means hidden,
 * and the controls start hidden outside the layout editor. A tap on a hidden layout fades the
 * controls in after showDelay, and a tap on a shown one hides them. Each fade-in, and each
 * onPlaying callback, schedules an automatic hide after hideDelay. hideDelay set to INDEFINITE, or
 * the indefinite override, turns that automatic hide off. Telemetry events can block the controls
 * or show them without the bottom toolbar, and scrubbing pauses a pending hide. bind() attaches
 * the playback, telemetry and scrub listeners that drive all of this.
 */
package com.dratemex.mobile.client.android.player.ui;

import app.ui.ids.ViewIds;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.playerui.ChromeToggleEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import app.runnable.SafeRunnable;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.ColorUtils;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Root layout of the player controls; shows and hides them.
 */
public class ControlsLayout extends RelativeLayout implements PlayerBinder {

    /**
     * Sentinel for hideDelay and hide delays meaning "never hide automatically".
     */
    public static final long INDEFINITE = -1L;
    public static final long FADE_DURATION = 300L; // 300ms

    public VDMSPlayer player;
    public AccessibilityManager accessibilityManager;
    public boolean indefiniteOverride;
    public long hideDelay;
    public long showDelay;
    /**
     * -1 shows the layout for every content type; any other value shows it only while the player's
     * content type matches.
     */
    public int contentType = -1;
    public List<VisibilityListener> visibilityListeners = new ArrayList<>();
    /**
     * Set by a HIDE_CHROME event and cleared by play, pause, content change, error or completion
     * events; while set, a tap cannot bring the controls in.
     */
    public boolean hideChrome;

    public void addListener(VisibilityListener listener) {
        visibilityListeners.add(listener);
    }

    public void removeListener(VisibilityListener listener) {
        visibilityListeners.remove(listener);
    }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean isVisible);
    }

    public ImageView semiTransparentOverlay;
    /**
     * The overlay is built once and reused, because animateHiding must remove the same instance
     * that animateShowing added. It is a full-size black tint whose alpha is scaled by 0.2.
     */
    private ImageView getSemiTransparentOverlay() {
        if (semiTransparentOverlay == null) {
            semiTransparentOverlay = new ImageView(getContext());
            semiTransparentOverlay.setBackgroundColor(ColorUtils.scaleAlpha(Color.BLACK, 0.2f));
            RelativeLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            semiTransparentOverlay.setLayoutParams(params);
        }
        return semiTransparentOverlay;
    }

    public ControlsLayout(Context context) {
        this(context, null);
    }

    public ControlsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    public ControlsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        parseAttributes(context, attrs);
    }

    @Override
    public boolean performClick() {
        handleControlVisibilityOnTouch();

        return super.performClick();
    }

    private void handleControlVisibilityOnTouch() {
        if (player == null) return;
        // Controls count as hidden only at alpha 0, so a tap during a fade (say alpha 0.5) is
        // treated as a hide request.
        boolean showControls = getAlpha() <= 0.0f && shouldShowChrome();

        // The event records the state after the tap: true when the tap hides the controls.
        player.logEvent(new ChromeToggleEvent(!showControls, uiTelemetryManager.getPositionSeconds(player)));

        if (showControls) {
            UIAccessibilityUtil.notifyUserForAction(this, UIAccessibilityUtil.ContentDescription.CONTROLS_SHOWN);
            // Listeners hear "visible" now, before the delayed fade starts, and again when the
            // fade ends.
            onChromeVisibilityChanged(true);
            showControls(false);
        } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
            UIAccessibilityUtil.notifyUserForAction(this, UIAccessibilityUtil.ContentDescription.CONTROLS_HIDDEN);
            hideControls(0, true);
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Runs the show or hide toggle for every motion event that reaches this view, not only for
        // completed clicks.
        performClick();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While hidden, the layout takes every touch so that invisible children get none, and the
        // tap reaches onTouchEvent to show the controls.
        if (getAlpha() > 0.0f) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Only the layout editor inflates stubs here, so that the preview shows them. At run time
        // they are inflated on the first showControls call.
        if (isInEditMode()) {
            for (int i = 0; i < getChildCount(); ++i) {
                View child = getChildAt(i);
                if (child instanceof ViewStub) {
                    ((ViewStub)child).inflate();
                }
            }
        }
    }

    private void init() {
        if (!isInEditMode()) {
            // ensure we start out with controller hidden.
            setAlpha(0.0f);
        }

        // hideControls(long, boolean) reads this manager. It is set here because every constructor
        // reaches init through parseAttributes.
        accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);

        setFocusable(true);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlsLayout);
        try {
            // Defaults are hideDelay 5000 ms, showDelay 300 ms and contentType -1. An XML value of
            // -1 for hideDelay becomes INDEFINITE.
            hideDelay = a.getInteger(R.styleable.ControlsLayout_hideDelay,
                    (int) TimeUnit.SECONDS.toMillis(5));
            showDelay = a.getInteger(R.styleable.ControlsLayout_showDelay, (int)FADE_DURATION);
            contentType =
                    a.getInteger(R.styleable.ControlsLayout_contentType, -1);
        } finally {
            a.recycle();
        }

        init();
    }

    public long getShowDelay() {
        return showDelay;
    }

    public void setShowDelay(long showDelay) {
        this.showDelay = showDelay;
    }

    public long getHideDelay() {
        return hideDelay;
    }

    public void setHideDelay(long hideDelay) {
        this.hideDelay = hideDelay;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * With no player, the layout is simply made visible. With a player, the new filter is applied
     * to the player's current content type.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
        if (player == null) {
            setVisibility(VISIBLE);
        } else {
            updateContentVisibility(player.getCurrentContentType());
        }
    }

    /**
     * Only stops new hides from being scheduled; a hideRunnable that is already posted still runs.
     */
    public void setIndefinite(boolean indefinite) {
        indefiniteOverride = indefinite;
    }

    public final PlaybackEventReporter uiTelemetryManager = new PlaybackEventReporter();

    public void showControls(boolean immediate) {
        // Drops a pending fade-out so that it cannot undo this show.
        removeCallbacks(hideRunnable);
        // Inflating a ViewStub replaces it in the parent, so stubs are inflated only on the first
        // show.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewStub) {
                ((ViewStub)getChildAt(i)).inflate();
            }
        }
        // The immediate path sets alpha directly, with no fade, no overlay and no listener calls.
        // It schedules the automatic hide only while the player is playing.
        if (immediate) {
            setAlpha(1.0f);
            if (player != null && player.getEngineState().inPlayingState()) {
                hideControls(hideDelay, false);
            }
        } else {
            // Repeated delayed calls collapse into one show, which runs showDelay ms after the
            // last call.
            removeCallbacks(showRunnable);
            postDelayed(showRunnable, showDelay);
        }
    }

    public final SafeRunnable hideRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            animateHiding();
        }
    };

    public final SafeRunnable showRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            setChromeToolbarVisibility(VISIBLE);
            animateShowing();
        }
    };
    /**
     * Hides the bottom toolbar before fading in, so only the other children appear. showRunnable
     * makes the toolbar visible again.
     */
    public final SafeRunnable showSeekBarOnlyRunnable = new SafeRunnable() {
        @Override
        public void safeRun() {
            setChromeToolbarVisibility(GONE);
            animateShowing();
        }
    };

    private void setChromeToolbarVisibility(final int visibility) {
        Toolbar chromeToolbar = findViewById(ViewIds.player_bottom_toolbar);
        if (chromeToolbar != null) {
            chromeToolbar.setVisibility(visibility);
        }
    }

    /**
     * The fade lasts 300 ms and tells listeners "hidden" at its end. The tint overlay is removed
     * at once, not after the fade.
     */
    public void animateHiding() {
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> onChromeVisibilityChanged(false)).start();
        getOverlay().remove(getSemiTransparentOverlay());
    }

    public void animateShowing() {
        animate().alpha(1f).setDuration(FADE_DURATION).withEndAction(() -> onChromeVisibilityChanged(true)).start();
        getOverlay().add(getSemiTransparentOverlay());
    }

    /**
     * Each "visible" notification restarts the automatic-hide timer while the player is playing.
     */
    public void onChromeVisibilityChanged(boolean isVisible){
        for(VisibilityListener listener : visibilityListeners) {
            listener.onVisibilityChanged(isVisible);
        }

        if (isVisible){
            if(player != null && player.getEngineState().inPlayingState()){
                hideControls(hideDelay, false);
            }
        }
    }

    /**
     * Listeners are told "hidden" before any change, even when automatic hiding is off and nothing
     * is scheduled. The non-immediate path posts hideRunnable with zero delay.
     */
    public void hideControls(boolean immediate) {
        onChromeVisibilityChanged(false);
        if (immediate) {
            setAlpha(0.0f);
        } else if (hideDelay != INDEFINITE && !indefiniteOverride) {
            hideControls(0, false);
        }
    }

    private void hideControls(long delayMs, boolean ignoreScrub) {
        // With touch exploration on and ignoreScrub false, nothing is scheduled. For example,
        // hideDelay 5000 while playing posts a hide in 5 s, but with touch exploration on the
        // controls stay visible.
        boolean scrubById = ignoreScrub ? false : accessibilityManager.isTouchExplorationEnabled();
        if (!scrubById && delayMs != INDEFINITE && !indefiniteOverride) {
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, delayMs);
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // The three listeners are detached from the old player before switching, so that it no
        // longer drives this layout.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
            this.player.removeTelemetryListener(vdmsPlayerListener);
            playerScrubManager.removeListener(this.player, playerScrubListenerImpl);
        }
        this.player = player;
        // Stops a fade that is in progress so that it doesn't finish against the new player.
        animate().cancel();
        if (player == null) {
            if (!isInEditMode()) {
                hideControls(true);
            }
            return;
        } else {
            updateContentVisibility(player.getCurrentContentType());
        }

        player.addPlaybackEventListener(playbackEventListener);
        player.addTelemetryListener(vdmsPlayerListener);
        playerScrubManager.addListener(player, playerScrubListenerImpl);
    }

    private void updateContentVisibility(int contentType) {
        // For example, a filter of 1 with incoming type 2 gives GONE. The controls are then shown
        // only when automatic hiding is off and the type matches the player's current type, or is
        // -1.
        boolean showForType = this.contentType == -1 || this.contentType == contentType;
        setVisibility(showForType ? VISIBLE : GONE);
        if (showForType && ((contentType == -1 || (player != null && player.getCurrentContentType() == contentType)) &&
                (hideDelay == INDEFINITE || indefiniteOverride))) {
            showControls(false);
        }
    }

    public final PlayerScrubManager playerScrubManager = PlayerScrubManager.getInstance();
    public final PlayerScrubListener playerScrubListenerImpl = new PlayerScrubListener();

    public class PlayerScrubListener implements PlayerScrubManager.PlayerScrubListener {
        public boolean hideScheduled;

        PlayerScrubListener() {
        }

        @Override
        public void onScrubEnd(long mark, long timeDiff) {
            if (hideScheduled) {
                hideScheduled = false;
                hideControls(hideDelay, false);
            }
        }

        @Override
        public void onScrubProgress(long mark, long timeDiff) {}

        @Override
        public void onScrubStart(long mark, long timeDiff) {
            // Keeps the result of removeCallbacks; when it is true, onScrubEnd schedules a new
            // hide.
            hideScheduled = removeCallbacks(hideRunnable);
        }
    }

    public final VDMSPlayerListener vdmsPlayerListener = new VDMSPlayerListener.Base() {
        @Override
        public void onEvent(TelemetryEvent event) {
            TelemetryEventType eventType = TelemetryEventType.fromString(event.type());

            // Event types that fromString does not recognise are ignored.
            if (eventType == null) {
                return;
            }

            switch (eventType) {
                case PLAY_REQUESTED:
                case PAUSE_REQUESTED:
                case ST_CONTENT_CHANGED:
                case ST_VIDEO_ERROR:
                case VIDEO_COMPLETED:
                    hideChrome = false;
                    break;
                // Drops any pending fade-in while a seek is in progress.
                case SEEK_REQUESTED:
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    break;
                case HIDE_CHROME:
                    hideChrome = true;
                    break;
                // Any pending show is replaced by the variant without the toolbar, posted for the
                // next pass of the message loop.
                case SEEK_COMPLETED:
                    removeCallbacks(showRunnable);
                    removeCallbacks(showSeekBarOnlyRunnable);
                    post(showSeekBarOnlyRunnable);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Controls may be shown only with a player in the playing, complete or preparing state, and
     * only while hideChrome is unset.
     */
    private boolean shouldShowChrome() {
        return !(player == null
                || !(player.getEngineState().inPlayingState()
                || player.getEngineState().inCompleteState() || player
                    .getEngineState().inPreparingState())
                || hideChrome);
    }

    public PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener.Base() {
        @Override
        public void onPlaying() {
            super.onPlaying();
            // Playback start schedules the automatic hide even if the controls were not just
            // shown.
            hideControls(hideDelay, false);
        }

        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            updateContentVisibility(contentType);
        }
    };
}
