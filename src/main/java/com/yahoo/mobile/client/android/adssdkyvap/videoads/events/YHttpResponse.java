/*
 * Wraps an OkHttp response as a status code plus body text, both read once in the constructor; a
 * null response leaves the status at 404 and the text null.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.OkHttpUtil;

import okhttp3.Response;

public class YHttpResponse implements HttpResponse {

    private int mStatusCode = 404;
    private String mResponseText;
    private Response mResponse;

    public YHttpResponse(@Nullable Response response) {

        if (response == null) {
            return;
        }
        this.mResponse = response;

        this.mResponseText = OkHttpUtil.getResponseBody(mResponse);
        this.mStatusCode = response.code();

    }

    @Override
    public String getResponseText() {
        return mResponseText;
    }

    @Override
    public boolean isSuccess() {
        // Only exactly 200 counts, so the 404 default marks a null response as failed.
        return mStatusCode == 200;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Status Code: ");
        builder.append(mStatusCode);
        builder.append(", Response: ");
        builder.append(mResponseText);
        return builder.toString();
    }
}
