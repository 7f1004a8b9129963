/*
 * Keeps the activity screen awake while the bound player plays and lets it sleep when paused, as
 * an auto-play rule that never blocks playback. bind moves the single PlaybackListener from the
 * previous player to the new one and matches the screen flag to each player's current state. From
 * then on the listener turns the flag on in onPlaying and off in onPaused and ignores every other
 * event, so completion or errors leave the flag as it was. Each change goes through ScreenManager,
 * posted to the main thread.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.runnable.MainThread;
import app.runnable.SafeRunnable;
import app.cymerio.PlaybackParameters;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.cymerio.VideoPlayerImpl;
import app.cyvano.error.PlayerError;
import app.player.events.PlayerListener;
import app.cyvano.data.StreamSyncData;
import app.player.ui.audiofocus.ScreenManager;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import java.lang.ref.WeakReference;

public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.AutoPlayRule {

    public final Activity activity;
    public final ScreenManager screenManager;
    public final PlaybackListener playbackListener;
    /**
     * The currently bound player; null before the first bind or after bind(null).
     */
    public VDMSPlayer player;

    public KeepScreenOnRule(Activity activity) {
        this.activity = activity;
        this.screenManager = ScreenManager.INSTANCE;
        this.playbackListener = new PlaybackListener();
    }

    /**
     * Posts through MainThread so the window flag is changed on the main thread whatever thread
     * bind or a listener callback runs on.
     */
    private void toggleScreen(final boolean forceOn) {
        MainThread.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                screenManager.setKeepScreenOn(activity, forceOn);
            }
        });
    }

    /**
     * Releases the old player first: its listener is removed and, if it was playing, false is
     * posted. The new player is then hooked up, and true is posted if it is already playing, since
     * no onPlaying arrives for playback that started earlier. Switching from one playing player to
     * another posts false then true, in that order, leaving the screen on. Passing null only
     * releases.
     */
    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playbackListener);
            // The state is cast to VideoPlayerImpl.PlaybackState; a player returning another state
            // type throws ClassCastException here.
            if (((VideoPlayerImpl.PlaybackState) this.player.getPlaybackState()).isPlayingNow()) {
                toggleScreen(false);
            }
        }

        this.player = player;


        if (player != null) {
            player.addVDMSPlayerListener(playbackListener);
            if (((VideoPlayerImpl.PlaybackState) player.getPlaybackState()).isPlayingNow()) {
                toggleScreen(true);
            }
        }
    }

    /**
     * The fragment and view hooks are empty because the flag follows playback events only.
     */
    @Override
    public void fragmentResumed() {
    }

    @Override
    public void fragmentPaused() {
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> fragmentRef) {

    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {

    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {

    }

    /**
     * Always true, so this rule never stops autoplay.
     */
    @Override
    public boolean videoCanPlay() {
        return true;
    }


    /**
     * An inner class so its callbacks can reach toggleScreen; the private constructor means only
     * the enclosing rule creates it.
     */
    public class PlaybackListener implements PlayerListener {
        private PlaybackListener() {
        }

        @Override
        public void onPlayIncomplete() {

        }

        @Override
        public void onPlayIncomplete(@Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {

        }

        @Override
        public void onInitializing() {

        }

        @Override
        public void onPlayInterrupted() {

        }

        @Override
        public void onPlaying() {
            toggleScreen(true);
        }

        @Override
        public void onPlayComplete() {

        }

        @Override
        public void onIdle() {

        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onPreparing() {

        }

        @Override
        public void onLightRayEnabled(boolean newState) {

        }

        @Override
        public void onLightRayError(@NonNull String error) {

        }

        @Override
        public void onPaused() {
            toggleScreen(false);
        }

        @Override
        public void onPlayRequest() {

        }

        @Override
        public void onInitialized() {

        }

        @Override
        public void onFrame() {

        }

        @Override
        public void onPlaybackBegun() {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onAudioChanged(long total, float left, float right) {

        }

        @Override
        public void onCachedPlaylistAvailable(boolean isLoaded) {

        }

        @Override
        public void onPlayerErrorEncountered(PlayerError playerError) {

        }

        @Deprecated
        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorDomain, String errorString) {

        }

        @Deprecated
        @Override
        public void onPlaybackFatalErrorEncountered(String errorDomain, String errorString) {

        }

        @Override
        public void onContentChanged(int newIdx, @NonNull MediaItem currentItem, @Nullable BreakItem currentBreak) {

        }

        @Override
        public void onFatalErrorRetry() {

        }

        @Override
        public void onRenderedFirstFrame() {

        }

        @Override
        public void onSizeAvailable(long width, long height) {

        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {

        }

        @Override
        public void onStreamSyncDataLoaded(@NonNull StreamSyncData streamSyncData) {

        }

        @Override
        public void onStreamSyncDataRendered(@NonNull StreamSyncData streamSyncData) {

        }

        @Override
        public void onContentSkipped(@NonNull MediaItem contentItem, @Nullable MediaItem adItem) {

        }
    }
}
