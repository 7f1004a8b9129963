/*
 * Declares the callbacks a media source uses to report a media item loading successfully or
 * failing with a weak callback reference.
 */
package app.ads.stitch;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.ref.WeakReference;

/**
 * Interface for MediaSources to handle loads.
 */
public interface MediaItemLoadListener {

    void onLoadSuccess(MediaItem item);
    void onLoadError(MediaItem item, WeakReference<LoadCallback> cb);
}
