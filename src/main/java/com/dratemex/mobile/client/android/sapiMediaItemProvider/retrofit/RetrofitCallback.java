package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import u.b;
import u.d;
import u.y;

/**
 * Adapter for Retrofit callbacks. Once a failure shows the call was cancelled, later responses are
 * dropped.
 */
public abstract class RetrofitCallback<T> implements d<T> {
    public static final String TAG = "RetrofitCallback";
    public boolean cancelled;

    @Override
    public final void onResponse(b<T> call, final y<T> response) {
        if (!cancelled) {
            response(call, response);
        }
    }

    public abstract void response(b<T> call, final y<T> response);

    @Override
    public final void onFailure(b<T> call, final Throwable throwable) {
        // The cancel flag is set from the call before failure() runs; failure() is still invoked
        // even when the call was cancelled.
        cancelled = call.m();
        failure(call, throwable);
    }

    public abstract void failure(b<T> call, Throwable throwable);
}
