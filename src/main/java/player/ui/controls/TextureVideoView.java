/*
 * Produces video output through a ScalableTextureView whose SurfaceTexture can be kept across a
 * detach from the window. The suspended flag, set by onSurfaceAttached and cleared after the next
 * detach, works with retainSurface to decide what happens when the texture is destroyed: either it
 * is kept and put back, or its surfaces are released and reported destroyed. The detaching flag
 * ensures the will-be-destroyed notice is sent once per detach, whether onDetachedFromWindow or
 * the texture-destroyed callback gets there first. A kept texture is released in reset().
 * requestBitmap copies the current frame, optionally scaled down.
 */
package player.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.runnable.SafeRunnable;

public class TextureVideoView extends BaseVideoView {
    public ScalableTextureView textureView;
    public SurfaceTexture surfaceTexture;

    /**
     * Set when the surface texture should be kept across a detach from the window.
     */
    public boolean suspended;

    /**
     * Set once the pending surface destruction has been notified, so that it is notified only once
     * per detach.
     */
    public boolean detaching;
    public boolean retainSurface = false;

    public TextureVideoView(Context context) {
        super(context);
    }

    @Override
    public void requestBitmap(BitmapRequest bitmapRequest, int maxWidth, boolean overrideValidity) {
        // An invalid view answers with null at once, so the request still receives a callback.
        if (!valid) {
            bitmapRequest.onBitmapAvailable(null);
            return;
        }

        int w = width;
        int h = height;

        // Scales down with integer math while keeping the aspect ratio. For example, 1920x1080
        // with maxWidth 640 gives h = 1080*640/1920 = 360 and w = 640. A maxWidth of zero or less
        // means there is no limit.
        if (maxWidth > 0 && w > maxWidth) {
            h = h * maxWidth / w;
            w = maxWidth;
        }

        // The check uses the stored width. When it is 0, TextureView returns a bitmap at the
        // view's own size; otherwise the frame is drawn into a new w by h RGB_565 bitmap.
        final Bitmap bitmap = width > 0 ? textureView.getBitmap(Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565)) :
            textureView.getBitmap();
        bitmapRequest.onBitmapAvailable(bitmap);
    }

    @Override
    public int getSurfaceWidth() {
        return textureView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return textureView.getHeight();
    }

    @Override
    public void reset() {
        super.reset();
        // Release the retained surface texture
        if (surfaceTexture != null) {
            // This release is needed because onSurfaceTextureDestroyed returns false while the
            // surface is kept, which leaves the texture for this class to free.
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    @Override
    public void onSurfaceAttached() {
        // Keep the current surface texture when the view is next detached from the window.
        suspended = true;
    }

    @Override
    public void setSurfaceSize(int width, int height, int rotation, float pixelWidthHeightRatio) {
        this.width = width;
        this.height = height;
        textureView.setVideoSize(width, height);
    }

    @Override
    public void onStateChanged(int scaleType) {
        textureView.setScaleType(scaleType);
    }

    @Override
    public View createView(Context context) {
        textureView = new ScalableTextureView(context) {
            @Override
            public void onAttachedToWindow() {
                // A fresh attach re-arms the once-per-detach notice.
                detaching = false;
                super.onAttachedToWindow();
            }

            @Override
            public void onDetachedFromWindow() {
                // Android calls onDetachedFromWindow before the attach-state listeners run, so
                // suspended is still set here when the surface is meant to be kept.
                if (!suspended && !retainSurface && !detaching) {
                    // Notify once that the surfaces are about to be destroyed.
                    detaching = true;
                    notifySurfacesWillBeDestroyed();
                }
                super.onDetachedFromWindow();
            }
        };
        textureView.setLayoutParams(new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        textureView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {

            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Clearing suspended here means a kept texture survives a single detach. A later
                // detach releases it unless onSurfaceAttached runs again or retainSurface is set.
                if (suspended || retainSurface) {
                    // Put the retained surface texture back on the view if it was replaced.
                    if (surfaceTexture != null && textureView.getSurfaceTexture() != surfaceTexture) {
                        textureView.setSurfaceTexture(surfaceTexture);
                    }

                    suspended = false;
                }
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                detaching = false;
                // Only one texture is adopted at a time: a new one is ignored while a texture is
                // held, and none is taken while the host activity is finishing.
                if (TextureVideoView.this.surfaceTexture == null && !isHostFinishing()) {
                    TextureVideoView.this.surfaceTexture = surfaceTexture;
                    notifySurfacesCreated(new Surface[]{new Surface(TextureVideoView.this.surfaceTexture)});
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // While the surface is kept, return false so the texture is not released and
                // re-attach the retained texture later; otherwise release the surfaces.
                if (suspended || retainSurface) {
                    // The texture is set back on a later turn of the view's message queue. The
                    // check skips this if the view already holds the texture.
                    TextureVideoView.this.textureView.post(new SafeRunnable() {
                        @Override
                        public void safeRun() {
                            if (surfaceTexture != null && textureView.getSurfaceTexture() != surfaceTexture) {
                                textureView.setSurfaceTexture(surfaceTexture);
                            }
                        }
                    });
                    // Returning false tells TextureView not to release the SurfaceTexture, leaving
                    // that to reset().
                    return false;
                }

                if (!detaching) {
                    // Notify once that the surfaces are about to be destroyed.
                    detaching = true;
                    notifySurfacesWillBeDestroyed();
                }

                // Each Surface is released before the destroyed notice. Clearing surfaceTexture
                // lets the next available texture be adopted.
                if (surfaces != null) {
                    for (int i = 0; i < TextureVideoView.this.surfaces.length; i++) {
                        TextureVideoView.this.surfaces[i].release();
                    }

                    notifySurfacesDestroyed(TextureVideoView.this.surfaces);
                    TextureVideoView.this.surfaceTexture = null;
                }
                // Returning true lets TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });

        if (surfaceTexture != null) {
            textureView.setSurfaceTexture(surfaceTexture);
        }
        return textureView;
    }
}
