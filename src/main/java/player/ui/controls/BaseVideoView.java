package player.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Base for a video view that renders the video produced by the player.
 * Implemented by {@link TextureVideoView} and {@link SurfaceVideoView}.
 */
public abstract class BaseVideoView extends SurfaceStateManager {
    /**
     * The view created by {@link #createView(Context)}.
     */
    public View view;

    /**
     * createView runs from this constructor, before subclass field initializers, so overrides must
     * not depend on their own initialized fields.
     */
    public BaseVideoView(Context context) {
        view = createView(context);
    }

    public abstract View createView(Context context);

    @Override
    public void prepareSurface() {
        // Detach the view from its current parent, if any.
        ViewParent viewParent = view.getParent();
        // A view can have only one parent, so it is removed before being added elsewhere.
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    @Override
    public void setValid(boolean valid) {
        // Keep the view transparent while it is not valid.
        super.setValid(valid);
        // Alpha rather than visibility hides the view, so it stays laid out and its surface is
        // kept.
        view.setAlpha(valid ? 1f : 0f);
    }

    /**
     * False when the view has no parent view or its context is not an Activity.
     */
    public boolean isHostFinishing() {
        if (view.getParent() instanceof View) {
            Context context = ((View) view.getParent()).getContext();
            return context instanceof Activity && ((Activity) context).isFinishing();
        }
        return false;
    }
}
