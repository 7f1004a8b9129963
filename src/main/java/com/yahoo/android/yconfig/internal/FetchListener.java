/*
 * Implemented by whoever starts a fetch; the callbacks carry no data besides the error.
 */
package com.yahoo.android.yconfig.internal;

import com.yahoo.android.yconfig.ConfigManagerError;

/**
 * Told how a {@link FetchCommand} went: success or error, then finished.
 */
public interface FetchListener {

    void onSuccess();

    void onFinished();

    void onError(ConfigManagerError error);
}
