/*
 * Loads bitmaps in the background for the image-loader interface. Each call starts a GetBitmapTask
 * on AsyncTask's shared thread pool, passes its result or error to the caller's Callback, and
 * returns a handle that cancels that task.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.player.ui.util.GetBitmapTask;
import com.dratemex.mobile.client.android.player.ui.util.SafeAsyncTask;

public class DefaultImageLoader implements ImageLoader {

    private final Context context;

    public DefaultImageLoader(final Context context) {
        this.context = context;
    }

    @Override
    public ImageRequest loadBitmap(final String url, final Callback listener) {
        final GetBitmapTask getBitmapTask = getBitmapTask(url, new SafeAsyncTask.Callback<Bitmap>() {

            @Override
            public void onResult(final Bitmap result) {
                listener.onLoadingComplete(url, result);
            }

            @Override
            public void onError(final Throwable e) {
                // The Throwable is wrapped so the callback always receives a RuntimeException.
                listener.onLoadFailed(new RuntimeException(e));
            }

        });

        getBitmapTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return new ImageRequest() {
            @Override
            public void cancel() {
                // Passing true lets cancellation interrupt a task that is already running.
                getBitmapTask.cancel(true);
            }
        };
    }

    /**
     * This is a seam that lets tests substitute the task that is created.
     */
    @VisibleForTesting
    GetBitmapTask getBitmapTask(final String url, final SafeAsyncTask.Callback<Bitmap> callback) {
        return new GetBitmapTask(context, url, callback);
    }

}
