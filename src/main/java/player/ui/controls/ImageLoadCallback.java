/*
 * Implements Callback2 for a Bitmap result and keeps the listener and url passed to its
 * constructor in public final fields.
 */
package player.ui.controls;

import android.graphics.Bitmap;

import app.video.image.CallbackAsyncTask;

/**
 * The callback of one image load: the listener to tell (val$a) and the url it asked for (val$b).
 */
public class ImageLoadCallback implements CallbackAsyncTask.Callback2<Bitmap> {
    public final ImageLoader.LoadListener val$a;
    public final String val$b;

    public ImageLoadCallback(ImageLoader.LoadListener listener, String url) {
        this.val$a = listener;
        this.val$b = url;
    }
}
