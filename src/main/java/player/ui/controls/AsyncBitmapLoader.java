/*
 * Starts a background load of a bitmap for a URL and returns a handle that can cancel it, using an
 * ImageLoadTask whose callback is an ImageLoadCallback built from the listener and the URL.
 */
package player.ui.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import app.video.image.CallbackAsyncTask;
import app.video.image.ImageLoadTask;

public class AsyncBitmapLoader implements ImageLoader {

    public final Context context;

    public AsyncBitmapLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadRequest load(String url, LoadListener listener) {
        CallbackAsyncTask.Callback2<Bitmap> imageCallback = new ImageLoadCallback(listener, url);

        ImageLoadTask task = new ImageLoadTask(context,
            url, imageCallback);
        // THREAD_POOL_EXECUTOR lets several loads run in parallel rather than one after another on
        // AsyncTask's serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return new LoadRequest() {
            @Override
            public void cancel() {
                // Passing true allows the task's worker thread to be interrupted if the load is
                // already running.
                task.cancel(true);
            }
        };
    }
}
