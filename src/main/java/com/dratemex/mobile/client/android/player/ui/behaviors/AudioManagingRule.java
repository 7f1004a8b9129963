package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.Context;
import android.media.AudioManager;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

/**
 * An auto managing rule that will process the audio focus requisitions and changes
 *
 * <p>A player view with this rule bound will request audio focus every time it enters
 * the playing state and the player audio is enabled, and will abandon the focus
 * when the player is paused, its audio is muted or the view is detached.
 *
 * <p>This rule also should be used with great caution (or not used at all) when multiple
 * players are on the same window since there is no mechanism to enforce synchronized
 * behaviour no focus sharing is allowed with this implementation.
 *
 */
public class AudioManagingRule implements AutoManagedPlayerViewBehavior.Rule {

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;

    private AudioManager audioManager;

    @Nullable
    private VDMSPlayer player;

    /**
     * One listener instance is kept so it can be removed from the same player it was added to.
     */
    private final com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base playbackEventListener = new PlaybackEventListener();

    /**
     * The same listener object must be passed to both request and abandon for the system to match
     * them; focus changes themselves are ignored.
     */
    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new EmptyAudioFocusListener();

    public AudioManagingRule(AutoManagedPlayerViewBehavior.AutoPlayControls controls, Context context) {
        autoPlayControls = controls;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        // no-op
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        // Detaching gives focus back, since no further pause event is guaranteed once the view is
        // gone.
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    @Override
    public boolean videoCanPlay() {
        return true;
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackEventListener);
        }

        this.player = player;

        if (this.player == null) {
            return;
        }

        // Requests focus at bind time in case the new player is already playing with sound, since
        // no onPlaying event would follow.
        this.ensureToGetAudioFocus(player);
        this.player.addPlaybackEventListener(playbackEventListener);
    }

    class PlaybackEventListener
            extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {
        private PlaybackEventListener() {}

        @Override
        public void onPaused() {
            super.onPaused();

            audioManager.abandonAudioFocus(audioFocusListener);
        }

        @Override
        public void onPlaying() {
            super.onPlaying();

            // Muted playback, an audio level of 0, never takes focus from other apps.
            if (player != null && player.getAudioLevel() > 0) {
                getAudioFocus();
            }
        }

        @Override
        public void onAudioChanged(long position, float newLeftVol, float newRightVol) {
            super.onAudioChanged(position, newLeftVol, newRightVol);

            // Muting abandons focus right away and unmuting requests it again while playback
            // continues.
            if (player != null && player.getAudioLevel() > 0) {
                ensureToGetAudioFocus(player);
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }

    private void getAudioFocus() {
        // Transient gain tells other apps the interruption is temporary; play is only resumed when
        // focus is granted.
        if (audioManager.requestAudioFocus(audioFocusListener,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            autoPlayControls.tryAutoPlay();
        }
    }

    /**
     * Get audio focus if the player is non-null, in a playing state and has non-zero audio.
     */
    public void ensureToGetAudioFocus(@Nullable VDMSPlayer player) {
        if (player != null && player.getEngineState().inPlayingState() && player.getAudioLevel() > 0) {
            getAudioFocus();
        }
    }

    static class EmptyAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
        private EmptyAudioFocusListener() {}

        @Override
        public void onAudioFocusChange(int focusChange) {
            // This space intentionally left blank.
        }
    }
}
