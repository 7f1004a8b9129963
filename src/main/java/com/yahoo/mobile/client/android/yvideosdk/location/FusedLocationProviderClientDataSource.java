/*
 * Gets a single low-power location fix through FusedLocationProviderClient and passes it to
 * LocationDataSource via onNext or onError. start() checks permission and registers one
 * LocationCallback. That callback reports the latest location, or an error for a mock location,
 * and then calls stop() to remove itself. Losing location availability is reported as an error but
 * leaves the request registered.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of location data source using Google Play Service's
 * FusedLocationProviderClient to retrieve location data.
 *
 * <p>This data source can be used with devices running Google Play Services
 * version >= 12.0.0.</p>
 */
public class FusedLocationProviderClientDataSource extends LocationDataSource {

    private final LocationProvider locationProvider;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Created once in the constructor, so stop() removes the very object that start() registered.
     */
    private final LocationCallback locationCallback;

    public FusedLocationProviderClientDataSource(
      @NonNull final LocationProvider locationProvider,
      @NonNull final FusedLocationProviderClient fusedLocationProviderClient
    ) {
        this.locationProvider = locationProvider;
        this.fusedLocationProviderClient = fusedLocationProviderClient;

        this.locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // A batched result can hold several fixes, and only the most recent is used.
                Location mostRecentLocation = locationResult.getLastLocation();
                if (mostRecentLocation.isFromMockProvider()) {
                    onError(new RuntimeException("Using mock location, unable to determine real location"));
                } else {
                    onNext(mostRecentLocation);
                }
                stop();
            }

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Reports the error without calling stop(), so a later fix can still arrive before
                // the request expires.
                if (!locationAvailability.isLocationAvailable()) {
                    onError(new RuntimeException("Location unavailable, is it turned on in settings?"));
                }
            }
        };
    }

    @Override
    @SuppressWarnings("MissingPermission")
    public void start() {
        // The permission is checked first, which is why the lint warning on the request call is
        // suppressed.
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // Same one-update request as the GoogleApiClient source: intervals of 5000 ms and 1000 ms
        // at the fastest, batching of up to 60000 ms, and expiry after 60 minutes.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        request.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        request.setInterval(TimeUnit.SECONDS.toMillis(5));
        request.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        request.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        request.setNumUpdates(1);

        // A null Looper means the callback is delivered on the calling thread's Looper.
        fusedLocationProviderClient.requestLocationUpdates(request, locationCallback, null);
    }

    @Override
    public void stop() {
        fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
