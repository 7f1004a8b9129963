/*
 * Receives ad session events: its start with the ad count and advertiser name, each new ad, and
 * its end.
 */
package com.quatador.o2.android.vrmsdk;

import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public interface AdsSessionCallback {
    void onSessionStart(int availableAds, @NonNull String advertiserName);

    void onNewAd(@NonNull VRMAd ad);

    void onSessionEnd();
}
