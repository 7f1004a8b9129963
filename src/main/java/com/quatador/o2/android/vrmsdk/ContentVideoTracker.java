/*
 * Notifications that a content video player sends about its playback: pause, resume, finish,
 * errors by reason, viewport size and duration in milliseconds.
 */
package com.quatador.o2.android.vrmsdk;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public interface ContentVideoTracker {
    enum Reason {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    void notifyPaused();
    void notifyResumed();
    void notifyFinished();
    void notifyError(@NonNull Reason reason);
    void notifyViewportSize(int width, int height);
    void notifyDurationReceived(long durationMillis);
}
