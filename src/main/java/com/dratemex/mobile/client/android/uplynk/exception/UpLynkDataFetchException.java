/*
 * An IOException for failed data fetches that can also carry a numeric status code next to its
 * message or cause.
 */
package com.dratemex.mobile.client.android.uplynk.exception;

import java.io.IOException;

public class UpLynkDataFetchException extends IOException {
    /**
     * Stays 0 unless the message-and-status constructor set it.
     */
    private int statusCode;

    public UpLynkDataFetchException() { super(); }

    public UpLynkDataFetchException(String message) { super(message); }

    public UpLynkDataFetchException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public UpLynkDataFetchException(Throwable cause) { super(cause); }

    public UpLynkDataFetchException(String message, Throwable cause) { super(message, cause); }

    public int getStatusCode() {
        return statusCode;
    }
}
