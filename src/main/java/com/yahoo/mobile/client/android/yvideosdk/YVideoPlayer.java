package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.FullscreenPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import java.lang.ref.WeakReference;

/**
 * This Object provide access to the embedded video player from the {@link YVideoPlayerBuilder}.
 */
public class YVideoPlayer {
    public static final String TAG = "YVideoPlayer";

    public enum WindowState {
        WINDOWED("window"),
        FULLSCREEN("full");

        public final String value;

        WindowState(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public VideoPlayerEventManager mEventManager;
    public final YVideoToolboxWithActivity mToolbox;

    private YVideoPlayer(final YVideoToolboxWithActivity toolbox) {
        mToolbox = toolbox;
    }

    /**
     * Call this function to start loading the video data when it is set at using {@link YVideoPlayerBuilder}.
     */
    public void loadVideo() {
        // The playback status decides the action: -1 retries the last load, 0 starts a first load,
        // and any other status leaves the toolbox untouched.
        switch (mEventManager.getPlaybackStatus()) {
        case YVideoPlaybackStatus.ERROR:
            mToolbox.retry();
            break;
        case YVideoPlaybackStatus.IDLE: {
            mToolbox.loadVideo();
            break;
        }
        // The formatted message is built but never logged or thrown, so an unsupported status has
        // no visible effect.
        default:
            //unsupported in loadVideo()
            String.format("Unsupported playBackStatus=%d in loadVideo()", mEventManager.getPlaybackStatus());
            break;
        }
    }

    /**
     * Call this function to start playing the video
     */
    public void play() {
        // Statuses 3 and 5 are skipped so play() is not forwarded to the toolbox in those states;
        // every other status, including unknown ones, is forwarded.
        switch (mEventManager.getPlaybackStatus()) {
        case YVideoPlaybackStatus.PLAYING:
        case YVideoPlaybackStatus.SCRUBBING:
            //unsupported in play()
            break;
        default:
            mToolbox.play();
            break;
        }
    }

    /**
     * Call this function to pause the playing video. The video can be restart again by calling {@link #play()}.
     */
    public void pause() {
        // Only statuses 1, 3, 4, 5 and 7 forward the pause; any other status is ignored and play()
        // stays the way to resume.
        switch (mEventManager.getPlaybackStatus()) {
        case YVideoPlaybackStatus.LOADING:
        case YVideoPlaybackStatus.BUFFERING:
        case YVideoPlaybackStatus.PLAYING:
        case YVideoPlaybackStatus.PAUSED:
        case YVideoPlaybackStatus.SCRUBBING:
            mToolbox.pause();
            break;
        default:
            //unsupported in pause()
            String.format("Unsupported playBackStatus=%d in pause()", mEventManager.getPlaybackStatus());
            break;
        }
    }

    /**
     * Call this function to mute the video audio. The video audio can be enabled again by calling {@link #unmute()}.
     */
    public void mute() {
        mToolbox.setMuted(true);
    }

    /**
     * Call this function to unmute the video audio to get the video playing with audio back. The video audio can be disabled again by calling {@link #mute()}.
     */
    public void unmute() {
        mToolbox.setMuted(false);
    }

    /**
     *
     * @return the total length of the video.
     */
    public long getDuration() {
        return mToolbox.getMaxPlayTime();
    }

    /**
     *
     * @return the type of stream used for your experience
     */
    public String getContentType() {
        return mToolbox.getContentType();
    }

    /**
     *
     * @return the status code if an error occur
     */
    public String getFatalErrorStatusCode() {
        return mToolbox.getFatalErrorStatusCode();
    }

    /**
     *
     * @return the current playback position, or 0 for a live stream
     */
    public long getPlaybackPosition() {
        // A live stream has no meaningful position, so 0 is returned regardless of the toolbox
        // time.
        if ("live".equals(getContentType())) {
            return 0;
        } else {
            // Taking the larger value keeps a restored position until playback passes it, e.g.
            // current 0 ms with saved seek 42000 ms reports 42000.
            return Math.max(mToolbox.getCurrentPlayTime(), mToolbox.getSavedStateInitialSeekPosition());
        }
    }

    /**
     * Set the video playback position to a given time.
     * @param milliseconds - time to set the playback position
     */
    public void setPlaybackPosition(final long milliseconds) {
        mToolbox.seekTo(milliseconds);
    }

    /**
     *
     * @return the playback URL of the current video.
     */
    public String getVideoUrl() {
        return mToolbox.getLoadedUrl();
    }

    /**
     * @param videoListener for listening to video events.
     */
    public void setVideoListener(final YVideoListener videoListener) {
        mEventManager.setVideoListener(videoListener);
    }

    /**
     * @param frameListener for listening to frame events.
     */
    public void setFrameListener(final YFrameListener frameListener) {
        mEventManager.setFrameListener(frameListener);
    }

    /**
     * Tells the event manager whether the last requested video may be reloaded.
     */
    public void allowReload(boolean reload) {
        // A true value lets the event manager reload the last video; the builder passes true only
        // for saved content that had completed.
        mEventManager.initialize(reload);
    }

    /**
     * Returns the current playback state
     *
     * @return current playback state
     */
    public int getPlaybackStatus() {
        return mEventManager.getPlaybackStatus();
    }

    /**
     * Switches the player between the fullscreen and the windowed presentation.
     * @param windowState the window state to switch to
     */
    public void setWindowState(final WindowState windowState) {
        // Each state change only acts when the top presentation differs, so repeated calls with
        // the same state do nothing.
        if (windowState == WindowState.FULLSCREEN) {
            VideoPresentation topPresentation = mToolbox.getPresentation();
            if (topPresentation.getWindowState() != WindowState.FULLSCREEN) {
                // Going fullscreen pushes a new presentation on top of the current one, so the
                // inline presentation stays beneath it.
                final FullscreenPresentation fullscreenPresentation = new FullscreenPresentation(mToolbox.getActivity(), mToolbox.getExperienceName());

                //TODO enable customization from controller
                fullscreenPresentation.setLandscapeOnly(true);

                fullscreenPresentation.push(mToolbox);
            }

        } else if (windowState == WindowState.WINDOWED) {
            // Going windowed pops only the top presentation, which is expected to reveal the
            // windowed one below.
            VideoPresentation topPresentation = mToolbox.getPresentation();
            if (topPresentation.getWindowState() != WindowState.WINDOWED) {
                topPresentation.pop();
            }
        }
    }

    /**
     * @return the current {@link WindowState} of the player
     */
    public WindowState getWindowState() {
        return mToolbox.getWindowState();
    }

    /**
     * Capture the current video state of the player
     * @return the video player current state
     */
    public YVideoState captureVideoState() {
        // Without an image manager no screenshot stash is supplied.
        return mToolbox.captureVideoState(null, 0);
    }

    /**
     * Capture the current video state of the player and take a screenshot if an image manager is passed.
     *
     * @param imageManager - {@link YVideoStateImageManager} to pass in if the client developer wants to populate any screenshot
     *           of the video player when capturing the screen state
     * @return the video player current state
     */
    public YVideoState captureVideoState(YVideoStateImageManager imageManager) {
        // The proxy holds the player weakly so the saved state does not keep the player alive.
        return mToolbox.captureVideoState(new ImageStashProxy(imageManager, this), 0);
    }

    /**
     * Show the video controls if they are enabled.
     */
    public void showPlayerControls() {
        // Control calls act only on inline presentations; fullscreen presentations ignore them.
        VideoPresentation presentation = mToolbox.getPresentation();
        if (presentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) presentation).showControls();
        }
    }

