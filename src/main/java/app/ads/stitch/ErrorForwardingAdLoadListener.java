/*
 * Implements MediaItemLoadListener by ignoring successful loads and, on a load error, calling
 * onComplete on the LoadCallback if its weak reference has not been cleared. A cleared reference
 * makes the error a no-op.
 */
package app.ads.stitch;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

public class ErrorForwardingAdLoadListener implements MediaItemLoadListener {
    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
        // Do nothing
    }

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<LoadCallback> loadCallbackReference) {
        LoadCallback callback = loadCallbackReference.get();
        if (callback != null) {
            callback.onComplete();
        }
    }
}
