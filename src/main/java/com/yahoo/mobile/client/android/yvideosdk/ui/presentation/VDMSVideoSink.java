package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PosterControlView;
import com.dratemex.mobile.client.android.player.ui.VideoSurfaceLayout;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoState;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.FullscreenToggleControlView;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiPlayerViewBuilder;


import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Unified presentation class (VDMS).
 * Hosts the VDMS PlayerView in a container and binds the VDMS player instance to it.
 */

public class VDMSVideoSink extends VideoSink implements SinkControls {

    /**
     * The attached ad {@link VideoSink}.
     */
    public VideoSink adSink = null;

    /**
     * The container View that the VDMS PlayerView should be placed into.
     */
    public FrameLayout container;

    /**
     * Fallback Placeholder image.
     * Used when no image is set in {@link #placeholderImage}.
     */
    public Bitmap fallbackImage;

    /**
     * Placeholder image set for the video by the API that should be displayed.
     * If this is null, the {@link #fallbackImage} should be considered, and failing that, a fallback image is requested.
     */
    public Bitmap placeholderImage;

    /**
     * The {@link PlayerView} instance wrapped for UI display.
     */
    public PlayerView playerView;

    /**
     * The control options configuration currently considered to be in use to configure the UI.
     */
    public YVideoPlayerControlOptions playerOptions;

    /**
     * Weak reference to the VDMS player instance currently bound to this view.
     */
    public WeakReference<VDMSPlayer> arrowPlayerWeakReference = new WeakReference<>(null);

    /**
     * Creates a new VDMSVideoSink instance.
     * @param contentTypeMask the content types this {@link VideoSink} shows
     * @param presentation the {@link VideoPresentation} instance that is managing this sink.
     */
    public VDMSVideoSink(final int contentTypeMask, final VideoPresentation presentation) {
        super(contentTypeMask, presentation);
    }

    /**
     * Bind the given VDMS player to the UI, rebinding if needed.
     * @param player the VDMS player instance to bind, or null to unbind.
     */
    private void bind(final VDMSPlayer player) {
        // The listener is moved from the old player to the new one, so only the bound player
        // updates isMuted; rebinding the same player removes and re-adds the listener.
        if (arrowPlayerWeakReference != null) {
            VDMSPlayer oldPlayer = arrowPlayerWeakReference.get();
            if (oldPlayer != null) {
                oldPlayer.removePlaybackEventListener(playbackEventListener);
            }
        }

        if (player != null) {
            player.addPlaybackEventListener(playbackEventListener);
        }

        // A weak reference is held, so this sink does not keep the player alive on its own; get()
        // may later return null.
        arrowPlayerWeakReference = new WeakReference<>(player);

        if (playerView != null) {
            playerView.bind(player);

            // If we have a surface layout
            VideoSurfaceLayout videoSurfaceLayout =
                    playerView.findViewById(R.id.vdms_player_video_surface);
            if (videoSurfaceLayout != null) {
                // The scale type is reapplied on every bind, because a rebuilt or rebound view
                // would otherwise keep its default scaling.
                videoSurfaceLayout.setScaleType(getMeasuredVideoScaleType());
            }
        }
    }

    /**
     * Initialize the PlayerView instance from existing configuration.
     */
    private void initPlayerView() {
        // Detach old player view
        if (this.playerView != null) {
            // The old view is unbound before it is removed, so the player no longer renders into
            // or reports to a detached view.
            this.playerView.bind(null);
            ViewGroup parent = (ViewGroup) this.playerView.getParent();
            // This assumes the old view still has a parent; it was added to the container below,
            // so a view removed elsewhere would make parent null here.
            parent.removeView(this.playerView);
        }
        // Build new player view
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
        this.playerView = new FujiPlayerViewBuilder(
                this.playerOptions,
                container.getContext(),
                mPresentation,
                params
        ).build();

        //Disable the builtin image loading for the poster cover.
        PosterControlView poster =
                playerView.findViewById(R.id.vdms_player_poster);

        if (poster != null) {
            // The built-in poster loader is cleared so the poster only shows the bitmap chosen in
            // updatePlaceholdImage.
            poster.setImageLoader(null);
        }

        // The player is read from the weak reference, so a new view is rebound only while the
        // player instance is still alive; otherwise the view stays unbound until
        // setPlaybackSurface supplies a player.
        VDMSPlayer player = arrowPlayerWeakReference.get();
        if (player != null) {
            bind(player);
        }

        updatePlaceholdImage(false);

        // Index 0 puts the player view beneath any other children already in the container, such
        // as overlays added by the host.
        container.addView(playerView, 0);
    }

