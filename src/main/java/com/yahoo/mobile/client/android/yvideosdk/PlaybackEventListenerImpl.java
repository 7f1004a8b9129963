/*
 * Passes player events on to the registered PlayerListeners, either through the base dispatcher or
 * by looping over mListeners itself, and uses certain events to drive a VideoController. After
 * initialization it asks the manager to prepare at a saved or requested position. After
 * preparation it seeks or starts playback. Non-fatal errors are mapped to categories that decide
 * between reporting, handing off, retrying and entering a fatal state. Audio levels are refreshed
 * on pause, completion, playing and prepared.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import app.cymerio.PlaybackParameters;
import app.player.events.PlayerListener;

import java.util.ArrayList;

/**
 * onPlayIncomplete neither forwards nor acts. The other callbacks forward to listeners, either
 * directly or through super, with controller updates placed before or after.
 */
public class PlaybackEventListenerImpl extends PlayerListener.PlayerListenerDispatcher {

    public VideoController mToolbox;
    public static final String TAG = "PlaybackEventListenerImpl";
    /**
     * Set in onPlaying and cleared by the next onFrame. Only this class writes it.
     */
    public boolean mFirstFramePending = false;

    public PlaybackEventListenerImpl(VideoController toolbox) {
        // Starts with an empty listener list.
        this(toolbox, new ArrayList<>());
    }

    public PlaybackEventListenerImpl(VideoController toolbox,
                                     ArrayList<PlayerListener> listeners) {
        super(listeners);
        mToolbox = toolbox;
    }

    @Override
    public void onAudioChanged(long duration, float minAudio, float maxAudio) {
        for (PlayerListener listener : mListeners) {
            listener.onAudioChanged(duration, minAudio, maxAudio);
        }
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isAvailable) {
        for (PlayerListener listener : mListeners) {
            listener.onCachedPlaylistAvailable(isAvailable);
        }
    }

    @Override
    public void onFatalErrorRetry() {
        for (PlayerListener listener : mListeners) {
            listener.onFatalErrorRetry();
        }
    }

    @Override
    public void onFrame() {
        super.onFrame();
        if (mFirstFramePending) {
            mFirstFramePending = false;
        }
    }


    @Override
    public void onInitialized() {
        // Listeners are notified before the manager is asked to prepare.
        MediaPlayerManager mediaPlayerManager = mToolbox.getMediaPlayerManager();
        super.onInitialized();
        if (mediaPlayerManager != null) {
            long seekPosition = mToolbox.getSavedStateInitialSeekPosition();
            // Example: a saved position of 30 leads to prepareToPlay(index, 30), and the saved
            // position is then reset. A saved position of 0 falls through to getSeekToTime.
            if (seekPosition > 0) {
                mediaPlayerManager.prepareToPlay(mToolbox.getVideoIndex(), seekPosition);
                mToolbox.resetSavedStateInitialSeekPosition();
            } else {
                long seekToTime = mToolbox.getSeekToTime();

                mediaPlayerManager.prepareToPlay(
                        mToolbox.getVideoIndex(),
                        seekToTime);
            }
            // Outside an ad, the ad seek time is set to -1 after preparing.
            if (!mToolbox.isCurrentStreamAnAd()) {
                mToolbox.setSeekToTimeFromAd(-1);
            }
        }

         // Runs after preparing and even when the manager is null. It retries the data source when
         // the controller reports that a restart was requested.
         if(mToolbox.getRestartOnInitialized()) {
            mToolbox.trySetDataSource();
        }
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
        for (PlayerListener listener : mListeners) {
            listener.onLightRayEnabled(enabled);
        }
    }

    @Override
    public void onLightRayError(String reason) {
        for (PlayerListener listener : mListeners) {
            listener.onLightRayError(reason);
        }
    }

    @Override
    public void onPaused() {
        mToolbox.updateAudioLevels(true);
        super.onPaused();
    }

    /**
     * Replay state and the saved seek position are cleared only after listeners hear of
     * completion.
     */
    @Override
    public void onPlayComplete() {
        mToolbox.updateAudioLevels(true);
        super.onPlayComplete();
        mToolbox.setIsReplaying(false);
        mToolbox.resetSavedStateInitialSeekPosition();
    }

    @Override
    public void onPlaybackBegun() {
        for (PlayerListener listener : mListeners) {
            listener.onPlaybackBegun();
        }
    }

    @Override
    public void onPlayIncomplete(final MediaItem mediaItem, BreakItem breakItem) {
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String statusCode, String errorDescription) {
        // The controller enters the fatal state and its retry runnable is cancelled before
        // listeners hear of the error.
        mToolbox.setInFatalErrorState(true);
        mToolbox.cancelErrorRetryRunnable();
        super.onPlaybackFatalErrorEncountered(statusCode, errorDescription);

    }

