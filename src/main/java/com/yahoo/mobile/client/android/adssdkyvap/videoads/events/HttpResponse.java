/*
 * Gives a finished request's body text and whether the request succeeded.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

/**
 * The result of an HTTP request made through HttpHandler, written from its callers.
 */
public interface HttpResponse {
    String getResponseText();

    boolean isSuccess();
}
