package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * <p/>
 * Safe AsyncTask.
 * <p/>
 * should only be created from the UI thread.
 * callback must be initialized with non null value.
 * <p/>
 * onResult and onError callback methods are invoked on the main thread via onPostExecute after the AsyncTask has finished.
 * <p/>
 * If the task is cancelled, the callback is not called and is explicitly set to null to allow for garbage collection.
 */
public abstract class SafeAsyncTask<T> extends AsyncTask<Object, Void, AsyncTaskResult<T>> {
    public interface Callback<T> {
        void onResult(T result);

        void onError(Throwable error);
    }

    @Nullable
    private Callback<T> callback;

    public SafeAsyncTask(Callback<T> cb) {
        // Rejected here because onPostExecute calls the callback without a null check.
        if (cb == null)
            throw new NullPointerException("callback");
        callback = cb;
    }


    @Override
    protected final void onPostExecute(AsyncTaskResult<T> value) {
        super.onPostExecute(value);
        // Cancelled tasks deliver nothing, which also covers onCancelled having cleared the
        // callback.
        if (isCancelled())
            return;
        if (value.getError() != null) {
            callback.onError(value.getError());
        } else {
            callback.onResult(value.getResult());
        }
    }

    @Override
    protected final AsyncTaskResult<T> doInBackground(Object... objects) {
        try {
            return new AsyncTaskResult<>(doInBackgroundWithException(objects));
        } catch (Exception e) {
            return new AsyncTaskResult<>(e);
        }
    }

    @WorkerThread
    protected abstract T doInBackgroundWithException(Object... objects) throws Exception;

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Drops the reference so a cancelled task does not keep its caller alive.
        callback = null;
    }
}
