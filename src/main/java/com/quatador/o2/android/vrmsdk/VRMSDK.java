/*
 * createPrerollSession reports to the given callback and returns a Cancellable for stopping the
 * session. Beacon listeners come and go through the add and remove pair.
 */
package com.quatador.o2.android.vrmsdk;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public interface VRMSDK {
    @NonNull
    Cancellable createPrerollSession(@NonNull AdsSessionCallback callback);

    void addBeaconListener(@NonNull BeaconListener listener);

    void removeBeaconListener(@NonNull BeaconListener listener);

    @NonNull
    ContentVideoTracker getContentVideoTracker();
}
