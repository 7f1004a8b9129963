package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Wrapper for Retrofit's Callback. The onFailure callback will be called even when a request is
 * cancelled from the BG thread. The failure callback allows us to listen for the cancellation
 * separately.
 *
 * {@hide}
 */
@Deprecated
public abstract class RetrofitCallback<T> implements Callback<T> {
    public static final String TAG = RetrofitCallback.class.getSimpleName();

    public boolean cancelled;

    public abstract void response(Call<T> call, Response<T> response);

    public abstract void failure(Call<T> call, Throwable t);

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        cancelled = call.isCanceled();

        failure(call, t);
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!cancelled) {
            response(call, response);
        }
    }
}
