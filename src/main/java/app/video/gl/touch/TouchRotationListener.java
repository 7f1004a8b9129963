/*
 * Turns single-finger drags into yaw and pitch for a GL renderer. Total rotation builds up in the
 * rotation field, and new rotation matrices are written into the renderer on each move.
 */
package app.video.gl.touch;

import android.graphics.PointF;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.View;

import app.video.gl.renderer.GlRenderer;

public class TouchRotationListener implements View.OnTouchListener {
    public final PointF lastTouch = new PointF();

    public final PointF rotation = new PointF();

    public final GlRenderer renderer;

    public TouchRotationListener(GlRenderer renderer) {
        super();
        this.renderer = renderer;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.set(event.getX(), event.getY());

                return true;
            case MotionEvent.ACTION_MOVE:
                // Each 25 pixels of drag is one degree, so a 50-pixel move to the right adds 2
                // degrees of yaw.
                float dx = (event.getX() - lastTouch.x) / 25;
                float dy = (event.getY() - lastTouch.y) / 25;

                lastTouch.set(event.getX(), event.getY());

                float angle = 0;

                // With angle fixed at 0 this leaves dx and dy unchanged, and the pitch axis below
                // is the x axis.
                float newX = dx * (float)Math.cos(angle) - dy * (float)Math.sin(angle);
                float newY = dx * (float)Math.sin(angle) + dy * (float)Math.cos(angle);

                rotation.x += newX;
                rotation.y += newY;
                // Pitch is clamped to plus or minus 45 degrees, while yaw builds up without limit.
                rotation.y = Math.max(-45f, Math.min(45f, rotation.y));

                // Update the renderer's rotation matrices while holding its lock
                float pitch = rotation.y;
                // Locking the renderer object keeps each matrix update whole for any code that
                // synchronizes on the same object.
                synchronized (renderer) {
                    renderer.pitch = pitch;
                    Matrix.setRotateM(renderer.pitchMatrix, 0, -pitch, (float) Math.cos(angle), (float) Math.sin(angle), 0.0F);
                }
                float yaw = rotation.x;
                synchronized (renderer) {
                    Matrix.setRotateM(renderer.yawMatrix, 0, -yaw, 0.0F, 1.0F, 0.0F);
                }

                return true;
        }

        return false;
    }
}
