/*
 * Playback surface backed by a ScalableTextureView that can keep its SurfaceTexture across view
 * detaches. The first texture that becomes available is retained and wrapped in a Surface for the
 * base class. When reuse is requested, the destroyed callback returns false and a posted
 * tryResetSurface puts the retained texture back, and a later createVideoView installs it on the
 * new view; otherwise teardown announces will-be-destroyed once, releases the surfaces and forgets
 * the texture. release() frees any retained texture, and captureCurrentBitmap grabs the current
 * frame scaled to the content size.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Playback surface that uses a {@link TextureView}
 */
public class TextureViewPlaybackSurface extends ViewPlaybackSurface {
    /**
     * Non-null means a Surface was already reported, so later available callbacks are ignored
     * until the destroy path or release() clears it.
     */
    private SurfaceTexture mSurfaceTexture;
    private ScalableTextureView mTextureView;
    /**
     * Either this flag or mReuseSurface makes detach and texture destruction keep the surface.
     */
    private boolean mHoldOnToSurface = false;
    /**
     * Set by reuseOnDetach and cleared by the next detach listener call, so it covers a single
     * detach.
     */
    private boolean mReuseSurface;
    /**
     * Stops onSurfacesWillBeDestroyed firing twice for one teardown, since both
     * onDetachedFromWindow and onSurfaceTextureDestroyed can send it; cleared on attach and when a
     * texture becomes available.
     */
    private boolean mAlreadyCalledWillBeDestroyed;

    public TextureViewPlaybackSurface(final Context context) {
        super(context);
    }

    @Override
    public View createVideoView(final Context context) {
        mTextureView = new ScalableTextureView(context) {
            @Override
            protected void onAttachedToWindow() {
                mAlreadyCalledWillBeDestroyed = false;
                super.onAttachedToWindow();
            }

            @Override
            protected void onDetachedFromWindow() {
                // Sent before super so the notice comes ahead of TextureView's own detach
                // handling.
                if (!mReuseSurface
                        && !mHoldOnToSurface
                        && !mAlreadyCalledWillBeDestroyed) {
                    mAlreadyCalledWillBeDestroyed = true;
                    onSurfacesWillBeDestroyed();
                }
                super.onDetachedFromWindow();
            }
        };
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mTextureView.setLayoutParams(params);
        mTextureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(final View view) {

            }

            @Override
            public void onViewDetachedFromWindow(final View view) {
                if (mReuseSurface || mHoldOnToSurface) {
                    // Put the retained texture back on the view so the surface survives the detach
                    tryResetSurface();
                    mReuseSurface = false;
                }
            }
        });
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(final SurfaceTexture surface,
                                                  final int width, final int height) {
                mAlreadyCalledWillBeDestroyed = false;

                // A retained texture means the player already holds a Surface for it, so no second
                // one is created.
                if (mSurfaceTexture != null || isAttachedActivityFinishing()) {
                    return;
                }
                mSurfaceTexture = surface;
                onSurfacesCreated(new Surface[]{new Surface(mSurfaceTexture)});
            }

            @Override
            public void onSurfaceTextureSizeChanged(final SurfaceTexture surface,
                                                    final int width, final int height) {
                //no op
            }

            @Override
            public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
                if (mReuseSurface || mHoldOnToSurface) {
                    //If the player is holding on to the surface,
                    //avoid releasing the surface.
                    //This allows for example to continue playback,
                    // while removing the view hierarchy or placing the app in the background.
                    mTextureView.post(new Runnable() {
                        @Override
                        public void run() {
                            tryResetSurface();
                        }
                    });
                    //Return false to indicate to the system that the player is still
                    //referencing the surface.
                    return false;
                }

                if (!mAlreadyCalledWillBeDestroyed) {
                    mAlreadyCalledWillBeDestroyed = true;
                    onSurfacesWillBeDestroyed();
                }
                if (mSurfaces == null) {
                    return true;
                }
                // Each Surface is released before the base class hears they are gone; clearing the
                // texture lets the next available texture be adopted, and returning true lets
                // TextureView release it.
                for (int i = 0; i < mSurfaces.length; i++) {
                    mSurfaces[i].release();
                }
                onSurfacesDestroyed(mSurfaces);
                mSurfaceTexture = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
                //no op
            }
        });
        // A texture kept from an earlier view is put on the new view before it is returned.
        if (mSurfaceTexture != null) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }

        return mTextureView;
    }

    private void tryResetSurface() {
        // Skips the call when the view already holds the retained texture.
        if (mSurfaceTexture != null && mTextureView.getSurfaceTexture() != mSurfaceTexture) {
            mTextureView.setSurfaceTexture(mSurfaceTexture);
        }
    }

    @Override
    public void captureCurrentBitmap(final PlaybackSurface.BitmapCapture capture,
                                     final int maxWidth,
                                     final boolean contentOnly) {
        // An invalid surface still answers the callback, with null.
        if (!isValid()) {
            capture.onBitmapCaptured(null);
            return;
        }
        
        // Content size scaled down to maxWidth with its ratio kept; e.g. 1920x1080 with maxWidth
        // 480 gives height 1080*480/1920 = 270, multiplying first so integer division does not
        // truncate early.
        int width = mContentWidth;
        int height = mContentHeight;
        if (maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
            height = height * maxWidth / mContentWidth;
        }

        Bitmap bitmap;
        // With unknown content width the bitmap takes the view's size; otherwise the frame is
        // drawn into an RGB_565 bitmap of the target size, which has no alpha channel.
        if (mContentWidth > 0) {
            Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap = mTextureView.getBitmap(dst);
        } else {
            bitmap = mTextureView.getBitmap();
        }
        capture.onBitmapCaptured(bitmap);
    }

    @Override
    public void reuseOnDetach() {
        // Applies to the next detach only, after which the flag is cleared.
        mReuseSurface = true;
    }

    @Override
    public void release() {
        // super runs first; the retained texture is then released here, since a false return from
        // onSurfaceTextureDestroyed leaves it unreleased.
        super.release();

        if (mSurfaceTexture != null) {
            // Release the retained texture so it is not leaked.
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
    }

    @Override
    public int getSurfaceWidth() {
        // Laid-out view width, which is 0 before the first layout.
        return mTextureView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return mTextureView.getHeight();
    }

    @Override
    public void setVideoScaleType(@ScalableViewUtils.ScaleType final int videoScaleType) {
        super.setVideoScaleType(videoScaleType);
        // The view keeps its own copy and requests a layout only if the type changed.
        mTextureView.setScaleType(videoScaleType);
    }

    @Override
    public void setContentFormat(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        super.setContentFormat(width, height, rotationDegrees, pixelWidthHeightRatio);
        // Only width and height reach the view; rotation and pixel ratio play no part in its
        // measurement.
        mTextureView.setContentDimensions(width, height);
    }
}
