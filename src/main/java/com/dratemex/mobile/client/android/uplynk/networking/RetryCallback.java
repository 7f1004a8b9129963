/*
 * Base Retrofit callback that re-runs a stored request when the server answers with a retryable
 * status and hands any other response to handleResponse. Subclasses supply the runnable that
 * enqueues the call with this callback.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetryCallback<ResultType> implements Callback<ResultType> {

    private static final int[] RETRY_STATUS_CODES = new int[] {503, 504};
    private static final int MAX_RETRIES = 3;
    private Runnable runnable;
    /**
     * Counts retries for the life of this instance and is never reset, so there are at most three
     * retries in total.
     */
    private int retryCount = 0;

    @Override
    public void onResponse(Call<ResultType> call, Response<ResultType> response) {
        if (shouldRetry(response.code())) {
            retry();
        } else {
            // Cleared so that a later execute does nothing once a final response has been handled.
            runnable = null;
            handleResponse(response);
        }
    }

    protected abstract void handleResponse(Response<ResultType> response);

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }

    public void execute() {
        if (runnable != null) {
            runnable.run();
        }
    }

    protected void retry() {
        execute();
    }

    private boolean shouldRetry(int statusCode) {
        if (retryCount < getMaxRetries()) {
            for (int retryStatusCode : getRetryStatusCodes()) {
                if (statusCode == retryStatusCode) {
                    retryCount++;
                    return true;
                }
            }
        }
        return false;
    }

    protected int[] getRetryStatusCodes() {
        return RETRY_STATUS_CODES;
    }

    protected int getMaxRetries() {
        return MAX_RETRIES;
    }
}
