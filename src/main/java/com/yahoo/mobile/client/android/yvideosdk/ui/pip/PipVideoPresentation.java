/*
 * Wraps a minimal presentation with a media session that lives as long as the presentation does.
 * The session is created and activated in the constructor and released in destroy. Its play and
 * pause callbacks drive the current player, if there is one, then republish the playback state, so
 * the PiP window follows what the player actually does.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.pip;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.MinimalVideoPresentation;

/**
 * The lightbox's presentation while its activity is in picture-in-picture: it plays in the
 * activity's PiP container, and a media session gives the PiP window its play and pause controls.
 * Written from its caller, ContextualLightboxView.
 */
public class PipVideoPresentation extends MinimalVideoPresentation {
    public static final String TAG = "PipVideoPresentation";

    public final MediaSessionCompat mediaSession;

    public PipVideoPresentation(FragmentActivity activity, FrameLayout container, String experienceName) {
        super(activity, container, experienceName);
        mediaSession = new MediaSessionCompat(activity, TAG);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                YVideoToolbox player = getPlayer();
                // With no player the command is dropped, but the state is still refreshed, so the
                // window is told the video is paused.
                if (player != null) {
                    player.play();
                }
                updateSessionState();
            }

            @Override
            public void onPause() {
                YVideoToolbox player = getPlayer();
                if (player != null) {
                    player.pause();
                }
                updateSessionState();
            }
        });
        mediaSession.setActive(true);
    }

    /**
     * Tells the PiP window whether the player plays, so it shows pause or play.
     */
    public void updateSessionState() {
        YVideoToolbox player = getPlayer();
        // Anything other than a player that is playing counts as paused, including having no
        // player at all.
        int state = player != null && player.isPlaying()
                ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY
                        | PlaybackStateCompat.ACTION_PAUSE)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0f)
                .build());
    }

    @Override
    public void destroy() {
        super.destroy();
        // Released after super.destroy; a released session cannot be used again, so this
        // presentation must not be reused.
        mediaSession.release();
    }
}
