/*
 * An image view that shows a play or pause icon for a bound player and turns taps into play and
 * pause commands. bind detaches the listener from any previous player, picks the icon from the new
 * player's engine state, then attaches a listener whose callbacks keep the icon in step with
 * playback. showPlayButton and showPauseButton each swap the icon, the accessibility description
 * and the click handler together. Both skip their work when that icon is already shown, which
 * relies on setImageResource recording the current id. Icon ids come from XML attributes, then
 * theme attributes, then built-in drawables.
 */
package com.dratemex.mobile.client.android.player.ui;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;


import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import player.ui.controls.DrawableResources;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;

/**
 * Toggles between play and pause commands.
 */
public class PlayPauseControlView extends AppCompatImageView implements PlayerBinder {
    /**
     * Bound player, or null when unbound; the click handlers read this field at click time, so
     * they act on whichever player is bound when tapped.
     */
    public VDMSPlayer player;
    public int playResId;
    public int pauseResId;
    /**
     * Starts at 0, so the first show call is not skipped unless the requested id is also 0.
     */
    public int currentResId;

    /**
     * A single instance, so the removals in bind and onDetachedFromWindow match the listener that
     * was added.
     */
    public final PlaybackListener playbackListener = new PlaybackListener();
    public final PlaybackEventReporter userPlayTracker = new PlaybackEventReporter();

    public PlayPauseControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView);
        try {
            final TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            // The same TypedValue is reused for both lookups; a failed resolve leaves the previous
            // resourceId in place, so the pause default is taken only when its own resolve succeeds.
            theme.resolveAttribute(R.attr.srcPlay, typedValue, true);
            // Falls back to the built-in play drawable when the theme yields no resource id.
            int defPlay = typedValue.resourceId != 0 ? typedValue.resourceId : DrawableResources.ic_play;
            int defPause = theme.resolveAttribute(R.attr.srcPause, typedValue, true) && typedValue.resourceId != 0
                    ? typedValue.resourceId : DrawableResources.ic_pause;
            // The player is still null here, so these setters only store the ids and change no
            // icon.
            setPlayResId(a.getResourceId(R.styleable.PlayPauseControlView_srcPlay, defPlay));
            setPauseResId(a.getResourceId(R.styleable.PlayPauseControlView_srcPause, defPause));

            // No player is ever bound in the layout editor, so the play icon is set explicitly for
            // the preview.
            if (isInEditMode()) {
                showPlayButton();
            }
        } finally {
            a.recycle();
        }
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Detach from the old player first so its callbacks no longer change this view.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playbackListener);
        }

        this.player = player;

        // Passing null only unbinds; the icon and click handler are left as they were.
        if (this.player == null) {
            return;
        }

        // The icon is chosen from the current state before listening, because no callback fires
        // for a state the player is already in.
        if (player.getEngineState().inPlayingState()) {
            showPauseButton();
        } else {
            showPlayButton();
        }
        player.addVDMSPlayerListener(playbackListener);
    }

    public void showPauseButton() {
        // Repeated callbacks, such as onPlaying arriving twice, would otherwise restart the icon
        // animation and replace the click handler each time.
        if (currentResId == pauseResId) {
            return;
        }
        UIAccessibilityUtil.setContentDescriptionPause(this);
        setImageResource(pauseResId);
        // Check if the icon is animatable and start the animation if applicable.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        // After pausing, the play icon is shown at once; the later onPaused callback then hits the
        // guard in showPlayButton and does nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    userPlayTracker.reportPlayPause(player, false);
                    player.pause();
                    showPlayButton();
                }
            }
        });
    }

    public void showPlayButton() {
        if (currentResId == playResId) {
            return;
        }
        UIAccessibilityUtil.setContentDescriptionPlay(this);
        setImageResource(playResId);
        // Check if the icon is animatable and start the animation if applicable.
        if (getDrawable() instanceof Animatable) {
            ((Animatable) getDrawable()).start();
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // A completed item is rewound to 0 so a tap replays it from the start.
                    if (player.getEngineState().inCompleteState()) {
                        player.seek(0L);
                    }
                    userPlayTracker.reportPlayPause(player, true);
                    player.play();
                    showPauseButton();
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        // The player reference is kept; the listener is added again only through bind.
        super.onDetachedFromWindow();
        if (player != null) {
            player.removeVDMSPlayerListener(playbackListener);
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // Recording the id here is what the guards in showPlayButton and showPauseButton compare
        // against.
        currentResId = resId;
    }

    @SuppressWarnings("unused")
    public void setPauseResId(int pauseResId) {
        this.pauseResId = pauseResId;
        // A new pause icon is applied right away only while playing; otherwise it appears at the
        // next showPauseButton.
        if (player != null && player.getEngineState().inPlayingState()) {
            showPauseButton();
        }
    }

    @SuppressWarnings("unused")
    public void setPlayResId(int playResId) {
        this.playResId = playResId;
        if (player != null && !player.getEngineState().inPlayingState()) {
            showPlayButton();
        }
    }

    /**
     * Pause and completion bring back the play icon, and playing shows the pause icon.
     */
    public class PlaybackListener extends VDMSPlayerListener.Base {
        @Override
        public void onPaused() {
            super.onPaused();
            showPlayButton();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showPlayButton();
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            showPauseButton();
        }
    }
}
