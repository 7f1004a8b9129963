/*
 * Shows a play or pause icon that follows a bound player's state and controls that player when
 * tapped. bind moves the listener from the old player to the new one and picks the icon from the
 * new player's engine state. After that, the PlaybackStateListener callbacks switch the icon as
 * playback pauses, resumes or completes. Each show method sets the drawable, the accessibility
 * text and a click handler that calls the player, flips the icon at once and reports the action.
 * The setImageResource override keeps currentResId up to date, so a show method can return early
 * when its icon is already displayed.
 */
package com.yahoo.otterdroid.video;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.quatador.mobile.analytics.Config;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.yahoo.otterdroid.R;

import app.analytics.EventTracker;
import app.analytics.EventTracker.EventBuilder;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

public class OtterPlayPauseControlView extends AppCompatImageView implements PlayerBinder {
    public int playResId;
    public int pauseResId;
    /**
     * Holds the last id passed to setImageResource; the show methods compare it with playResId or
     * pauseResId to decide whether there is anything to do.
     */
    public int currentResId;

    public final PlaybackStateListener playerListener = new PlaybackStateListener();
    public final PlaybackEventReporter playerEvents = new PlaybackEventReporter();
    public VDMSPlayer player;

    /**
     * Pause and completion show the play icon, and playing shows the pause icon, so the icon
     * follows state changes that the view did not start itself.
     */
    public class PlaybackStateListener extends VDMSPlayerListener.Base {
        @Override
        public void onPaused() {
            super.onPaused();
            showPlayButton();
        }

        @Override
        public void onPlaying() {
            super.onPlaying();
            showPauseButton();
        }

        @Override
        public void onPlayComplete() {
            super.onPlayComplete();
            showPlayButton();
        }
    }

    public OtterPlayPauseControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        // Each drawable is taken from the view's XML attributes first, then from the theme's
        // srcPlay or srcPause attribute, then from the bundled ic_play or ic_pause.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayPauseControlView);
        try {
            final TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();

            // The TypedValue is new here, so if the attribute does not resolve, resourceId stays 0
            // and the play drawable falls back to ic_play.
            theme.resolveAttribute(R.attr.srcPlay, typedValue, true);
            int playDefault = (typedValue.resourceId != 0)
                    ? typedValue.resourceId
                    : R.drawable.ic_play;

            // The same TypedValue is reused, so the boolean result must be checked; otherwise a
            // failed lookup would leave the srcPlay id in it and give it to pause.
            int pauseDefault = (theme.resolveAttribute(R.attr.srcPause, typedValue, true)
                    && typedValue.resourceId != 0)
                    ? typedValue.resourceId
                    : R.drawable.ic_pause;

            setPlayResId(ta.getResourceId(R.styleable.PlayPauseControlView_srcPlay, playDefault));
            setPauseResId(ta.getResourceId(R.styleable.PlayPauseControlView_srcPause, pauseDefault));

            // Layout previews have no player to bind, so the play icon is set directly to give the
            // preview an image.
            if (isInEditMode()) {
                showPlayButton();
            }
        } finally {
            ta.recycle();
        }
    }

    private void setPauseResId(final int drawableId) {
        pauseResId = drawableId;
        // Refreshes the icon only when a player is bound and playing; with no player nothing is
        // shown until bind or a show call.
        if (player != null && player.getEngineState().inPlayingState()) {
            showPauseButton();
        }
    }

    private void setPlayResId(final int drawableId) {
        playResId = drawableId;
        if (player != null && !player.getEngineState().inPlayingState()) {
            showPlayButton();
        }
    }

    @Override
    public void bind(@Nullable final VDMSPlayer player) {
        // remove listeners so we don't get notified after unbind
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playerListener);
        }

        // Stored before the null check, so binding null clears the reference and later clicks do
        // nothing.
        this.player = player;

        if (player == null) {
            return;
        }

        // init play pause state when rebound
        if (player.getEngineState().inPlayingState()) {
            showPauseButton();
        } else {
            showPlayButton();
        }

        // The listener is added after the icon matches the current state, so the callbacks only
        // have to handle changes from here on.
        player.addVDMSPlayerListener(playerListener);
    }

    public final void showPauseButton() {
        // Returning early also keeps the current click listener and avoids restarting an animated
        // drawable.
        if (currentResId == pauseResId) {
            return;
        }
        UIAccessibilityUtil.setContentDescriptionPause(this);

        setImageResource(pauseResId);
        // An animated drawable is started so its transition plays each time the icon changes.
        if (getDrawable() instanceof Animatable) {
            ((Animatable)getDrawable()).start();
        }

        // The lambda reads the player field when clicked, so it acts on whichever player is bound
        // at that moment.
        setOnClickListener(v -> {
            if (player != null) {
                player.pause();
                // The icon flips right away; the onPaused callback that follows returns early
                // because currentResId already matches.
                showPlayButton();
                playerEvents.reportPlayPause(player, false);

                EventBuilder eb = EventTracker.createEvent("player_pause", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED);
                eb.addParam("itc", "controls_menu");
                eb.send();
            }
        });
    }



    public final void showPlayButton() {
        if (currentResId == playResId) {
            return;
        }
        UIAccessibilityUtil.setContentDescriptionPlay(this);

        setImageResource(playResId);
        if (getDrawable() instanceof Animatable) {
            ((Animatable)getDrawable()).start();
        }

        setOnClickListener(v -> {
            if (player != null) {
                // A finished video is rewound to position 0 before play, so tapping play restarts
                // it rather than leaving it at the end.
                if(player.getEngineState().inCompleteState()) {
                    player.seek(0L);
                }
                player.play();
                showPauseButton();
                playerEvents.reportPlayPause(player, true);

                EventBuilder eb = EventTracker.createEvent("player_play", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED);
                eb.addParam("itc", "controls_menu");
                eb.send();
            }
        });
    }

    @Override
    public void setImageResource(@DrawableRes int res) {
        super.setImageResource(res);
        // Any caller of setImageResource updates the cached id that the show methods depend on.
        this.currentResId = res;
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Nullable
    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

}
