package com.dratemex.mobile.client.android.sapiMediaItemProvider.yvap;

import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.config.SapiMediaItemProviderConfig;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreak;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Runs an ad lookup on a background thread and reports it once through the callback, or through
 * the timeout path if the handler fires first.
 */
public abstract class AdInfoAsyncTask extends AsyncTask<Object, Void, SapiBreak> {
    private static final String TAG = AdInfoAsyncTask.class.getSimpleName();

    private static final int DEFAULT_AD_CALL_TIMEOUT_FACTOR = 1;

    protected final String mClipId;
    protected SapiMediaItem mMediaItem;
    protected boolean isLive;
    /**
     * Fallback client, replaced in the constructor by the shared SapiOkHttp client when one
     * exists.
     */
    protected OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /*
    The factor by which the timeout duration is increased.
     */
    protected int timeoutFactor = DEFAULT_AD_CALL_TIMEOUT_FACTOR;

    private Callback mCallback;
    private Handler mTimeoutHandler;
    private Runnable timeoutRunnable;

    public interface Callback {
        void onAdInfoReceived(SapiMediaItem sapiMediaItem, @Nullable SapiBreak sapiBreak);
    }

    public AdInfoAsyncTask(@NonNull SapiMediaItem mediaItem,
                           @NonNull Handler handler,
                           @NonNull Callback callback) {
        mMediaItem = mediaItem;
        mTimeoutHandler = handler;
        mCallback = callback;
        mClipId = mediaItem.getMediaItemIdentifier().getId();
        isLive = "liveEvent".equals(mediaItem.getType());
        // getInstance() is checked before getClient(), so a missing singleton keeps the fallback
        // client.
        if (SapiOkHttp.getInstance() != null && SapiOkHttp.getInstance().getClient() != null) {
            client = SapiOkHttp.getInstance().getClient();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // schedule timeout
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // cancel async task
                SapiBreak sapiBreak = handleTimeout();
                // Cancelling first makes onCancelled clear mCallback, so a late onPostExecute is
                // dropped; the reference read on the next line was taken before that happens.
                cancel(true);
                // let the listener know that ad processing failed
                if (mCallback != null) {
                    mCallback.onAdInfoReceived(mMediaItem, sapiBreak);
                }
            }
        };
        // The delay is in milliseconds, scaled by timeoutFactor, so a factor of 2 with a timeout
        // of 3000 waits 6000.
        mTimeoutHandler.postDelayed(timeoutRunnable, timeoutFactor*SapiMediaItemProviderConfig.getInstance().getAdTimeOut());
    }

    @Override
    protected SapiBreak doInBackground(Object... objects) {
        SapiBreak result = null;
        try {
            result = tryDoInBackground(objects);
        } catch (Exception e) {
            // manually run the timeoutRunnable task in case of error, since the onCancel of the
            // asyncTask won't be executed
            mTimeoutHandler.removeCallbacks(timeoutRunnable);
            // Runs the timeout path at once on the background thread, so the callback gets the
            // timeout break instead of the error ending the task.
            timeoutRunnable.run();
            return null;
        }
        return result;
    }

    abstract SapiBreak tryDoInBackground(Object... objects);

    /*
    When the asyncTask is cancelled from doInBackground(), this method will be called on the UI thread not the background.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // cancel the time out callbacks:
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
        // Clearing the callback stops any later path from reporting a second result for this task.
        mCallback = null;
    }

    @Override
    protected void onPostExecute(SapiBreak sapiBreak) {
        super.onPostExecute(sapiBreak);
        // cancel timeout message:
        mTimeoutHandler.removeCallbacks(timeoutRunnable);
        // give the parsed media item back:
        if (mCallback != null) {
            mCallback.onAdInfoReceived(mMediaItem, sapiBreak);
        }
        mCallback = null;
    }

    /**
     * The default delivers a null break on timeout or error; subclasses override this to send
     * something else.
     */
    protected SapiBreak handleTimeout(){
        return null;
    }
}