    /**
     * The dither flag is accepted but not read here.
     */
    private void updatePlaceholdImage(final boolean dither) {

        if (playerView != null) {
            ImageView posterView = playerView.findViewById(R.id.vdms_player_poster);
            if (posterView != null) {
                final Bitmap bitmapToLoad;
                if (placeholderImage != null) {
                    bitmapToLoad = placeholderImage;
                } else {
                    bitmapToLoad = fallbackImage;
                }
                // With neither image set and a listener present, the method returns before
                // touching the poster, so the previous poster bitmap stays until a fallback
                // arrives. Without a listener, the poster is cleared with a null bitmap.
                if (bitmapToLoad == null) {
                    if (fallbackImageRequestListener != null) {
                        fallbackImageRequestListener.onFallbackImageRequested();
                        return;
                    }
                }

                posterView.setImageBitmap(bitmapToLoad);
            }
        }

    }
    /**
     * Player event listener that tracks the mute state from audio changes.
     */
    public PlaybackEventListener.Base playbackEventListener =
            new PlaybackEventListener.Base() {
                @Override
                public void onAudioChanged(long mediaTime, float oldVolume, float newVolume) {
                    super.onAudioChanged(mediaTime, oldVolume, newVolume);
                    // Volumes below 0.001 count as muted, so a near-zero volume such as 0.0005
                    // sets isMuted to true.
                    isMuted = newVolume < 0.001;
                }

                @Override
                public void onPlayIncomplete() {}
            };

    /**
     * {@inheritDoc}
     */
    @Override
    public VideoSink getAttachedSink(int type) {
        // Only type 2 maps to an attached sink, the ad sink; every other type yields null.
        switch (type) {
            case CONTENT_TYPE_AD:
                return adSink;
            default:
                return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getContainer() {
        return this.container;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getFallbackPlaceholderImage() {
        return fallbackImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getPlaceholderImage() {
        return placeholderImage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState displayState) {
        return this.playerOptions;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideChrome() {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            // Controls are hidden without animation; showChrome mirrors this with
            // showControls(false).
            controlsLayout.hideControls(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            // This hides the whole controls layout, unlike hideChrome, which only collapses the
            // controls inside it.
            controlsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFrame() {
        super.onFrame();

        // Reapply the tracked mute state.
        getContentController().setMuted(isMuted);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setAdSink(VideoSink sink) {
        this.adSink = sink;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChromeInsets(Rect insets) {}

    /**
     * {@inheritDoc}
     */
    @Override
    public void setChromeToggleOnTouch(boolean toggleOnTouch) {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            // When touch does not toggle the chrome, the controls are made indefinite so they stay
            // in their current shown or hidden state.
            controlsLayout.setIndefinite(!toggleOnTouch);
        }
    }

    /**
     * Sets the container the player view is added to, building the player view if control options are already set.
     * @param container the {@link android.widget.FrameLayout} to set as the logical parent container for the embedded UI.
     */
    public void setContainer(FrameLayout container) {
        this.container = container;
        // The view is built only once both a container and control options are present;
        // setPlayerControlOptions covers the reverse order.
        if (this.playerOptions != null) {
            initPlayerView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setControlsEnabled(boolean enabled) {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            if (enabled) {
                controlsLayout.setVisibility(View.VISIBLE);
            } else {
                controlsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setFallbackPlaceholderImage(Bitmap bitmap, boolean dither) {
        fallbackImage = bitmap;
        updatePlaceholdImage(dither);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlaceholderImage(Bitmap placeholderImage) {
        this.placeholderImage = placeholderImage;
        updatePlaceholdImage(false);
    }

    /**
     * Binds the currently held video player instance to the given VDMS VideoSurface.
     * @param videoSurface the surface to bind the active VDMS player to for rendering.
     */
    @Override
    public void setPlaybackSurface(PlaybackSurface videoSurface) {
        super.setPlaybackSurface(videoSurface);
        if (videoSurface != null) {
            // A non-null surface binds the presentation's current media player; a null surface
            // unbinds and removes the playback listener.
            bind(mPresentation.getPlayer().getMediaPlayer());
        } else {
            bind(null);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlayerControlOptions(final YVideoPlayerControlOptions playerOptions) {
        // This throws a NullPointerException if playerOptions is null. Options equal to the
        // current ones do not rebuild the view, which avoids tearing down and rebinding the player
        // for no change.
        final boolean needToInit = !playerOptions.equals(this.playerOptions);
        this.playerOptions = playerOptions;
        if (this.container != null && needToInit) {
            initPlayerView();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setVideoScaleType(int videoScaleType) {
        // The base class stores the new type first, so getMeasuredVideoScaleType below returns the
        // updated value.
        super.setVideoScaleType(videoScaleType);
        if (playerView == null) {
            return;
        }
        // If we have a surface layout
        VideoSurfaceLayout videoSurfaceLayout =
                playerView.findViewById(R.id.vdms_player_video_surface);
        if (videoSurfaceLayout != null) {
            videoSurfaceLayout.setScaleType(getMeasuredVideoScaleType());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWindowState(YVideoPlayer.WindowState windowState) {

        if (playerView == null) {
            return;
        }

        FullscreenToggleControlView fullscreenToggle =
                playerView.findViewById(R.id.yahoo_videosdk_chrome_toggle_full_screen);

        if (fullscreenToggle != null) {
            // The toggle is only present when the built layout includes it; otherwise the window
            // state is not shown in the view.
            fullscreenToggle.setState(windowState);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void show() {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            controlsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showChrome() {
        if (playerView == null) {
            return;
        }
        ControlsLayout controlsLayout =
                playerView.findViewById(R.id.vdms_player_controls);
        if (controlsLayout != null) {
            controlsLayout.showControls(false);
        }
    }

    @Override
    public void applyMultiAudioTracks(List<MediaTrack> letterTracks) {}

    @Override
    public void applySavedState(YVideoState savedState) {}
}
