/*
 * Runs load on a background thread and hands back its value or exception on the main thread. Both
 * travel in a Result2, so a failure crosses threads as data rather than as a thrown exception.
 */
package app.video.image;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import player.ui.controls.ImageLoadCallback;

public abstract class CallbackAsyncTask<T> extends AsyncTask {

  public CallbackAsyncTask(Callback2<T> callback) {
    if (callback == null)
      throw new NullPointerException("callback");

    this.callback = callback;
  }

  public interface Callback2<T> {
  }

  public Callback2<T> callback;

  public abstract T load(Object... params) throws Exception;

  @Override
  public Object doInBackground(Object[] objects) {
    try {
      // Any exception from load becomes a Result2 error instead of propagating.
      return new Result2<>(load(objects));
    } catch (Exception ex) {
      return new Result2<>(ex);
    }
  }

  @Override
  public void onCancelled() {
    super.onCancelled();
    // Clearing the callback drops the reference once the task is cancelled.
    callback = null;
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onPostExecute(Object objectResult) {
    Result2<T> result = (Result2<T>) objectResult;

    super.onPostExecute(result);

    // Cancelled tasks report nothing; errors reach onLoadFailed wrapped in a RuntimeException.
    if (!isCancelled()) {
      // The callback is always an ImageLoadCallback, so it is used directly
      if (result.error != null) {
        ImageLoadCallback me = (ImageLoadCallback) callback;
        me.val$a.onLoadFailed(new RuntimeException(result.error));
      } else {
        ImageLoadCallback me = (ImageLoadCallback) callback;
        Bitmap bitmap = (Bitmap) result.value;
        me.val$a.onLoadingComplete(me.val$b, bitmap);
      }
    }
  }
}
