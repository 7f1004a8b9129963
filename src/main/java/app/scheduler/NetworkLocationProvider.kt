/*
 * Supplies coarse location from LocationManager's network provider and feeds fixes into the
 * LocationListenerBase callbacks. Construction starts a Play Services settings check built from
 * locationRequest and, without waiting for it, pushes the last known location if permission
 * allows. A successful check sets waitingForFirstFix and starts tracking; a resolvable failure
 * removes updates and calls onLocationLost. LocationManager then calls onLocationChanged, which
 * sends the first fix after a successful check to onLocationUpdated and every other fix to
 * notifyLocationChanged. Every permission-gated step goes ahead when either fine or coarse
 * permission is granted.
 */
package app.scheduler

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

/**
 * Network-based coarse location when Google Play Services is not available.
 */
class NetworkLocationProvider(context: Context) : LocationListenerBase(context),
    LocationListener {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * Used only to build the settings request in init; setTracking passes its own interval and
     * distance to LocationManager, not these values.
     */
    private val locationRequest: LocationRequest = LocationRequest.create().apply {
        priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        fastestInterval = TimeUnit.MINUTES.toMillis(1)
        interval = TimeUnit.MINUTES.toMillis(15)
        maxWaitTime = TimeUnit.HOURS.toMillis(1)
    }
    /**
     * Set by onSettingsResponse and cleared by the first onLocationChanged after it; last-known
     * fixes bypass it because they go straight to notifyLocationChanged.
     */
    private var waitingForFirstFix = false

    /**
     * Marks the next fix as the first one so it is reported through onLocationUpdated instead of
     * notifyLocationChanged.
     */
    private fun onSettingsResponse(locationSettingsResponse: LocationSettingsResponse) {
        waitingForFirstFix = true
        // Tracking starts only when the settings report location usable; otherwise the flag stays
        // set and waits for a fix from a later setTracking call.
        if (locationSettingsResponse.locationSettingsStates.isLocationUsable) {
            setTracking(false)
        }
    }

    private fun onSettingsFailure(exception: Exception) {
        // Any other exception type is ignored, leaving any running updates in place.
        if (exception is ResolvableApiException) {
            locationManager.removeUpdates(this)
            onLocationLost()
        }
    }

    /**
     * Requires fine or coarse location permission and does nothing without either. The period is one second when
     * updateOnFirstFix is true, otherwise one minute; updates also need at least 500 metres of
     * movement.
     */
    override fun setTracking(updateOnFirstFix: Boolean) {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            // toMillis(1) converts one unit of the chosen type, giving 1000 ms for the first-fix
            // case and 60000 ms otherwise.
            val interval = if (updateOnFirstFix) TimeUnit.SECONDS else TimeUnit.MINUTES
            // Passing this registers the object as the LocationListener; calling again with the
            // same listener replaces the earlier request rather than adding a second one.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                interval.toMillis(1), 500f, this)
        }
    }

    override fun stopUpdates() {
        // Removal is keyed on this listener, so it cancels whatever request setTracking made.
        locationManager.removeUpdates(this)
    }

    override fun pushLastKnownLocation() {
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            // With enabledOnly true this returns null when no enabled provider meets coarse
            // accuracy, and then nothing is pushed.
            val provider = locationManager.getBestProvider(criteria, true)
            if (provider != null) {
                val loc = locationManager.getLastKnownLocation (provider)
                if (loc != null) {
                    // Sent through notifyLocationChanged, so it never clears waitingForFirstFix.
                    notifyLocationChanged(loc)
                }
            }
        }
    }

    init {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest)

        // Checks whether a setting is satisfied.
        val location = LocationServices.getSettingsClient(context)
        val task = location.checkLocationSettings(builder.build())

        // These listeners fire only once the settings check completes, which is separate from the
        // synchronous last-known push below.
        task.addOnSuccessListener {
            onSettingsResponse(it)
        }
        task.addOnFailureListener {
            onSettingsFailure(it)
        }

        // Same gate and lookup as pushLastKnownLocation, run during construction; when
        // LocationTracker builds this object, the push happens before LocationTracker calls
        // addListener.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            val provider = locationManager.getBestProvider(criteria, true)
            if (provider != null) {
                val loc = locationManager.getLastKnownLocation (provider)
                if (loc != null) {
                    notifyLocationChanged(loc)
                }
            }
        }
    }

    override fun onLocationChanged(location: Location) {
        // Only the first fix after a successful settings check is routed through
        // onLocationUpdated.
        if (waitingForFirstFix) {
            waitingForFirstFix = false
            super.onLocationUpdated(location)
        } else {
            super.notifyLocationChanged(location)
        }
    }

    /**
     * Status and provider enable or disable events are ignored; only fixes are handled.
     */
    override fun onStatusChanged(provider: String, status: Int, extras: Bundle?) {}

    override fun onProviderEnabled(provider: String) {}

    override fun onProviderDisabled(provider: String) {}
}