    // maps the player's status code to the SDK's error category
    private String getVsdkErrorCategory(String statusCode) {
        // For example, "2" becomes "33" and "4" becomes "55". Matching ignores case, and any other
        // code, including null, passes through unchanged.
        return ("1".equalsIgnoreCase(statusCode) ?
                "32" :
                "2".equalsIgnoreCase(statusCode) ?
                        "33" :
                        "3".equalsIgnoreCase(statusCode) ?
                                "50" :
                                "4".equalsIgnoreCase(statusCode) ?
                                        "55" : statusCode);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String statusCode, String errorDescription) {
        String vsdkErrorCategory = getVsdkErrorCategory(statusCode);
        // Once the retry counter reaches the configured count, the error is reported as "34"
        // whatever its category. Retries stop and the controller goes fatal with status "-4". For
        // example, with a count of 3 and a counter of 3 this branch runs.
        if (mToolbox.getLoadVideoRetryCounter() >=  mToolbox.getFeatureManager().config.getLoadVideoRetryCount()) {
            statusCode = "34";
            super.onPlaybackNonFatalErrorEncountered(statusCode, errorDescription);
            mToolbox.cancelErrorRetryRunnable();
            mToolbox.setFatalErrorStatusCode("-4");
            mToolbox.setInFatalErrorState(true);
        } else if ("50".equalsIgnoreCase(vsdkErrorCategory)) {
            super.onPlaybackNonFatalErrorEncountered(vsdkErrorCategory, errorDescription);
        } else if ("33".equalsIgnoreCase(vsdkErrorCategory)) {
            mToolbox.handleMediaItemPlaybackError(vsdkErrorCategory);
        } else if ("55".equalsIgnoreCase(vsdkErrorCategory)) {
            mToolbox.cancelErrorRetryRunnable();
            mToolbox.setFatalErrorStatusCode("55");
            mToolbox.setInFatalErrorState(true);
            super.onPlaybackNonFatalErrorEncountered(vsdkErrorCategory, errorDescription);
        } else {
            super.onPlaybackNonFatalErrorEncountered(vsdkErrorCategory, errorDescription);
            if (!mToolbox.isLMSBasedIssue()) {
                if (mToolbox.isSapiError()) {
                    mToolbox.cancelErrorRetryRunnable();
                    mToolbox.setFatalErrorStatusCode(mToolbox.getSapiStatusCode());
                    mToolbox.setInFatalErrorState(true);
                } else {
                    mToolbox.autoRetryOnEngineNonFatalError();
                }
            }
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        for (PlayerListener listener : mListeners) {
            listener.onPlaybackParametersChanged(playbackParameters);
        }
    }

    @Override
    public void onPlayerSizeAvailable(long widthDpi, long heightDpi) {
        for (PlayerListener listener : mListeners) {
            listener.onPlayerSizeAvailable(widthDpi, heightDpi);
        }

    }

    @Override
    public void onPlaying() {
        // The flag is set before listeners are notified. The saved completion state is cleared
        // afterwards.
        mFirstFramePending = true;
        super.onPlaying();
        mToolbox.updateAudioLevels(true);
        mToolbox.setSavedStateIsComplete(false);
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        mToolbox.updateAudioLevels(true);
        boolean isInBackground = mToolbox.isInBackground();

        // Acts only in the foreground with an alive player that is not in error. A positive saved
        // position is tried first, then a positive error-recovery position when seek-from-error is
        // on, then autoplay. At most one of these runs.
        if (!isInBackground &&
                mToolbox.getMediaPlayerManager().isMediaPlayerAlive() &&
                !mToolbox.getMediaPlayerManager().inErrorState()) {
            if (mToolbox.getSavedStateInitialSeekPosition() > 0) {
                mToolbox.seekToInternal(mToolbox.getSavedStateInitialSeekPosition());
            } else if (mToolbox.getSeekToFromError() && mToolbox.getSeekToTimeFromError() > 0) {
                mToolbox.seekToInternal(mToolbox.getSeekToTimeFromError());
            } else if (mToolbox.getAutoPlay()) {
                mToolbox.playInternal();
            }
        }
    }

    @Override
    public void onRenderedFirstFrame() {
        for (PlayerListener listener : mListeners) {
            listener.onRenderedFirstFrame();
        }
    }

    @Override
    public void onSizeAvailable(long widthPx, long heightPx) {
        super.onSizeAvailable(widthPx, heightPx);
    }

}
