package app.cymerio;

import android.graphics.Bitmap;

/**
 * Callback interface to be implemented where interested bitmap.
 * <p>
 * This allows that Asynchronously fetching image resource can be notified
 * via the callback when asynchronous task finishes.
 */
public interface BitmapCallback {

    /**
     * This is called when the asynchronous task to fetch image finishes.
     *
     * @param bitmap bitmap for the fetched image.
     */
    void onBitmapAvailable(Bitmap bitmap);
}
