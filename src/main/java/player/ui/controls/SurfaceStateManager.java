package player.ui.controls;

import android.view.Surface;

import app.cymerio.VideoPlayerImpl;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Holds the render validity, size and current surfaces for a player and fans out each change to
 * the registered callbacks.
 */
public abstract class SurfaceStateManager {
    /** Whether rendering is valid. */
    public boolean valid = false;

    /** Current width. */
    public int width;

    /** Current height. */
    public int height;

    /** Current surfaces. */
    public Surface[] surfaces;

    /** All registered callbacks. */
    public CopyOnWriteArraySet<SurfaceCallback> callbacks = new CopyOnWriteArraySet<>();

    /**
     * Requests a bitmap of what is displayed on this surface. This base implementation
     * delivers no bitmap.
     * @param bitmapRequest request.
     * @param width requested width.
     * @param flag additional request option.
     */
    public void requestBitmap(final BitmapRequest bitmapRequest, final int width, final boolean flag) {
        ((VideoPlayerImpl.BitmapRequestHolder) bitmapRequest).callback.onBitmapAvailable(null);
    }

    /**
     * Callback for surface events.
     */
    public interface SurfaceCallback {
        /**
         * Called when surfaces are created.
         * @param surfaces The surfaces that have been created.
         */
        public void onSurfacesCreated(Surface[] surfaces);

        /**
         * Called when surfaces are destroyed.
         * @param surfaces The surfaces that have been destroyed.
         */
        public void onSurfacesDestroyed(Surface[] surfaces);

        /**
         * Called before surfaces are destroyed.
         * @param surfaces The surfaces that will be destroyed.
         */
        public void onSurfacesWillBeDestroyed(Surface[] surfaces);

        /**
         * Called when surfaces are updated.
         * @param surfaces The surfaces that have been changed.
         */
        public void onSurfacesUpdated(Surface[] surfaces);

        /**
         * Called when rendering validity changes.
         * @param isValid Whether rendering is valid.
         */
        public void onValidityChanged(boolean isValid);
    }

    /**
     * Base class with empty implementations of some {@link SurfaceCallback} methods, making
     * overriding specific callbacks more convenient.
     */
    public abstract static class SurfaceCallbackAdapter implements SurfaceCallback {
        @Override
        public void onSurfacesWillBeDestroyed(final Surface[] surfaces) {
        }

        @Override
        public void onSurfacesUpdated(final Surface[] surfaces) {
        }

        @Override
        public void onValidityChanged(final boolean isValid) {
        }
    }

    /**
     * Sets whether rendering is valid.
     * @param valid Whether rendering is valid.
     */
    public void setValid(final boolean valid) {
        // Callbacks hear only real transitions; setting the same value again notifies no one.
        if (this.valid != valid) {
            this.valid = valid;
            // The callback set is copy-on-write, so a callback may register or unregister during
            // the loop without a ConcurrentModificationException.
            for (final SurfaceCallback surfaceCallback : this.callbacks) {
                surfaceCallback.onValidityChanged(valid);
            }
        }
    }

    /**
     * Notifies registered callbacks that surfaces will be destroyed.
     */
    public void notifySurfacesWillBeDestroyed() {
        // Nothing is announced unless surfaces were created first.
        if (this.surfaces == null) {
            return;
        }
        for (final SurfaceCallback surfaceCallback : this.callbacks) {
            surfaceCallback.onSurfacesWillBeDestroyed(this.surfaces);
        }
    }

    /**
     * Notifies registered callbacks that surfaces have been destroyed.
     * @param surfaces Destroyed surfaces.
     */
    public void notifySurfacesDestroyed(final Surface[] surfaces) {
        // Callbacks are notified before the field is cleared, so while they run the manager still
        // holds the old surfaces.
        for (final SurfaceCallback surfaceCallback : this.callbacks) {
            surfaceCallback.onSurfacesDestroyed(surfaces);
        }
        this.surfaces = null;
    }

    /**
     * Notifies registered callbacks that surfaces have been created.
     * @param surfaces Created surfaces.
     */
    public void notifySurfacesCreated(final Surface[] surfaces) {
        // Surfaces are stored before callbacks run, so a callback that queries the manager sees
        // the new surfaces.
        this.surfaces = surfaces;
        for (final SurfaceCallback surfaceCallback : this.callbacks) {
            surfaceCallback.onSurfacesCreated(surfaces);
        }
    }

    /**
     * Stores the size of the surface.
     * @param width New width.
     * @param height New height.
     * @param scaleType Not used by this base implementation.
     * @param transform Not used by this base implementation.
     */
    public void setSurfaceSize(final int width, final int height, final int scaleType, final float transform) {
        this.width = width;
        this.height = height;
    }

    /**
     * Resets this surface manager.
     */
    public void reset() {
        // This does not notify callbacks of the validity change, because they are removed in the
        // same step; width, height and surfaces are left as they were.
        this.valid = false;
        this.callbacks.clear();
    }

    /**
     * Gets the width of surface.
     * @return width.
     */
    public abstract int getSurfaceWidth();

    /**
     * Gets the height of surface.
     * @return height.
     */
    public abstract int getSurfaceHeight();

    /**
     * Prepares the surface.
     */
    public abstract void prepareSurface();

    /**
     * Notifies playback state changes.
     * @param state state.
     */
    public void onStateChanged(final int state) {
    }

    /**
     * Notifies surface has been attached to view.
     */
    public void onSurfaceAttached() {
    }

    /**
     * Interface for requesting a bitmap from the player.
     */
    public interface BitmapRequest {
    }
}
