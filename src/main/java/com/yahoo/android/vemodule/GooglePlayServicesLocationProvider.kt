/*
 * Requests device location through the fused location client and passes results to the
 * LocationListenerBase callbacks notifyLocationChanged, onLocationUpdated and onLocationLost.
 * Construction sets up a balanced-power request, runs checkLocationSettings, and registers a
 * receiver that runs the check again when GPS or network location is switched on. A successful
 * check sets settingsChecked and calls setTracking(false). The callback that setTracking installs
 * sends the first result after a check to onLocationUpdated and later results to
 * notifyLocationChanged. Every update request goes through requestUpdates, which asks only with
 * fine or coarse permission and while the app is in the foreground.
 */
package com.yahoo.android.vemodule

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import android.provider.Settings
import app.scheduler.LocationListenerBase
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

class GooglePlayServicesLocationProvider(context: Context) : LocationListenerBase(context) {
    private var locationCallback: LocationCallback? = null
    /**
     * Set by a successful settings check and cleared by the next location result, so only that one
     * result counts as the update after a check.
     */
    private var settingsChecked = false
    /**
     * Keeps the constructor context for the permission checks, system services and settings client
     * used after construction.
     */
    internal val context2: Context
    private var fusedLocationClient: FusedLocationProviderClient =
        LocationServices.getFusedLocationProviderClient(context)
    /**
     * One request object is changed in place by init, setTracking and the one-shot callback;
     * checkLocationSettings sends whichever values were set last.
     */
    private var locationRequest: LocationRequest = LocationRequest.create()

    /**
     * Initializers run in declaration order, so the request is set up here before the next block
     * checks settings with it.
     */
    init {
        context2 = context
        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
        locationRequest.fastestInterval = TimeUnit.MINUTES.toMillis(1)
        locationRequest.interval = TimeUnit.MINUTES.toMillis(15)
        // With maxWaitTime equal to the interval, results are not held back for longer than one
        // 15-minute interval.
        locationRequest.maxWaitTime = locationRequest.interval

    }

