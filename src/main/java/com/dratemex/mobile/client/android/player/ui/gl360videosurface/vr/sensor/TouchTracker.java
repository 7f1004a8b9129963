package com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.sensor;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.BinderThread;

import com.dratemex.mobile.client.android.player.ui.gl360videosurface.vr.rendering.GLRenderer;

/**
 * Tracks the touch sensor.
 * <p/>
 * This class registers touch events as touch handler.
 * <p>
 * Use the {@link MotionEvent} delivered to {@link #onTouch(View, MotionEvent)} to determine the
 * amount of analog movement in the horizontal and vertical directions. The accumulated values are
 * passed to the renderer as pitch and yaw offsets.
 */
public class TouchTracker implements View.OnTouchListener {
  /** Pixels of swipe per degree of rotation. */
  static final float PX_PER_DEGREES = 25.0f;

  /** Maximum pitch for touch interactions. */
  static final float MAX_PITCH_DEGREES = 45;

  /**
   * Last touch position in pixels; each move event measures its delta from here and then
   * overwrites it, so deltas never double count.
   */
  private final PointF previousTouchPointPx = new PointF();

  /**
   * Running yaw (x) and pitch (y) in degrees across all gestures; it is never reset on a new
   * touch, so each drag continues from where the last ended.
   */
  private final PointF accumulatedTouchOffsetDegrees = new PointF();

  /**
   * Stored already negated by setRoll; volatile because it is written from a binder thread and
   * read on the UI thread.
   */
  private volatile float roll;

  private final GLRenderer renderer;

  public TouchTracker(GLRenderer renderer) {
    this.renderer = renderer;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    // Only DOWN and MOVE are consumed; UP, CANCEL and others return false.
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        // Anchors the delta so the first MOVE does not jump from a stale point of an earlier
        // gesture.
        previousTouchPointPx.set(event.getX(), event.getY());
        return true;
      case MotionEvent.ACTION_MOVE:
        // The orientation of the user's display (not the device) is the coordinate system we
        // care most about here. This means when the user swipes from the top-left to the
        // bottom-right of their screen, we want to move our camera to the right and down. No
        // matter how the display is rotated in physical space. The first step is to compute
        // the vector that the user has swiped in the 2D space of their display.

        // The "swipe" vector is in pixel units, and is therefore specified in the coordinate
        // system of the display, where the origin is at the top-left. Normalize these values to
        // degrees and correct for this coordinate system.
        float displaySwipeDx = (event.getX() - previousTouchPointPx.x) / PX_PER_DEGREES;
        // Example: a 50 px drag at 25 px per degree is 2 degrees.
        float displaySwipeDy = (event.getY() - previousTouchPointPx.y) / PX_PER_DEGREES;
        previousTouchPointPx.set(event.getX(), event.getY());

        // Rotate the swipe vector by the current roll so that it is expressed in world space.
        double rollRadians = roll;
        // With zero roll cos is 1 and sin is 0, so the swipe passes through unrotated.
        float cosRoll = (float) Math.cos(rollRadians);
        float sinRoll = (float) Math.sin(rollRadians);

        // Apply the rotated swipe vector of the user to the tracked offset. The X component
        // drives the yaw and the Y component drives the pitch.
        accumulatedTouchOffsetDegrees.x += cosRoll * displaySwipeDx - sinRoll * displaySwipeDy;
        // Only pitch is clamped below; yaw grows without bound and wraps only through the
        // renderer's own use of it.
        accumulatedTouchOffsetDegrees.y += sinRoll * displaySwipeDx + cosRoll * displaySwipeDy;

        // Force some limits on the pitch.
        accumulatedTouchOffsetDegrees.y =
            Math.max(-MAX_PITCH_DEGREES,
                Math.min(MAX_PITCH_DEGREES, accumulatedTouchOffsetDegrees.y));

        // Pitch is sent after clamping, so the renderer never sees more than 45 degrees either
        // way.
        renderer.setPitchOffset(accumulatedTouchOffsetDegrees.y);
        renderer.setYawOffset(accumulatedTouchOffsetDegrees.x);
        return true;
      default:
        break;
    }
    return false;
  }

  /**
   * Accepts asynchronous roll updates from the sensor.
   * <p/>
   * When a sensor event occurs transforming the coordinate system, we force currently executing
   * head movements to re-begin with the new coordinate system. This maintains the appearance
   * that the user is still looking in the same direction of the display, but the coordinate
   * system has been redefined.
   *
   * @param roll Head roll angle in radians.
   */
  @BinderThread
  public void setRoll(float roll) {
    // Negated so that the rotation in onTouch undoes the head roll rather than adding to it.
    this.roll = -roll;
  }
}
