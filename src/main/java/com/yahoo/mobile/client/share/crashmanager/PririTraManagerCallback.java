/*
 * Hooks the crash manager consults while building a report. The app answers whether a throwable is
 * uncaught or redundant, and may add exception info, a stack digest and its own name and version.
 */
package com.yahoo.mobile.client.share.crashmanager;

import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * Lets the app take part in report building; every method may return null (or false) to keep
 * the crash manager's own behaviour.
 */
public interface PririTraManagerCallback {
    boolean isUncaughtException(Throwable t);

    boolean isRedundantException(Throwable t, PririTraSeverity severity);

    @Nullable
    JSONObject getExceptionInfo(Throwable t);

    @Nullable
    String getStackTraceDigest(Throwable t);

    @Nullable
    String getCallbackName();

    @Nullable
    String getCallbackVersion();
}
