/*
 * Adds no behavior of its own: constructing one builds a plain TextureViewPlaybackSurface, so 360
 * content goes through the same texture path and scale handling as ordinary video.
 */
package com.dratemex.mobile.client.android.player.ui.gl360videosurface;

import android.content.Context;

import com.dratemex.mobile.client.android.player.ui.TextureViewPlaybackSurface;

/**
 * The surface VideoController gives the player for 360 content and 360 ads. The sphere renderer
 * of this package (vr/rendering) is not in the tree, so the frames show flat on a texture view.
 */
public class SphericalVideoSurface extends TextureViewPlaybackSurface {

    public SphericalVideoSurface(final Context context) {
        super(context);
    }
}
