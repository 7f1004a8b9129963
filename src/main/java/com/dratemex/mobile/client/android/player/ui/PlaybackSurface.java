/*
 * A base class for video output surfaces that tracks the current Surface array and a validity flag
 * and relays their changes to registered listeners. Subclasses report surface creation, updates
 * and destruction through the onSurfaces* methods, and listeners such as a player follow that
 * lifecycle. Scaling and bitmap capture are hooks that do nothing or return null unless
 * overridden. Calling release marks the surface invalid and drops every listener.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.graphics.Bitmap;
import android.view.Surface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Size;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class PlaybackSurface {

    /**
     * The set ignores a listener added twice and lets listeners add or remove themselves while a
     * notification is running.
     */
    private CopyOnWriteArraySet<Listener> mListeners = new CopyOnWriteArraySet<>();
    private boolean mIsValid = false;
    protected Surface[] mSurfaces;
    protected int mContentWidth;
    protected int mContentHeight;

    public abstract void addToFrame(FrameLayout frame);

    public void setIsValid(boolean isValid) {
        // Listeners are told only about real changes; setting the same value again is silent.
        if (mIsValid == isValid) {
            return;
        }

        mIsValid = isValid;
        onValidityChanged(mIsValid);
    }

    public boolean isValid() {
        return mIsValid;
    }

    public interface BitmapCapture {
        void onBitmapCaptured(Bitmap bitmap);
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    public void onValidityChanged(boolean isValid) {
        for (Listener listener : mListeners) {
            listener.onValidityChanged(isValid);
        }
    }

    /**
     * The array is kept so that later update and will-be-destroyed events can pass the same
     * surfaces.
     */
    public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
        mSurfaces = surfaces;
        for (Listener listener : mListeners) {
            listener.onSurfacesCreated(surfaces);
        }
    }

    public void onSurfacesUpdated() {
        // Before any creation, or after destruction, there are no surfaces, so update events are
        // dropped.
        if (mSurfaces != null) {
            for (Listener listener : mListeners) {
                listener.onSurfacesUpdated(mSurfaces);
            }
        }
    }

    public void onSurfacesWillBeDestroyed() {
        if (mSurfaces != null) {
            for (Listener listener : mListeners) {
                listener.onSurfacesWillBeDestroyed(mSurfaces);
            }
        }
    }

    /**
     * Listeners get the array passed to this call, and the stored array is cleared only after they
     * have been notified.
     */
    public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
        for (Listener listener : mListeners) {
            listener.onSurfacesDestroyed(surfaces);
        }
        mSurfaces = null;
    }

    public Surface[] getSurfaces() {
        return mSurfaces;
    }

    public abstract int getSurfaceWidth();

    public abstract int getSurfaceHeight();

    /**
     * The base class keeps only width and height; rotation and pixel ratio are ignored unless a
     * subclass uses them.
     */
    public void setContentFormat(int width, int height, int rotationDegrees, float pixelWidthHeightRatio) {
        mContentWidth = width;
        mContentHeight = height;
    }

    public void captureCurrentBitmap(BitmapCapture capture, int index, boolean setToVideoSurface) {
        // By default, capture completes at once with a null bitmap, so callers must handle null.
        capture.onBitmapCaptured(null);
    }

    public void setVideoScaleType(int scaleType) {}

    public void setImageScaleType(int scaleType){}

    /**
     * These overloads turn an ImageView scale type into the int form and pass it to the int
     * overloads, which subclasses override.
     */
    public void setVideoScaleType(ImageView.ScaleType scaleType) {
        setVideoScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }

    public void setImageScaleType(ImageView.ScaleType scaleType){
        setImageScaleType(ScalableViewUtils.convertImageScaleType(scaleType));
    }


    public void reuseOnDetach() {

    }

    public void detach() {
    }

    public void release() {
        // The flag is cleared directly instead of through setIsValid, so listeners are not sent a
        // validity change.
        mIsValid = false;
        mListeners.clear();
    }

    public interface Listener {
        void onValidityChanged(boolean isValid);
        void onSurfacesCreated(@Size(max = 4) Surface[] surfaces);
        void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces);
        void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces);
        void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces);
    }

    /**
     * Listeners can extend this no-op adapter and override only the callbacks they need.
     */
    public static class Base implements Listener {

        @Override
        public void onValidityChanged(boolean isValid) {

        }

        @Override
        public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesUpdated(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesWillBeDestroyed(@Size(max = 4) Surface[] surfaces) {

        }

        @Override
        public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {

        }
    }
}