    /**
     * Hides the video controls if they are enabled.
     */
    public void hidePlayerControls() {
        VideoPresentation presentation = mToolbox.getPresentation();
        if (presentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) presentation).hideControls();
        }
    }

    /**
     * Removes the video controls.
     */
    public void removePlayerControls() {
        VideoPresentation topPresentation = mToolbox.getPresentation();
        if (topPresentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) topPresentation).setControlsEnabled(false);
        }
    }

    /**
     * Enables the video controls.
     */
    public void enablePlayerControls() {
        VideoPresentation topPresentation = mToolbox.getPresentation();
        if (topPresentation instanceof InlineVideoPresentation) {
            ((InlineVideoPresentation) topPresentation).setControlsEnabled(true);
        }
    }

    /**
     * Registers the {@link VideoPlayerEventManager} with the event listeners of the toolbox.
     */
    private void registerVideoEventListeners() {
        // The same event manager is registered with every toolbox event source; calling this again
        // adds it again.
        mToolbox.setVideoLoadListener(mEventManager);
        mToolbox.getPlaybackEventListener().registerListener(mEventManager);
        mToolbox.getQosEventListener().registerListener(mEventManager);
        mToolbox.getPlaybackPlayTimeChangedListener().registerListener(mEventManager);
        mToolbox.getVideoScrubEventListener().registerListener(mEventManager);
    }

    /**
     * Adapts the player-based image manager to the toolbox stash interface. Once the player is
     * collected, get returns null and put is dropped.
     */
    public static class ImageStashProxy implements YImageStash {
        public YVideoStateImageManager imageManager;
        public WeakReference<YVideoPlayer> playerRef;

        public ImageStashProxy(YVideoStateImageManager imageManager, YVideoPlayer player) {
            this.imageManager = imageManager;
            this.playerRef = new WeakReference<YVideoPlayer>(player);
        }

        @Override
        public Bitmap get() {
            YVideoPlayer player = playerRef.get();
            if (player == null) {
                return null;
            }
            return imageManager.get(player);
        }

        @Override
        public void put(Bitmap initialBitmap) {
            YVideoPlayer player = playerRef.get();
            if (player != null) {
                imageManager.put(player, initialBitmap);
            }
        }
    }

    /**
     * @return {@link VideoPresentation} the configurations space where the view of the player can be displayed
     */
    public VideoPresentation getPresentation() {
        // Null is returned only when the player was built without a toolbox.
        return mToolbox != null ? mToolbox.getPresentation() : null;
    }

    /**
     * @return internally used {@link YVideoToolboxWithActivity}.
     */
    @Deprecated
    public YVideoToolboxWithActivity getToolbox() {
        return mToolbox;
    }

    /**
     * Registration happens here, so a manager set later is added to the listeners alongside any
     * earlier one.
     */
    public void setEventManager(final VideoPlayerEventManager eventManager) {
        mEventManager = eventManager;
        registerVideoEventListeners();
    }

    public static class Factory {
        /**
         * @return a new instance of {@link YVideoPlayer} with a {@link VideoPlayerEventManager} correctly registered
         *         to the passed {@link YVideoToolboxWithActivity}.
         */
        public static YVideoPlayer createPlayer(final YVideoToolboxWithActivity toolbox) {
            // The player must exist before its event listener, which forwards callbacks with this
            // player as source.
            YVideoPlayer player = new YVideoPlayer(toolbox);
            VideoPlayerEventManager.EventListener
                    videoPlayerEventManagerListener = new YVideoPlayerEventManagerListener(player);
            VideoPlayerEventManager playerEventManager = new VideoPlayerEventManager(videoPlayerEventManagerListener, toolbox);
            player.setEventManager(playerEventManager);
            return player;
        }
    }
}
