package com.yahoo.mobile.client.android.yvideosdk;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

/**
 * The Object that handles creation of the {@link YVideoPlayer} from a {@link InputOptions}.
 * It abstracts away a top-level {@link VideoPresentation} on top of a {@link YVideoToolboxWithActivity}
 */
public class YVideoPlayerBuilder {
    public static final String TAG = "YVideoPlayerBuilder";

    public final YVideoSdk mVideoSdk;
    public FrameLayout mContainer;
    public Bitmap mInitialBitmap;
    public YVideoPlayerControlOptions mPlayerControlOptions;
    public YVideoPlayerControlOptions mFullScreenPlayerControlOptions;
    public YOverlayProvider mOverlayProvider;

    /**
     * Describes how a toolbox is filled: from fresh input options or from a saved state. The
     * private constructor limits subclasses to those nested here.
     */
    public abstract static class YVideoLoadType {
        private YVideoLoadType() {}

        public abstract String getExperienceName();
        public abstract void loadIntoToolbox(YVideoToolboxWithActivity toolbox);
        public Bitmap getBitmap() {
            return null;
        }
        /**
         * Status 0 is the fresh state that lets loadVideo start a first load.
         */
        public int getInitialPlaybackStatus() {
            return 0;
        }
    }

    public static class YVideoLoadWithInputOptions extends YVideoLoadType {
        public InputOptions mInputOptions;

        public YVideoLoadWithInputOptions(InputOptions inputOptions) {
            mInputOptions = inputOptions;
        }

        @Override
        public String getExperienceName() {
            return mInputOptions.getExperienceName();
        }

        @Override
        public void loadIntoToolbox(YVideoToolboxWithActivity toolbox) {
            toolbox.setVideoInfo(mInputOptions);
        }
    }

    public static class YVideoLoadByState extends YVideoLoadType {

        public YVideoState mState;
        public String mExperienceName;

        private YVideoLoadByState(YVideoState state, String experienceName) {
            mState = state;
            mExperienceName = experienceName;
        }

        @Override
        public String getExperienceName() {
            return mExperienceName;
        }

        @Override
        public void loadIntoToolbox(YVideoToolboxWithActivity toolbox) {
            toolbox.applySavedState(mState);
        }

        @Override
        public Bitmap getBitmap() {
            return mState.getCurrentBitmap();
        }

        @Override
        public int getInitialPlaybackStatus() {
            // A state saved after completion restores as status 6, which also enables reload in
            // into().
            return (mState.getIsContentComplete()) ? 6 : 0;
        }
    }

    public YVideoLoadType mVideoLoadType;

    public YVideoPlayerBuilder(final YVideoSdk videoSdk, final YVideoState state, String experienceName) {
        mVideoSdk = videoSdk;
        mVideoLoadType = new YVideoLoadByState(state, experienceName);
    }

    public YVideoPlayerBuilder(final YVideoSdk videoSdk, final InputOptions input) {
        mVideoSdk = videoSdk;
        mVideoLoadType = new YVideoLoadWithInputOptions(input);
    }

    /**
     * Uses the shared {@link YVideoSdk} instance.
     */
    public YVideoPlayerBuilder(final InputOptions input) {
        mVideoSdk = YVideoSdk.getInstance();
        mVideoLoadType = new YVideoLoadWithInputOptions(input);
    }

    /**
     * Renders a video player into a parent layout helper function that takes a {@link ViewGroup}
     * instead of just a {@link FrameLayout}.
     *
     * @param container - {@link ViewGroup} where the video player can be placed in
     * @return the {@link YVideoPlayer} object that is capable of controlling the video player playback
     */
    public YVideoPlayer into(final ViewGroup container) {
        if (container instanceof FrameLayout) {
            return into((FrameLayout) container);
        }

        // Other container types are rejected because the player attaches to a FrameLayout.
        throw new UnsupportedOperationException("Video player container must be a FrameLayout");
    }

    /**
     * Renders a video player into a parent {@link FrameLayout}. If no video player currently exists
     * in this container, a new one will be created. Otherwise, if a previously created container
     * toolbox is found, it is reused and prepared for reuse.
     *
     * @param container - {@link FrameLayout} where the video player can be placed in
     * @return the {@link YVideoPlayer} object. It abstracts the video playback.
     */
    public YVideoPlayer into(final FrameLayout container) {
        mContainer = container;

        // An existing toolbox for this container is reused only if a builder was registered for
        // it; otherwise everything is rebuilt.
        YVideoToolboxWithActivity toolbox = getContainerToolbox(container);

        if (toolbox == null || !canReuseToolbox(toolbox)) {
            toolbox = recreateToolbox(container);
        } else {
            // Reuse keeps the registered player but re-runs presentation setup and loading so this
            // builder's options and video apply.
            toolbox.prepareToolboxForReuse();
            setupPresentation(toolbox, container);
            onToolboxLoaded(toolbox);
        }

        YVideoPlayer videoPlayer = getToolboxPlayer(toolbox);
        // Reload is allowed only when the saved content had completed
        videoPlayer.allowReload(mVideoLoadType.getInitialPlaybackStatus() == 6);
        return videoPlayer;
    }

