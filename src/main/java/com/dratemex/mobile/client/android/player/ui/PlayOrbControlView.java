/*
 * Large play orb drawn over the player, shown when playback is not running and faded out when it
 * is. bind sets the starting visibility from the engine state and subscribes to telemetry events
 * and to the shared scrub manager. onEvent then switches on event ordinals, using the scrub flag
 * in playbackListener and the pausedBySync flag to keep the orb hidden during scrubs and sync
 * pauses. Showing the orb also hides the enclosing controls layout, and hiding it sets the view to
 * GONE only when such a layout exists.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.ui.widget.ResourceResolver;
import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.common.base.Predicates;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoSyncEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;
import player.ui.controls.DrawableResources;
import player.ui.controls.PlayOrbClickListener;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerPreloader;
import player.ui.controls.PlayerViewHelper;

public class PlayOrbControlView extends AppCompatImageView implements PlayerPreloader, TelemetryListener {
    public final PlaybackListener playbackListener = new PlaybackListener();
    /**
     * Shared instance, so the scrub listener must be removed per player on rebind to avoid leaking
     * callbacks.
     */
    public final PlayerScrubManager playbackHelper = PlayerScrubManager.getInstance();
    /**
     * Set when a "pause" sync strategy arrives and cleared by any other strategy. It keeps the orb
     * hidden on the event handled by case 32.
     */
    public boolean pausedBySync;
    public VDMSPlayer player;
    public final PlaybackEventReporter stateHolder = new PlaybackEventReporter();
    public PlayOrbControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.PlayOrbControlView);
        try {
            Resources.Theme theme = context.getTheme();
            int defaultIconColor = ResourceResolver.resolveThemeResourceId(theme, R.attr.iconColor);
            // A theme value of 0 means the attribute is unset. The resolved color is only used as
            // the default for the layout read below.
            if(defaultIconColor == 0) defaultIconColor = android.R.color.white;

            // The icon color is read but not applied
            arr.getColor(R.styleable.PlayOrbControlView_iconColor, getResources().getColor(defaultIconColor));

            int defaultSrcPlayOrb = ResourceResolver.resolveThemeResourceId(theme, R.attr.srcPlayOrb);
            if(defaultSrcPlayOrb == 0) defaultSrcPlayOrb = DrawableResources.ic_big_play;
            int srcPlayOrbId = arr.getResourceId(R.styleable.PlayOrbControlView_srcPlayOrb, defaultSrcPlayOrb);
            // Goes through a posted call, so the image is applied on a later pass of the view's
            // message queue.
            setOrbRes(srcPlayOrbId);

            if (isInEditMode()) {
                showOrb();
            }

        } finally {
            arr.recycle();
        }

        setScaleType(ScaleType.CENTER);
        // Starts hidden at runtime. bind or a preload decides when the orb appears.
        setVisibility(View.GONE);

        setOnClickListener(new PlayOrbClickListener(this));
    }

    public class PlaybackListener implements PlayerScrubManager.PlayerScrubListener {
        /**
         * True from the start of a scrub on the seek bar until it ends.
         */
        public boolean buffering;

        @Override
        public void onScrubStart(long mark, long timeDiff) {
            buffering = true;
        }

        @Override
        public void onScrubEnd(long mark, long timeDiff) {
            buffering = false;
        }

        @Override
        public void onScrubProgress(long mark, long timeDiff) {
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeTelemetryListener(this);
            playbackHelper.removeListener(this.player, playbackListener);
        }

        this.player = player;

        // With no player, the orb is shown so the user is offered play.
        if (player == null) {
            showOrb();
            return;
        }

        // The orb is shown when the player is not ready or nothing is playing right now, live or
        // not; a playing item, live included, keeps it hidden.
        if (!player.getEngineState().inAliveState() || !player.getEngineState().inPlayingState()) {
            showOrb();
        } else {
            hideOrb();
        }

        player.addTelemetryListener(this);
        playbackHelper.addListener(this.player, playbackListener);
    }

    private ControlsLayout getControlsLayout() {
        ViewParent parent = getParent();
        // Climbs to the nearest PlayerView ancestor and returns null when there is none.
        while (parent != null && !(parent instanceof PlayerView)) {
            parent = parent.getParent();
        }

        return parent == null ? null : findControlsLayout((PlayerView) parent);
    }

    /**
     * Depth-first, pre-order search that returns the first ControlsLayout found, or null if the
     * subtree has none.
     */
    public final ControlsLayout findControlsLayout(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);

            if (child instanceof ControlsLayout) {
                return (ControlsLayout) child;
            } else if (child instanceof ViewGroup) {
                ControlsLayout result = findControlsLayout((ViewGroup) child);

                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    public void hideOrb() {
        // The fade always runs. Without a ControlsLayout, the view stays VISIBLE at alpha 0 rather
        // than becoming GONE.
        animate()
            .alpha(0f)
            .withEndAction(() -> {
                // If PlayOrb not appended to ControlsLayout, don't hide it
                if (getControlsLayout() != null) {
                    setVisibility(GONE);
                }
            }).start();
        // The description is switched at once, not when the fade ends.
        UIAccessibilityUtil.setContentDescriptionPause(this);
    }

    public void showOrb() {
        // Does nothing in picture-in-picture, so the orb stays as it was.
        if (parentPlayerView() != null && parentPlayerView().isCurrentlyInPip()) {
            return;
        }
        // At full alpha there is nothing to fade in. Otherwise the view becomes visible as the
        // fade starts, after a 32 ms delay.
        if (getAlpha() == 1f) {
            setVisibility(VISIBLE);
        } else {
            animate()
                    .alpha(1f)
                    .withStartAction(() -> setVisibility(VISIBLE))
                    .setStartDelay(32)
                    .start();
        }
        ControlsLayout controlsLayout = getControlsLayout();
        if (controlsLayout != null) {
            // Showing the orb hides the surrounding playback controls.
            controlsLayout.hideControls(false);
        }
        UIAccessibilityUtil.setContentDescriptionPlay(this);
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        // cases are TelemetryEventType ordinals
        switch (TelemetryEventType.fromString(event.type()).ordinal()) {
            case 5:
                showOrb();
                break;
            case 4:
                hideOrb();
                break;
            case 9:
                hideOrb();
                break;
            case 8:
            case 12:
            case 31:
                // These events hide the orb only when the engine reports it is playing, and are
                // ignored otherwise.
                if (this.player != null && this.player.getEngineState().inPlayingState()) {
                    hideOrb();
                }
                break;
            case 32:
                if (this.player != null && this.player.getCurrentMediaItem() != null) {
                    // A custom-info flag whose text parses as true hides the orb and skips the
                    // scrub and sync checks. A missing key parses as false.
                    if (Boolean.parseBoolean((String) this.player
                        .getCurrentMediaItem()
                        .getCustomInfo()
                        .get("user_interaction.user_error"))) {
                        hideOrb();
                        break;
                    }
                }
                // While the user scrubs or sync has paused playback, the orb stays hidden instead
                // of offering play.
                if (playbackListener.buffering || pausedBySync) {
                    hideOrb();
                } else {
                    showOrb();
                }
                break;
            case 19:
            case 28: {
                hideOrb();
                break;
            }
            case 23: {
                // The event is assumed to be a VideoSyncEvent for this ordinal.
                VideoSyncEvent videoSyncEvent = (VideoSyncEvent) event;
                if (videoSyncEvent.getSyncStrategy().equals("pause")) {
                    pausedBySync = true;
                    hideOrb();
                } else {
                    pausedBySync = false;
                }
                break;
            }
            case 45: {
                hideOrb();
                break;
            }
        }
    }

    @Override
    public void preload(MediaItem mediaItem) {
        // A preload shows the orb even when no player is bound.
        showOrb();
    }

    public void setOrbRes(final int res) {
        post(() -> setImageResource(res));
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
