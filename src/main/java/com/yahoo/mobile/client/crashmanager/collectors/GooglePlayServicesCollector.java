/*
 * Reports whether Play services can be used, as the status name that GoogleApiAvailability gives
 * for the code isGooglePlayServicesAvailable returns for this context.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Whether Google Play services can be used, as the name of GoogleApiAvailability's status code.
 */
public final class GooglePlayServicesCollector {
    private GooglePlayServicesCollector() {
    }

    public static String collectAvailability(Context context) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        return availability.getErrorString(availability.isGooglePlayServicesAvailable(context));
    }
}