    public boolean canReuseToolbox(YVideoToolboxWithActivity toolbox) {
        final YVideoPlayerBuilder existingToolboxBuilder = getToolboxBuilder(toolbox);
        return existingToolboxBuilder != null;
    }

    /**
     * Fully recreates toolbox and binds it to the container. Will clean up previously bound
     * instances in the container and its children.
     *
     * @param container the host layout bound to the toolbox
     * @return the newly created toolbox
     */
    public YVideoToolboxWithActivity recreateToolbox(final FrameLayout container) {
        // The previous instance is cleaned up before the new toolbox is registered for the same
        // container.
        mVideoSdk.cleanupPreviousInstanceFrom(container);
        YVideoToolboxWithActivity toolbox = YVideoToolboxWithActivity.newInstance(container.getContext());
        mVideoSdk.registerToolboxWith(container, toolbox);
        setupPresentation(toolbox, container);
        // The activity is taken from mContainer, which into() sets first, so this method relies on
        // being called from into().
        toolbox.initializeWithActivity(ActivityUtil.scanForActivity(mContainer.getContext()));
        YVideoPlayer videoPlayer = YVideoPlayer.Factory.createPlayer(toolbox);
        mVideoSdk.registerToolboxPlayer(toolbox, videoPlayer);

        onToolboxLoaded(toolbox);

        return toolbox;
    }

    private void onToolboxLoaded(final YVideoToolboxWithActivity toolbox) {
        // The builder is registered as loader before the video loads, so a later into() on this
        // container finds it and reuses the toolbox.
        mVideoSdk.registerToolboxLoader(toolbox, this);
        mVideoLoadType.loadIntoToolbox(toolbox);
    }

    public YVideoPlayer getToolboxPlayer(final YVideoToolboxWithActivity toolbox) {
        return mVideoSdk.getToolboxPlayer(toolbox);
    }

    public YVideoPlayerBuilder getToolboxBuilder(final YVideoToolboxWithActivity toolbox) {
        return mVideoSdk.getToolboxBuilder(toolbox);
    }

    public YVideoToolboxWithActivity getContainerToolbox(final FrameLayout container) {
        return mVideoSdk.getContainerToolbox(container);
    }

    public void setupPresentation(final YVideoToolboxWithActivity toolbox, final FrameLayout container) {
        VideoPresentation topPresentation = toolbox.getPresentation();
        InlineVideoPresentation presentation = null;
        if(topPresentation != null) {
            // Fullscreen or other presentations are popped until the inline one is on top; this
            // assumes the stack contains an inline presentation.
            while (!(topPresentation instanceof InlineVideoPresentation)) {
                topPresentation = topPresentation.pop();
            }
            presentation = (InlineVideoPresentation) topPresentation;
        }
        boolean createdNewPresentation = false;
        if (presentation == null) {
            presentation = new InlineVideoPresentation(
                    ActivityUtil.scanForActivity(container.getContext()),
                    container, mVideoLoadType.getExperienceName());
            createdNewPresentation = true;
        }

        if (mPlayerControlOptions != null) {
            presentation.setPlayerControlOptions(mPlayerControlOptions);
        }
        setupOverlays(presentation.getOverlayManager(), presentation.getOverlayPlaybackInterface());
        // Only a newly built presentation is presented; a reused one is already attached to the
        // toolbox.
        if (createdNewPresentation) {
            presentation.present(toolbox);
        }
    }

    public void setupOverlays(YCustomOverlayManager manager, PlaybackInterface pi) {
        // Old overlays are disposed first so custom ones from an earlier builder do not persist.
        manager.disposeCustomOverlays();

        // Each overlay slot falls back to its default when there is no provider or it returns
        // null.
        YCustomOverlay preVideoOverlay = (mOverlayProvider != null) ? mOverlayProvider.getCustomPreVideoOverlay() : null;
        manager.setCustomOverlay(preVideoOverlay == null ? new DefaultPreVideoOverlay(pi) : preVideoOverlay, YCustomOverlayType.PRE_PLAY);

        YCustomOverlay errorOverlay = (mOverlayProvider != null) ? mOverlayProvider.getCustomErrorVideoOverlay() : null;
        manager.setCustomOverlay(errorOverlay == null ? new DefaultErrorVideoOverlay(pi) : errorOverlay, YCustomOverlayType.ERROR);

        YCustomOverlay completedOverlay = (mOverlayProvider != null) ? mOverlayProvider.getCustomCompletedVideoOverlay() : null;
        manager.setCustomOverlay(completedOverlay == null ? new DefaultCompletedVideoOverlay(pi) : completedOverlay, YCustomOverlayType.COMPLETED);
    }

    /**
     * Apply a {@link YOverlayProvider} to the presentation builder.
     */
    public YVideoPlayerBuilder withOverlayProvider(YOverlayProvider overlayProvider) {
        mOverlayProvider = overlayProvider;
        return this;
    }

    /**
     * Apply a initial thumbnail to the presentation builder.
     */
    public YVideoPlayerBuilder withInitialThumbnail(Bitmap bitmap) {
        mInitialBitmap = bitmap;
        return this;
    }

    /**
     * Apply a {@link YVideoPlayerControlOptions} to the presentation builder.
     */
    public YVideoPlayerBuilder withPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
        mPlayerControlOptions = playerControlOptions;
        return this;
    }

}
