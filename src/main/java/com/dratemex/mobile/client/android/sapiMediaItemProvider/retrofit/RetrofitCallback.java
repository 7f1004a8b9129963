/*
 * Adapts Retrofit's Callback to the abstract response() and failure() hooks, and drops responses
 * once a failure has reported a cancelled call.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {
    public static final String TAG = "RetrofitCallback";
    public boolean cancelled;

    @Override
    public final void onResponse(Call<T> call, final Response<T> response) {
        if (!cancelled) {
            response(call, response);
        }
    }

    public abstract void response(Call<T> call, final Response<T> response);

    @Override
    public final void onFailure(Call<T> call, final Throwable throwable) {
        // The flag is only set here, from call.isCanceled(), so a response is dropped only after a
        // cancelled call's failure; failure() itself still runs for cancelled calls.
        cancelled = call.isCanceled();
        failure(call, throwable);
    }

    public abstract void failure(Call<T> call, Throwable throwable);
}
