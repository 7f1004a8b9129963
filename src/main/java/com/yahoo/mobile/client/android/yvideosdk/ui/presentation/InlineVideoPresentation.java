/*
 * Shows video inline in a container through two sinks, a main content sink and an ad sink, which
 * initSinks requires to implement SinkControls. Control calls such as showing or hiding chrome,
 * enabling controls, setting control options and setting the window state go to both sinks'
 * controls. The ad sink's play-state changes feed updateContentActiveState, which combines both
 * sinks' states into one content state. A zoom-in request moves the current player into a new
 * FullscreenPresentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerSdk;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/**
 * A class of {@link VideoPresentation} that loads in a view.
 */
public class InlineVideoPresentation extends MinimalVideoPresentation {
    public static final String TAG = "InlineVideoPresentation";

    /**
     * Constructor.
     *
     * @param context the presentation context
     */
    public InlineVideoPresentation(Context context, String experienceName) {
        super(context, experienceName);
    }

    /**
     * Constructor.
     *
     * @param context      the presentation context.
     * @param viewPager    the container of the sinks
     * @param experienceName The identity of the instance
     */
    public InlineVideoPresentation(Context context,
                                   FrameLayout viewPager,
                                   String experienceName) {
        // When the container is non-null, the superclass constructor calls initSinks, so the
        // override below runs before this constructor's remaining lines.
        super(context, viewPager, experienceName);
        setExperienceMode("windowed");

        addPresentationListener(new PresentationListener.ActivityBase(context));

        setPresentationControlListener(new PresentationControlListener.ContextBase(context) {
            @Override
            public void onZoomInRequested() {
                // Zoom-in hands the current player to a new FullscreenPresentation that shares
                // this experience name.
                new FullscreenPresentation(context, getExperienceName()).push(getPlayer());
            }
        });
    }

    @Override
    public VideoSink createSink(FrameLayout container) {
        VideoSink sink;

        // The VDMS sink hosts the core player UI, so that flag chooses it; it is skipped for
        // FullscreenPresentation subclasses, which always get a content sink with controls.
        if (UnifiedPlayerSdk.instance.featureConfig.isCorePlayerUiEnabled() &&
                !(this instanceof FullscreenPresentation)) {
            // Both branches give the sink the container itself, not the extra full-size child
            // layout that the base createSink adds.
            sink = new VDMSVideoSink(VideoSink.CONTENT_TYPE_MAIN, this);
            ((VDMSVideoSink) sink).setContainer(container);
        } else {
            sink = createContentSinkWithControl(container);
        }

        return sink;
    }

    @Override
    public VideoSink createAdSinkWithControl(FrameLayout container) {
        // Replaces the base MinimalVideoSink with a sink that carries ad controls, so the
        // SinkControls check in initSinks can pass.
        return new AdSinkWithControls(this, container);
    }

    @Deprecated
    public MinimalVideoSink createContentSinkWithControl(FrameLayout content) {
        return new ContentSinkWithControls(this, content);
    }

    @Override
    public VideoSink.Listener createMainSinkListener() {
        return new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newState, int oldState) {
                super.onPlayStateChanged(videoSink, newState, oldState);

                // Recomputes the content state after the base listener handles the change;
                // initSinks registers this listener on the ad sink.
                updateContentActiveState();
            }
        };
    }

    public VideoSink getAdSink() {
        return mAdSink;
    }

    public SinkControls getAdSinkControls() {
        // The cast is unchecked: initSinks throws unless both sinks implement SinkControls, and
        // the field is null before initSinks runs, so the control methods below work only after
        // initSinks.
        return (SinkControls) mAdSink;
    }

    public VideoSink getMainSink() {
        return mMainSink;
    }

    public SinkControls getMainSinkControls() {
        return (SinkControls) mMainSink;
    }

    public void hideControls() {
        getMainSinkControls().hideChrome();
        getAdSinkControls().hideChrome();
    }

    @Override
    public void initSinks(FrameLayout container) {
        super.initSinks(container);

        // This check runs after super.initSinks has created both sinks, and the cast-based
        // accessors depend on it.
        if (!(mMainSink instanceof SinkControls)
                || !(mAdSink instanceof SinkControls)) {
            throw new RuntimeException("Video sink must implement SinkControls");
        }

        setContainer(container);

        SinkControls mainSinkControls = getMainSinkControls();
        // Both sinks start with the fullscreen toggle hidden, and setPlayerControlOptions can
        // replace these options later.
        mainSinkControls.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());

        SinkControls adSinkControls = getAdSinkControls();
        adSinkControls.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withFullScreenToggleVisible(false)
                .build());
        mAdSink.registerListener(createMainSinkListener());
        adSinkControls.hide();
    }

    public boolean isFullScreenIconVisible() {
        // Reads the options stored for the current window state, so the answer can change after
        // setWindowState.
        return getMainSinkControls().getPlayerControlOptions(getWindowState()).withFullScreenToggleVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        getAdSink().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        getAdSink().onResume();
    }

    public void setControlsEnabled(boolean enabled) {
        getMainSinkControls().setControlsEnabled(enabled);
        getAdSinkControls().setControlsEnabled(enabled);
    }

    public void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions) {
        getMainSinkControls().setPlayerControlOptions(playerControlOptions);
        getAdSinkControls().setPlayerControlOptions(playerControlOptions);
    }

    @Override
    public void setWillAutoplay(boolean willAutoplay) {
        // Returns early when the value already matches isAutoPlay(), so passing the same value
        // again never reapplies the captioning mode.
        if (isAutoPlay() == willAutoplay) {
            return;
        }
        super.setWillAutoplay(willAutoplay);

        if (isAutoPlay()) {
            getMainContentSink().setCaptioningMode(2);
        } else {
            getMainContentSink().setCaptioningMode(0);
        }
    }

    /**
     * Change the {@link YVideoPlayer.WindowState} of the component.
     *
     * @param windowState The target {@link YVideoPlayer.WindowState}.
     */
    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {
        super.setWindowState(windowState);

        // These calls run after the superclass records the state, so both sinks' controls match
        // it.
        getMainSinkControls().setWindowState(windowState);
        getAdSinkControls().setWindowState(windowState);
    }

    public void showControls() {
        getMainSinkControls().showChrome();
        getAdSinkControls().showChrome();
    }

    public void updateContentActiveState() {
        int mainPlayState = mMainSink.getPlayState();
        int adPlayState = mAdSink.getPlayState();

        // Playing or starting on either sink outranks every other case, and only the main sink's
        // post-play and error states are checked after that. For example, main paused and ad
        // starting gives ACTIVE, while main paused and ad in error gives DORMANT.
        if ((mainPlayState == VideoSink.PLAY_STATE_PLAYING)
                || (mainPlayState == VideoSink.PLAY_STATE_STARTING)
                || (adPlayState == VideoSink.PLAY_STATE_PLAYING)
                || (adPlayState == VideoSink.PLAY_STATE_STARTING)) {
            enterContentState(CONTENT_STATE_ACTIVE);

        } else if (mainPlayState == VideoSink.PLAY_STATE_POST_PLAY) {
            enterContentState(CONTENT_STATE_COMPLETE);

        } else if (mainPlayState == VideoSink.PLAY_STATE_ERROR) {
            enterContentState(CONTENT_STATE_ERROR);
        } else {
            enterContentState(CONTENT_STATE_DORMANT);
        }
    }
}
