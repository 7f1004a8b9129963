/*
 * Hosts an ad sink and a main content sink in a FrameLayout and keeps custom overlays in step with
 * the main sink's play state. initSinks builds the sinks, either from the constructor when a
 * container is given or by a later direct call, creating the ad sink first because the main sink
 * is linked to it. Main sink listeners feed updateOverlays, which hides everything and then shows
 * at most one overlay, or none while casting, and playback errors reset the error overlay.
 * Overlays act on playback through OverlayPlaybackInterface, which uses the main sink's transport
 * controller, else the ad sink's.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.interfaces.PlaybackInterface;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultCompletedVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultErrorVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayWrapper;
import com.yahoo.mobile.client.android.yvideosdk.ui.YExtendedOverlayProvider;
import com.yahoo.mobile.client.android.yvideosdk.ui.YOverlayProvider;

import app.player.events.PlayerListener;

/**
 * A class of {@link VideoPresentation} that loads in a view.
 */
public class MinimalVideoPresentation extends VideoPresentation implements
        YCustomOverlayWrapper.YCustomOverlayInflater {
    public static final String TAG = "MinimalVideoPresentation";

    /**
     * Every default overlay this class creates shares this interface, which can reach the sinks
     * only once initSinks has set them.
     */
    public final PlaybackInterface mOverlayPlaybackInterface =
            new OverlayPlaybackInterface();

    /**
     * Passes this class as the inflater, so overlay views end up in the container through
     * inflateAndAddOverlay.
     */
    public final YCustomOverlayManager mOverlayManager = new YCustomOverlayManager(
            new YCustomOverlayWrapper.YCustomOverlayWrapperFactory(), this);
    /**
     * updateOverlays queries this on every call without a null check, so it must be non-null; the
     * shorter constructors take it from the YVideoSdk singleton.
     */
    public final CastPopoutManager castPopoutManager;

    /**
     * Both sink fields stay null until initSinks runs.
     */
    public VideoSink mAdSink;
    public VideoSink mMainSink;

    public MinimalVideoPresentation(Context context, String experienceName) {
        this(context, null, experienceName, YVideoSdk.getInstance().getCastPopoutManager());
    }

    /**
     * Constructor.
     *
     * @param context   the presentation context.
     * @param container the optional container
     * @param experienceName The identity of the instance.
     */
    public MinimalVideoPresentation(Context context,
                                    FrameLayout container,
                                    String experienceName) {
        this(context, container, experienceName,
                YVideoSdk.getInstance().getCastPopoutManager());
    }

    public MinimalVideoPresentation(Context context,
                                       FrameLayout container,
                                       String experienceName,
                                       CastPopoutManager castPopoutManager) {
        super(context, experienceName);
        // The error overlay exists from construction, so an error state has something to show even
        // if no overlay provider is ever set.
        mOverlayManager.setCustomOverlay(new DefaultErrorVideoOverlay(mOverlayPlaybackInterface),
                YCustomOverlayType.ERROR);

        this.castPopoutManager = castPopoutManager;

        // initSinks is overridable and runs here inside the constructor, so a subclass override
        // executes before the subclass constructor body.
        if (container != null) {
            setContainer(container);
            initSinks(container);
        }
    }

    public VideoSink createAdSinkWithControl(FrameLayout container) {
        return new MinimalVideoSink(this, container);
    }

    public VideoSink createSink(FrameLayout container) {
        // the main sink gets its own full-size child container
        FrameLayout sinkContainer = new FrameLayout(container.getContext());
        sinkContainer.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The child is attached to the container before the sink is built on it.
        container.addView(sinkContainer);
        return new MinimalVideoSink(this, sinkContainer);
    }

    /**
     * By default this returns the given container unchanged, and initSinks builds both sinks in
     * whatever it returns.
     */
    public FrameLayout createSinkContainer(FrameLayout container) {
        //subclasses can override and provide custom view here.
        return container;
    }

    @Override
    public void destroy() {
        // Overlays are disposed before the superclass tears down the rest.
        mOverlayManager.disposeCustomOverlays();
        super.destroy();
    }

    public YCustomOverlayManager getOverlayManager() {
        return mOverlayManager;
    }

    public PlaybackInterface getOverlayPlaybackInterface() {
        return mOverlayPlaybackInterface;
    }

    @Override
    public ViewGroup inflateAndAddOverlay(YCustomOverlayType type, YCustomOverlay yCustomOverlay) {
        // Returns null and adds nothing when there is no container, no overlay, or inflation
        // produced no view. Otherwise the view is appended after the container's existing children
        // and the container is returned.
        FrameLayout frameLayout = getContainer();

        // check for bad state.
        if (frameLayout == null || yCustomOverlay == null) {
            return null;
        }
        // inflate it.
        yCustomOverlay.inflate(LayoutInflater.from(frameLayout.getContext()), frameLayout);

        // check bad state.
        if (yCustomOverlay.getView() == null) {
            return null;
        }
        // add it to our viewgroup.
        frameLayout.addView(yCustomOverlay.getView());
        return frameLayout;
    }

    /**
     * Creates the ad and main sinks in the given container and registers their listeners.
     *
     * @param container the container of sinks
     */
    public void initSinks(FrameLayout container) {
        container = createSinkContainer(container);

        // create ad sink
        mAdSink = createAdSinkWithControl(container);

        // Any ad play-state change, whatever the new state, clears every overlay and marks loading
        // complete.
        mAdSink.registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newState, int oldState) {
                mOverlayManager.hideAllCustomOverlays();
                mOverlayManager.tellOverlaysLoadHasCompleted(true);
            }
        });

        // create main sink
        mMainSink = createSink(container);

        // Links the ad sink to the main sink, which is why the ad sink must be created first.
        mMainSink.setAdSink(mAdSink);

        // register listener
        mMainSink.registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onConnected(VideoSink videoSink) {
                super.onConnected(videoSink);
                // On connect, syncs the overlays with the state the sink already has, since no
                // state change may follow.
                updateOverlays(videoSink.getPlayState());
            }

            @Override
            public void onPlayStateChanged(VideoSink videoSink, int newState, int oldState) {
                updateOverlays(newState);
            }
        });

        mMainSink.getPlaybackEventRelay().registerListener(new PlayerListener.PlayerListenerDispatcher() {
            @Override
            public void onPlaybackFatalErrorEncountered(String code, String message) {
                super.onPlaybackFatalErrorEncountered(code, message);
                // Each fatal error resets the error overlay.
                mOverlayManager.resetCustomOverlay(YCustomOverlayType.ERROR);
            }

            @Override
            public void onPlaybackNonFatalErrorEncountered(String code, String message) {
                super.onPlaybackNonFatalErrorEncountered(code, message);
                // Non-fatal errors with code 50, compared case-insensitively, leave the overlays
                // alone, and any other code resets the error overlay.
                if ("50".equalsIgnoreCase(code)) {
                    return;
                }
                mOverlayManager.resetCustomOverlay(YCustomOverlayType.ERROR);
            }

            @Override
            public void onPlayIncomplete(MediaItem item, BreakItem breakItem) {
            }
        });

        setExperienceMode("windowed");
        // The main sink is registered as the main content sink only after all its listeners are in
        // place.
        setMainContentSink(mMainSink);
    }

    /**
     * Provide custom overlays.
     *
     * @param wrapper information to create an overlay
     */
    public void provideExtendedOverlays(YExtendedOverlayProvider wrapper) {
        // The base overlays are set first, because provideOverlays disposes every existing overlay
        // and would otherwise discard the PLAYING overlay.
        provideOverlays(wrapper);
        mOverlayManager.setCustomOverlay(wrapper.getCustomPlayVideoOverlay(),
                YCustomOverlayType.PLAYING);
    }

    public void provideOverlays(YOverlayProvider wrapper) {
        // Disposing first removes the overlays from earlier calls, including the default error
        // overlay, before the four new ones are set.
        mOverlayManager.disposeCustomOverlays();
        mOverlayManager.setCustomOverlay(wrapper.getCustomPreVideoOverlay(),
                YCustomOverlayType.PRE_PLAY);
        mOverlayManager.setCustomOverlay(wrapper.getCustomErrorVideoOverlay(),
                YCustomOverlayType.ERROR);
        mOverlayManager.setCustomOverlay(wrapper.getCustomCompletedVideoOverlay(),
                YCustomOverlayType.COMPLETED);
        mOverlayManager.setCustomOverlay(wrapper.getCustomPausedVideoOverlay(),
                YCustomOverlayType.PAUSED);
    }

    public void setupDefaultOverlays() {
        // Sets only the pre-play, completed and error overlays, so paused and playing get none
        // from here.
        mOverlayManager.disposeCustomOverlays();
        mOverlayManager.setCustomOverlay(new DefaultPreVideoOverlay(mOverlayPlaybackInterface),
                YCustomOverlayType.PRE_PLAY);
        mOverlayManager.setCustomOverlay(
                new DefaultCompletedVideoOverlay(mOverlayPlaybackInterface),
                YCustomOverlayType.COMPLETED);
        mOverlayManager.setCustomOverlay(new DefaultErrorVideoOverlay(mOverlayPlaybackInterface),
                YCustomOverlayType.ERROR);
    }

    public void showOverlay(YCustomOverlayType customOverlayType) {
        mOverlayManager.showCustomOverlay(customOverlayType);
    }

    public void updateOverlays(final int newState) {
        // Hiding first keeps at most one overlay visible, and the casting check then returns with
        // all of them hidden.
        mOverlayManager.hideAllCustomOverlays();

        if (castPopoutManager.isCasting()) {
            // hide all overlays while casting and return
            return;
        }

        // map the play state to the overlay to show
        switch (newState) {
            case VideoSink.PLAY_STATE_PLAYING:
                // Playing marks the overlay load as complete before showing the playing overlay.
                mOverlayManager.tellOverlaysLoadHasCompleted(true);
                showOverlay(YCustomOverlayType.PLAYING);
                break;
            case VideoSink.PLAY_STATE_PAUSED:
                // show paused state when not scrubbing
                VideoController controller = getPlayer();
                // No paused overlay is shown while scrubbing or when there is no player.
                if (controller != null && !controller.isScrubInProgress()) {
                    showOverlay(YCustomOverlayType.PAUSED);
                }
                break;
            case VideoSink.PLAY_STATE_POST_PLAY:
                // if there is no further video to play
                if (getPlayer() != null && !getPlayer().hasNextVideo()) {
                    showOverlay(YCustomOverlayType.COMPLETED);
                }
                break;
            case VideoSink.PLAY_STATE_ERROR:
                showOverlay(YCustomOverlayType.ERROR);
                break;
            case VideoSink.PLAY_STATE_PRE_PLAY:
                showOverlay(YCustomOverlayType.PRE_PLAY);
                break;
            // Any other state leaves every overlay hidden.
            default:
                String.format("Unsupported newState=%d in onPlayStateChanged()", newState);
        }
    }

    /**
     * Each method falls back to false, null or doing nothing when neither sink has a transport
     * controller.
     */
    public class OverlayPlaybackInterface implements PlaybackInterface {
        private OverlayPlaybackInterface() {
        }

        @Override
        public boolean pause() {
            TransportController tc = getTransportController();
            return tc != null && tc.pause();
        }

        @Override
        public boolean play() {
            TransportController tc = getTransportController();
            return tc != null && tc.play();
        }

        @Override
        public void retry() {
            TransportController tc = getTransportController();
            if (tc != null) {
                tc.retry();
            }
        }

        @Override
        public boolean hasLocation() {
            TransportController tc = getTransportController();
            return tc != null && tc.hasLocation();
        }

        @Override
        public String getFatalErrorStatusCode() {
            TransportController tc = getTransportController();
            if (tc != null) {
                // The numeric error code is returned as its decimal string, so 404 becomes "404".
                return Integer.toString(tc.getErrorCode());
            }
            return null;
        }

        private TransportController getTransportController() {
            // Prefers the main sink's controller and falls back to the ad sink's. mMainSink is
            // dereferenced directly here, so initSinks must have run first.
            TransportController transportController = mMainSink.getTransportController();
            if (transportController == null) {
                transportController = mAdSink.getTransportController();
            }
            return transportController;
        }
    }
}
