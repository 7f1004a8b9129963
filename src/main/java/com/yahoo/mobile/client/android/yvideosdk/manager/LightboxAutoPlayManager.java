/*
 * Runs the inline presentations of a lightbox screen tied to a FragmentActivity, starting from a
 * seed presentation that is cached at construction. setupContainer adds overlays and sink
 * listeners. The main sink listener hands a finished video to the Callback. The control listener
 * handles tap, pop-out, zoom in and zoom out. startManagingPresentation sets the window state and
 * chooses which control icons show from the orientation and the toolbar flags.
 * shouldPresentationPlay lets only the highest on-screen presenting container play. Before a
 * pop-out, swapSeedPlayer gives the player a continuous-play queue positioned at its current video
 * and links the seed as the previous presentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;
import com.yahoo.mobile.client.android.yvideosdk.ui.DefaultPreVideoOverlay;
import com.yahoo.mobile.client.android.yvideosdk.ui.YCustomOverlayType;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.InlineVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.LightboxListPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PopOutVideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.PresentationControlListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.ArrayList;
import java.util.List;

public class LightboxAutoPlayManager extends InlineAutoPlayManager {
    /**
     * When true the activity's toolbar already offers casting, so the inline cast icon shows only
     * in landscape.
     */
    public final boolean hasToolbarChromeCast;
    /**
     * When true the toolbar already offers pop-out, so the inline pop-out icon is hidden.
     */
    public boolean hasToolbarPopout;

    /**
     * Read only by swapSeedPlayer, and only when it holds more than one item; a null or
     * single-item list skips continuous play.
     */
    public List<SapiMediaItem> continuousPlayVideos;
    /**
     * Presentation the lightbox opened from; it is cached in the constructor and set as the
     * previous presentation when swapSeedPlayer runs.
     */
    public VideoPresentation seedPresentation;
    /**
     * Reused buffer for getLocationOnScreen, where index 0 is x and index 1 is y;
     * shouldPresentationPlay overwrites it for each container it checks.
     */
    public int[] tempScreenLocation = new int[2];
    public FragmentActivity parentActivity;
    public final Callback callback;
    /**
     * Set only by the six-argument constructor and false otherwise; it is read each time
     * startManagingPresentation builds the control options.
     */
    public boolean showMute;

    public LightboxAutoPlayManager(FragmentActivity activity,
                                   VideoPresentation seedPresentation,
                                   boolean hasToolbarPopout,
                                   boolean hasToolbarChromeCast,
                                   Callback callback) {
        super(activity);
        this.parentActivity = activity;
        this.callback = callback;
        this.hasToolbarPopout = hasToolbarPopout;
        this.hasToolbarChromeCast = hasToolbarChromeCast;
        this.seedPresentation = seedPresentation;

        // The seed is handed to addCachedPresentation only after every field is assigned.
        addCachedPresentation(seedPresentation);
    }

    private boolean isPortraitOrientation() {
        // Anything other than landscape counts as portrait, including an undefined orientation.
        return getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Sets the videos to queue for continuous play.
     */
    public void setContinuousPlayVideos(List<SapiMediaItem> continuousPlayVideos) {
        this.continuousPlayVideos = continuousPlayVideos;
    }

    /**
     * Sets up continuous play on the player of the given presentation, starting
     * after the video it currently plays, and links the seed presentation as the
     * previous presentation.
     *
     * @param presentation The current presentation we're continuing to play on
     */
    public void swapSeedPlayer(VideoPresentation presentation) {
        VideoController player = presentation.getPlayer();
        // Without a player there is nothing to continue or link, so neither step below runs.
        if (player == null) {
            return;
        }

        // Settings go to the presentation the player reports, which need not be the one passed in.
        VideoPresentation commitMediaPresentation = player.getPresentation();
        if (continuousPlayVideos != null && continuousPlayVideos.size() > 1) {
            // The list is copied so the delegate does not share the stored list object.
            List<SapiMediaItem> videosToPlay = new ArrayList<>(continuousPlayVideos);
            YVideoContinuousPlayDelegate continuousPlayDelegate =
                    new YVideoContinuousPlayDelegate(mSapiMediaItemDelegate, videosToPlay, player);
            YVideoInfo actualVideo = continuousPlayDelegate.getVideoPlayList().getCurrentVideo();
            // Advance the play list until it reaches the video the player is currently playing
            while (!player.getVideoInfo().getYVideo().isSameVideoAs(actualVideo.getYVideo()) && continuousPlayDelegate.hasNextVideo()) {
                actualVideo = continuousPlayDelegate.getVideoPlayList().pop();
            }

            commitMediaPresentation.setLightboxVideosMode("cont-play");
            commitMediaPresentation.setContinuousPlayEnabled(true);
            player.setContinuousPlayDelegate(continuousPlayDelegate);
        }

        // This runs even when continuous play was skipped, so whenever a player exists the seed is
        // linked as the previous presentation.
        commitMediaPresentation.setPreviousPresentation(seedPresentation);
    }

    @Override
    public InlineVideoPresentation setupContainer(final FrameLayout container) {
        final InlineVideoPresentation presentation = super.setupContainer(container);
        // With autoplay off, the paused and completed states get a DefaultPreVideoOverlay. onClick
        // depends on this: a visible PAUSED overlay makes a tap start playback.
        if (!isAutoplayActive()) {
            presentation.setupDefaultOverlays();
            presentation.getOverlayManager().setCustomOverlay(
                    new DefaultPreVideoOverlay(presentation.getOverlayPlaybackInterface()),
                    YCustomOverlayType.PAUSED);
            presentation.getOverlayManager().setCustomOverlay(
                    new DefaultPreVideoOverlay(presentation.getOverlayPlaybackInterface()),
                    YCustomOverlayType.COMPLETED);
        }

        presentation.getMainSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                // Only post-play on a presentation that is still presenting and has video info
                // triggers anything; the null check also guards the uuid read below.
                if (newState == VideoSink.PLAY_STATE_POST_PLAY &&
                        sink.getPresentation().getPlayer().getVideoInfo() != null &&
                        sink.getPresentation().isPresenting()) {
                    // Coming from state 3, content not set to repeat advances to the next video via
                    // the callback; coming from any other state resumes playback.
                    if (oldState == VideoSink.PLAY_STATE_PLAYING &&
                            !sink.getPresentation().getPlayer().mSavedContentSession.isRepeat()) {
                        presentation.getOverlayManager().showCustomOverlay(YCustomOverlayType.COMPLETED);
                        callback.onPlayNextVideo(sink.getPresentation().getPlayer().getVideoInfo().getUuid());
                    } else {
                        // Repeating content, or post-play reached from any state other than
                        // playing, plays again on the same player.
                        presentation.getPlayer().play();
                    }
                }
            }
        });

        presentation.getAdSink().registerListener(new VideoSink.Listener.Base() {
            @Override
            public void onPlayStateChanged(VideoSink sink, int newState, int oldState) {
                // The base listener runs first. Any ad state other than paused then hides every
                // custom overlay, including PRE_PLAY.
                super.onPlayStateChanged(sink, newState, oldState);
                if (newState == VideoSink.PLAY_STATE_PAUSED) {
                    presentation.getOverlayManager().showCustomOverlay(YCustomOverlayType.PAUSED);
                } else {
                    presentation.getOverlayManager().hideAllCustomOverlays();
                }
            }
        });

        presentation.setPresentationControlListener(new PresentationControlListener.ContextBase(getContext()) {
            @Override
            public void onClick() {
                super.onClick();
                // With no main sink there is no play state to read, so the tap is ignored.
                if (presentation.getMainSink() == null) return;

                // A tap plays the video if it is still pre-play, or if autoplay is off and the
                // paused overlay shows. Otherwise it enables the controls that
                // startManagingPresentation disabled and shows them.
                if (presentation.getMainSink().getPlayState() == VideoSink.PLAY_STATE_PRE_PLAY
                        || (!isAutoplayActive() && presentation.getOverlayManager().isOverlayTypeVisible(YCustomOverlayType.PAUSED))) {
                    presentation.getPlayer().play();
                } else {
                    presentation.getMainSinkControls().setControlsEnabled(true);
                    presentation.showControls();
                }
            }

            @Override
            public void onPopOutRequested(PopOutManager popOutManager) {
                super.onPopOutRequested(popOutManager);
                // The player is read once, before swapSeedPlayer and swap, so the same object is
                // handed over and then checked.
                YVideoToolbox player = presentation.getPlayer();
                swapSeedPlayer(presentation);
                popOutManager.swap(player);

                // After the swap the player reports its new presentation, and only a
                // PopOutVideoPresentation is marked cont-play.
                if (player.getPresentation() instanceof PopOutVideoPresentation) {
                    player.getPresentation().setLightboxVideosMode("cont-play");
                }

                // Without PiP the lightbox activity closes; with PiP it stays open and only hides
                // its controls.
                if (!featureManager.isPipEnabled()) {
                    parentActivity.finish();
                } else {
                    presentation.hideControls();
                }
            }

            @Override
            public void onZoomInRequested() {
                if (parentActivity != null) {
                    // Zoom in only forces landscape; startManagingPresentation reads the
                    // orientation when it picks fullscreen or windowed state.
                    parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }

            @Override
            public void onZoomOutRequested() {
                if (parentActivity != null) {
                    parentActivity.finish();
                }
            }
        });

        // The PRE_PLAY overlay is shown last, after all listeners are registered.
        presentation.getOverlayManager().showCustomOverlay(YCustomOverlayType.PRE_PLAY);
        return presentation;
    }

    @Override
    public boolean shouldPresentationPlay(InlineVideoPresentation presentation) {
        // A presentation with no container has no screen position, so it is never played.
        if (presentation.getContainer() == null) {
            return false;
        }

        presentation.getContainer().getLocationOnScreen(tempScreenLocation);
        // This is the y of the container's top-left corner on screen; a negative value means its
        // top has scrolled above the screen.
        int containerY = tempScreenLocation[1];

        // if the presentation is above the top of the screen - do not play
        if (containerY < 0) {
            return false;
        }

        // Another presenting container whose top is on screen and higher wins. For example, with
        // tops at 120 and 400 px, the one at 400 returns false. Because the comparison is strict,
        // a tie does not block.
        for (InlineVideoPresentation otherPresentation : getPresentations().iteratorStrong()) {
            if (otherPresentation == presentation ||
                    !otherPresentation.isPresenting() || otherPresentation.getContainer() == null) {
                continue;
            }
            otherPresentation.getContainer().getLocationOnScreen(tempScreenLocation);
            if (tempScreenLocation[1] >= 0 && tempScreenLocation[1] < containerY) {
                return false;
            }
        }

        // Passing the position checks only makes the presentation eligible; the superclass still
        // decides.
        return super.shouldPresentationPlay(presentation);
    }

    /**
     * Use startManagingPresentation with MediaItem only.
     */
    @Override
    @Deprecated
    public InlineVideoPresentation startManagingPresentation(FrameLayout container,
                                                             InputOptions options,
                                                             YVideo yVideo) {
        // Converts the YVideo to a SapiMediaItem and runs the media-item overload, so both paths
        // get the same control setup.
        SapiMediaItem mediaItem = SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(yVideo);
        return startManagingPresentation(container, options, mediaItem);
    }

    @Override
    public InlineVideoPresentation startManagingPresentation(FrameLayout container,
                                                             InputOptions options,
                                                             SapiMediaItem mediaItem) {
        InlineVideoPresentation presentation = super.startManagingPresentation(container, options,
                mediaItem);
        boolean showFullScreenIcon = false;
        // The full-screen toggle follows the seed only when the seed is a
        // LightboxListPresentation; otherwise it stays hidden.
        if (seedPresentation instanceof LightboxListPresentation) {
            showFullScreenIcon = ((LightboxListPresentation) seedPresentation).isFullScreenIconVisible();
        }

        boolean inLandscape = !isPortraitOrientation();
        presentation.setWindowState(inLandscape ? YVideoPlayer.WindowState.FULLSCREEN : YVideoPlayer.WindowState.WINDOWED);
        // Controls start disabled; the first tap that does not start playback enables them.
        presentation.getMainSinkControls().setControlsEnabled(false);
        final boolean isPopoutVisible = !hasToolbarPopout;

        // The cast icon needs a non-null, castable item and either landscape or no toolbar cast
        // button. For example, castable in portrait with a toolbar cast button gives hidden.
        presentation.setPlayerControlOptions(YVideoPlayerControlOptions.builder()
                .withPopOutVisible(isPopoutVisible)
                .withCastVisible(
                        // if item is castable and in landscape or there is no toolbar button attached to activity
                        // show cast icon else hide it.
                        null != mediaItem && mediaItem.getIsCastable() && (inLandscape || !hasToolbarChromeCast))
                .withFullScreenToggleVisible(showFullScreenIcon)
                .withMuteIconVisible(showMute).build());
        return presentation;
    }

    public LightboxAutoPlayManager(FragmentActivity parentActivity,
                                   VideoPresentation presentation,
                                   boolean hasToolbarPopout, boolean hasToolbarChromeCast,
                                   Callback callback, boolean showMute) {
        // The five-argument constructor runs first, so the seed is cached before showMute is set.
        this(parentActivity, presentation, hasToolbarPopout, hasToolbarChromeCast, callback);
        this.showMute = showMute;
    }

    public interface Callback {
        boolean hasNextVideo();
        /**
         * Receives the uuid of the video that reached post-play from playing without repeat.
         */
        void onPlayNextVideo(String uuid);
    }
}
