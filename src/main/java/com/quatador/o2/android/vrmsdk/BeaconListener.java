/*
 * Receives each beacon by name together with its string key-value attributes.
 */
package com.quatador.o2.android.vrmsdk;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.Map;

@PublicApi
public interface BeaconListener {
    void onBeacon(@NonNull String beaconName, @NonNull Map<String, String> attributes);
}
