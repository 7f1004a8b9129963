/*
 * Connects a player to a playback surface held inside this frame. bind first unregisters from any
 * previous player. On the first non-null player only, it builds the surface through
 * getPlaybackSurface, adds it here and applies the stored scale type. After that the same surface
 * goes to each bound player, and this view listens to it. bind(null) only detaches and leaves the
 * surface in place, and setScaleType reaches the surface whether it is called before or after the
 * first bind.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;

import player.ui.controls.PlayerBinder;

/**
 * Frame that holds the bound player's playback surface; it takes the aspect ratio of the content
 * that the surface reports.
 */
public class VideoSurfaceLayout extends ChildContentListenerView implements PlayerBinder, VDMSPlayerListener {

    /**
     * Null until bind, and null again after bind(null); subclasses read it directly.
     */
    protected VDMSPlayer player;
    private PlaybackSurface playbackSurface;
    private int scaleType = ScalableViewUtils.FIT_CENTER;

    public VideoSurfaceLayout(Context context) {
        super(context);
    }

    public VideoSurfaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoSurfaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The surface this layout adds to itself on the first bind; subclasses choose another kind.
     */
    public PlaybackSurface getPlaybackSurface() {
        // Returns a new instance on every call, and bind calls it only while no surface exists, so
        // it is a factory to override, not a way to fetch the surface in use.
        return new TextureViewPlaybackSurface(getContext());
    }

    @Override
    public void bind(VDMSPlayer vdmsPlayer) {
        if (player != null) {
            player.removeVDMSPlayerListener(this);
        }
        player = vdmsPlayer;
        if (vdmsPlayer == null) {
            return;
        }
        if (playbackSurface == null) {
            playbackSurface = getPlaybackSurface();
            playbackSurface.addToFrame(this);
            playbackSurface.setVideoScaleType(scaleType);
        }
        vdmsPlayer.setPlaybackSurface(playbackSurface);
        vdmsPlayer.addVDMSPlayerListener(this);
    }

    public void setScaleType(@ScalableViewUtils.ScaleType int scaleType) {
        this.scaleType = scaleType;
        if (playbackSurface != null) {
            playbackSurface.setVideoScaleType(scaleType);
        }
    }

    /**
     * Sizes the view for the given item; the base layout waits for the player's reported size.
     */
    public void updateViewRatio(MediaItem mediaItem) {
    }
}
