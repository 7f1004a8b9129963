/*
 * Loading contract: load(url, listener) returns a cancellable handle, and the listener gets the
 * URL with its Bitmap, or an Exception.
 */
package player.ui.controls;

import android.graphics.Bitmap;

public interface ImageLoader {

    LoadRequest load(String url, ImageLoader.LoadListener listener);

    interface LoadListener {
        void onLoadingComplete(String url, Bitmap bitmap);

        void onLoadFailed(Exception e);
    }

    interface LoadRequest {
        void cancel();
    }
}