    init {
        checkLocationSettings()
        val locationProviderChangedReceiver = LocationProviderChangedReceiver().apply {
            // The back-reference lets the receiver call checkLocationSettings on this provider.
            provider = this@GooglePlayServicesLocationProvider
        }
        context2.registerReceiver(
            locationProviderChangedReceiver,
            IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION)
        )
    }

    class LocationProviderChangedReceiver : BroadcastReceiver() {
        var gpsEnabled = false
        var networkEnabled = false
        var provider: GooglePlayServicesLocationProvider? = null
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // Returns early for a null action or any broadcast other than a providers-changed one.
            if (action == null || !Regex(LocationManager.PROVIDERS_CHANGED_ACTION).matches(action)) {
                return
            }
            val mgr = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            gpsEnabled = mgr.isProviderEnabled(LocationManager.GPS_PROVIDER)
            networkEnabled = mgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            if (provider != null) {
                // The check runs again only when at least one provider is on; switching both off
                // triggers nothing here.
                if (gpsEnabled || networkEnabled) {
                    provider?.checkLocationSettings()
                }
            }
        }
    }
    override fun setTracking(oneShot: Boolean) {
        // A local var shadows the parameter so the callback below can capture it and switch it off
        // after the first result.
        var oneShot = oneShot
        // The previous callback is removed first so that two callbacks are not left registered at
        // once.
        locationCallback?.let { fusedLocationClient.removeLocationUpdates(it) }
        locationCallback = object : LocationCallback() {

            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                "onLocationResult result.lat ${locationResult.lastLocation.latitude}, long ${locationResult.lastLocation.longitude}"
                // The first result after a successful settings check goes to onLocationUpdated;
                // later results go to notifyLocationChanged.
                if (settingsChecked) {
                    settingsChecked = false
                    onLocationUpdated(locationResult.lastLocation)
                } else {
                    notifyLocationChanged(locationResult.lastLocation)
                }

                // In one-shot mode the first result removes the callback, resets the request to
                // balanced power every 15 minutes with a 1-minute fastest interval, and registers
                // it again, so tracking goes on at the slow rate.
                if(oneShot){
                    oneShot = false
                    fusedLocationClient.removeLocationUpdates(locationCallback)
                    locationRequest.fastestInterval=TimeUnit.MINUTES.toMillis(1)
                    locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                    locationRequest.interval = TimeUnit.MINUTES.toMillis(15)
                    locationRequest.maxWaitTime = locationRequest.interval
                    "startLocationUpdates requesting Location updates ${locationRequest.fastestInterval}"
                    requestUpdates(locationRequest, locationCallback)

                }

            }
            override fun onLocationAvailability(locationAvailability: LocationAvailability) {
            }
        }

        locationRequest.apply {
            // For a one-shot, high accuracy is asked for every 1 s, at most every 500 ms;
            // otherwise balanced power every 15 minutes, at most every minute.
            fastestInterval = if(oneShot)
                TimeUnit.MILLISECONDS.toMillis(500) else TimeUnit.MINUTES.toMillis(1)
            priority = if(oneShot) LocationRequest.PRIORITY_HIGH_ACCURACY else LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
            interval = if(oneShot) TimeUnit.SECONDS.toMillis(1) else TimeUnit.MINUTES.toMillis(15)
            maxWaitTime = if(oneShot) TimeUnit.SECONDS.toMillis(1) else locationRequest.interval
        }

        oneShot = true

            fusedLocationClient.removeLocationUpdates(locationCallback)
        "startLocationUpdates() : requesting Location updates ${locationRequest.fastestInterval}"

        // The safe call is needed because requestUpdates returns null when permission is missing
        // or the app is not in the foreground.
        requestUpdates(locationRequest, locationCallback)?.addOnFailureListener {
            "fusedLocationProviderClient?.requestLocationUpdates failed ${it.message}"
        }
    }

    override fun stopUpdates() {
        // The callback reference is kept, so a later setTracking removes it again before replacing
        // it.
        locationCallback?.run {
            fusedLocationClient.removeLocationUpdates(this)
        }
    }

    @SuppressLint("MissingPermission")
    override fun pushLastKnownLocation() {
        // Returns without reporting anything when neither fine nor coarse location permission is
        // granted.
        if (ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return
        }
        fusedLocationClient.lastLocation
            .addOnSuccessListener { location ->
                var isLocationEnabled = false
                // On API 28 and later, LocationManager.isLocationEnabled is read; older versions
                // read the LOCATION_MODE secure setting, which counts as off when it is missing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val lm = context2.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    isLocationEnabled = lm.isLocationEnabled
                } else {
                    val mode: Int = Settings.Secure.getInt(
                        context2.getContentResolver(), Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF
                    )
                    isLocationEnabled = (mode != Settings.Secure.LOCATION_MODE_OFF)
                }
                if (isLocationEnabled) {
                    // Sends the task's result as given, which can be null when the client has no
                    // last location.
                    notifyLocationChanged(location)
                } else {
                    // The last location is dropped and reported as lost when location is switched
                    // off in system settings.
                    onLocationLost()
                }

            }

    }

    fun checkLocationSettings() {
        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(locationRequest)
        val client: SettingsClient = LocationServices.getSettingsClient(context2)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

        task.addOnSuccessListener { response ->
            "checkLocationSettings(): LocationSettingsResponse success, usable: ${response.locationSettingsStates.isLocationUsable}"
            // The flag is set even when location is not usable, so the next result from any active
            // callback is still sent to onLocationUpdated.
            settingsChecked = true
            if (response.locationSettingsStates.isLocationUsable) {
                // Tracking starts at the slow balanced rate only when the settings report location
                // as usable.
                locationActive = true
                setTracking(oneShot = false)
            }
        }

        task.addOnFailureListener { e ->
            "checkLocationSettings(): LocationSettingsResponse failure, message: ${e.message}"
            // On failure, any current updates stop and the loss is reported.
            locationCallback?.run {
                fusedLocationClient.removeLocationUpdates(this)
            }
            onLocationLost()
        }

        // The last known location is read with fine or coarse location permission
        if (ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {

            // This runs alongside the settings task whatever its outcome, so a cached location can
            // arrive before or after the check finishes.
            fusedLocationClient.lastLocation.addOnSuccessListener { location ->
                "checkLocationSettings provider.lastLocation lat ${location?.latitude}, long ${location?.longitude}"
                notifyLocationChanged(location)
            }

            fusedLocationClient.lastLocation.addOnFailureListener { e ->
                "checkLocationSettings provider.lastLocation failure, msg: ${e.message}"
            }

        }
    }

    @SuppressLint("MissingPermission")
    fun requestUpdates(locationRequest: LocationRequest, callback: LocationCallback?): Task<Void>? {
        var result: Task<Void>? = null
        // Without fine or coarse location permission nothing is requested and null is returned, so
        // callers must allow a null task.
        if (ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(
                context2, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {

            // getMyMemoryState fills in the process importance; if it throws, isForeground stays
            // false and nothing is requested.
            var isForeground = false
            try {
                val appProcessInfo: ActivityManager.RunningAppProcessInfo =
                    ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(appProcessInfo)
                isForeground = appProcessInfo.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            } catch (t: Exception) { }

            // Updates are requested only while the app is in the foreground
            if (isForeground) {
                result = fusedLocationClient.requestLocationUpdates(
                    locationRequest, callback, null)
            } else {
                // Logs a handled exception in the background and leaves result null.
                PririTraManager.logHandledException(Error("attempt to access Location in Background"))
            }
        }
        return result
    }
}
