/*
 * Produces video output through a ScalableSurfaceView that fills its parent, and turns the
 * SurfaceHolder lifecycle into the surface notifications it inherits. When a surface is created,
 * its single Surface is announced unless the host activity is finishing. When it is destroyed, the
 * will-be-destroyed notice goes out first, and the destroyed notice follows only if a surfaces
 * array is held. Video size and scale type are forwarded to the view.
 */
package player.ui.controls;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceVideoView extends BaseVideoView {
    public ScalableSurfaceView surfaceView;

    public SurfaceVideoView(Context context) {
        // The base constructor calls createView, so surfaceView is already assigned once super
        // returns.
        super(context);
    }

    @Override
    public int getSurfaceWidth() {
        return surfaceView.getWidth();
    }

    @Override
    public int getSurfaceHeight() {
        return surfaceView.getHeight();
    }

    @Override
    public void setSurfaceSize(int width, int height, int rotation, float pixelWidthHeightRatio) {
        // Only the size is stored and applied, and rotation and pixel ratio are ignored here.
        this.width = width;
        this.height = height;
        surfaceView.setVideoSize(width, height);
    }

    @Override
    public void onStateChanged(int scaleType) {
        surfaceView.setScaleType(scaleType);
    }

    @Override
    public View createView(Context context) {
        surfaceView = new ScalableSurfaceView(context);
        surfaceView.setLayoutParams(new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // While the host activity is finishing, no created notice is sent for this
                // surface.
                if (!isHostFinishing()) {
                    notifySurfacesCreated(new Surface[]{holder.getSurface()});
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                notifySurfacesWillBeDestroyed();
                // When the inherited surfaces array is null, only the will-be-destroyed notice is
                // sent.
                if (surfaces != null) {
                    notifySurfacesDestroyed(surfaces);
                }
            }
        });
        return surfaceView;
    }
}
