/*
 * Playback surface backed by a ScalableSurfaceView. It creates the view, turns the holder's create
 * and destroy callbacks into the base class's surface notifications, and passes scale type and
 * content size to the view so it measures to the video. The surface is reported as a one-element
 * array on creation.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

/**
 * Playback surface that uses a {@link android.view.SurfaceView}
 */
public class SurfaceViewPlaybackSurface extends ViewPlaybackSurface {

    /**
     * Assigned in createVideoView; the getters and setters below dereference it, so they need that
     * call to have happened first.
     */
    private ScalableSurfaceView mSurfaceView;

    public SurfaceViewPlaybackSurface(final Context context) {
        super(context);
    }

    @Override
    protected View createVideoView(final Context context) {
        mSurfaceView = new ScalableSurfaceView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(params);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder holder) {
                // No surface is reported while the attached activity is finishing.
                if (isAttachedActivityFinishing()) {
                    return;
                }
                onSurfacesCreated(new Surface[] {holder.getSurface()});
            }

            @Override
            public void surfaceChanged(
                    final SurfaceHolder holder,
                    final int format,
                    final int width,
                    final int height) {
                // no op
            }

            @Override
            public void surfaceDestroyed(final SurfaceHolder holder) {
                // Will-be-destroyed is always sent, before the destroy report and even when no
                // surfaces are held; the destroy report needs a non-null array.
                onSurfacesWillBeDestroyed();
                if (mSurfaces == null) {
                    return;
                }
                onSurfacesDestroyed(mSurfaces);
            }
        });
        return mSurfaceView;
    }

    @Override
    public int getSurfaceWidth() {
        // Laid-out view width, which is 0 before the first layout.
        return mSurfaceView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mSurfaceView.getHeight();
    }

    @Override
    public void setVideoScaleType(@ScalableViewUtils.ScaleType final int videoScaleType) {
        super.setVideoScaleType(videoScaleType);
        // The view keeps its own copy and requests a layout only if the type changed.
        mSurfaceView.setScaleType(videoScaleType);
    }

    @Override
    public void setContentFormat(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        super.setContentFormat(width, height, rotationDegrees, pixelWidthHeightRatio);
        // Only width and height reach the view; rotation and pixel ratio play no part in its
        // measurement.
        mSurfaceView.setContentDimensions(width, height);
    }
}
