package com.yahoo.mobile.client.android.yvideosdk.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;

/**
 * LocationProvider that uses the Google Play Services FusedLocationProviderApi to retrieve
 * user coordinates from various sources on the device such as GPS, cellular, Wi-Fi networks, etc.
 */
public class GooglePlayServicesLocationProvider extends LocationProvider {

    /**
     * Play services 12.0.0 written as its version code, 12000000.
     */
    private static final int GPS_12_0_0_VERSION_CODE = 12000000;
    private final FusedLocationProviderClient fusedLocationProviderClient;
    private final GoogleApiClient.Builder googleApiClientBuilder;

    public GooglePlayServicesLocationProvider(
      @NonNull final Context context,
      @NonNull final FusedLocationProviderClient fusedLocationProviderClient
    ) {
        super(context);

        this.fusedLocationProviderClient = fusedLocationProviderClient;
        // The builder is kept unbuilt. Only the API-based data source builds a client from it.
        this.googleApiClientBuilder = new GoogleApiClient.Builder(context);
    }

    /**
     * Returns a new LocationDataSource object based on the client's version of the
     * Google Play Services. If the version is below 12.0.0, then the FusedLocationProviderApi
     * will be used. Otherwise the FusedLocationProviderClient will be used.
     *
     * @return new LocationDataSource
     */
    @Override
    public LocationDataSource getLocationDataSource() {
        LocationDataSource locationDataSource;

        // GOOGLE_PLAY_SERVICES_VERSION_CODE is the constant of the linked Play services library,
        // not the device's installed version, so this branch is fixed when the app is built.
        if ( GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= GPS_12_0_0_VERSION_CODE ) {
            // Each call returns a new data source. Both kinds use this provider for their
            // permission checks.
            locationDataSource = new FusedLocationProviderClientDataSource(this, this.fusedLocationProviderClient);
        } else {
            locationDataSource = new FusedLocationProviderApiDataSource(this, this.googleApiClientBuilder);
        }

        return locationDataSource;
    }
}
