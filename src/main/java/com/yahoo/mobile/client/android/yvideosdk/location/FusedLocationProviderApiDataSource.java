/*
 * Gets a single low-power location fix through GoogleApiClient and FusedLocationApi and passes it
 * to LocationDataSource via onNext or onError. start() registers this object for connection events
 * and connects. onConnected checks permission, builds the request and subscribes. The first
 * location, a suspension and a connection failure each end in stop(), which unsubscribes,
 * disconnects and unregisters. Mock-provider locations are reported as errors instead of being
 * delivered.
 */
package com.yahoo.mobile.client.android.yvideosdk.location;

import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.share.crashmanager.PririTraManager;

import java.util.concurrent.TimeUnit;

/**
 * Implementation of location data source using Google Play Service's
 * FusedLocationProviderApi to retrieve location data.
 *
 * <p>This data source can be used with devices running Google Play Services
 * version < 12.0.0.</p>
 */
public class FusedLocationProviderApiDataSource extends LocationDataSource
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Used only for its permission check once the client connects.
     */
    private final LocationProvider locationProvider;
    private final GoogleApiClient googleApiClient;

    public FusedLocationProviderApiDataSource(
      @NonNull final LocationProvider locationProvider,
      @NonNull final GoogleApiClient.Builder apiClientBuilder
    ) {
        this.locationProvider = locationProvider;
        // The location API must be added before build(), or the FusedLocationApi calls on this
        // client fail.
        this.googleApiClient = apiClientBuilder.addApi(LocationServices.API).build();
    }

    @Override
    public void start() {
        // Listeners are registered before connect() so that onConnected or onConnectionFailed
        // reaches this object.
        googleApiClient.registerConnectionCallbacks(this);
        googleApiClient.registerConnectionFailedListener(this);
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        // Updates are removed and the client disconnected only while connected. Unregistering runs
        // either way, so a stop() before the connection finishes still detaches the callbacks.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            googleApiClient.disconnect();
        }
        googleApiClient.unregisterConnectionCallbacks(this);
        googleApiClient.unregisterConnectionFailedListener(this);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // GoogleApiClient.ConnectionCallbacks interface
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!locationProvider.checkLocationPermission()) {
            onError(new RuntimeException("Location permission not enabled"));
            return;
        }

        // One low-power update: the 5 s interval becomes 5000 ms and the fastest is 1000 ms.
        // Updates may be batched for up to 60000 ms, and the request expires after 60 minutes if
        // no fix arrives.
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        request.setFastestInterval(TimeUnit.SECONDS.toMillis(1));
        request.setInterval(TimeUnit.SECONDS.toMillis(5));
        request.setMaxWaitTime(TimeUnit.MINUTES.toMillis(1));
        request.setExpirationDuration(TimeUnit.MINUTES.toMillis(60));
        request.setNumUpdates(1);

        // While the client is still connecting nothing is done here. Only a client that is neither
        // connected nor connecting is treated as an error.
        if (googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, request, this);
        } else if (!googleApiClient.isConnecting()) {
            RuntimeException e = new RuntimeException("Google client isn't connected or connecting");
            // The exception goes to PririTraManager only when the SDK reports it available;
            // onError is called either way.
            if (YVideoSdk.getInstance().getPririTraManagerAvailable()) {
                PririTraManager.logHandledException(e);
            }
            onError(e);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // LocationListener interface
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onLocationChanged(Location location) {
        // Whether the location is delivered or rejected as mock, the session ends with stop(),
        // matching the single-update request.
        if (location.isFromMockProvider()) {
            onError(new RuntimeException("Using mock location, unable to determine real location"));
        } else {
            onNext(location);
        }
        stop();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // GoogleApiClient.ConnectionCallbacks interface
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConnectionSuspended(int reason) {
        final String error;
        // The CAUSE_NETWORK_LOST reason gets its own message, and every other reason is reported
        // as a service disconnect.
        if (reason == CAUSE_NETWORK_LOST) {
            error = "Network Lost";
        } else {
            error = "Service Disconnected";
        }
        onError(new RuntimeException(error));
        stop();
    }

    //////////////////////////////////////////////////////////////////////////////////
    // GoogleApiClient.OnConnectionFailedListener interface
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // The error text comes straight from ConnectionResult and may be null.
        onError(new RuntimeException(connectionResult.getErrorMessage()));
        stop();
    }

}
