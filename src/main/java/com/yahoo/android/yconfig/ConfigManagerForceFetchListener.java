/*
 * Implemented by callers of a forced fetch to learn of its success, error and end.
 */
package com.yahoo.android.yconfig;

/**
 * Told how a forced fetch of the config went.
 */
public interface ConfigManagerForceFetchListener {

    void onForceFetchSuccess();

    void onForceFetchFinished();

    void onForceFetchError(ConfigManagerError error);
}
