/*
 * Keeps one shared, process-wide source of device location: on first use it picks a Play Services
 * based provider when Play Services reports SUCCESS, otherwise NetworkLocationProvider, and
 * registers itself as that provider's listener. Every provider callback updates the cached fix
 * where relevant and is then re-broadcast to this object's own LocationListener2 subscribers.
 * getLocation reads the cache and, when it is empty, asks the provider to push a fix, which
 * arrives later through the callbacks rather than in the same call.
 */
package app.scheduler

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import app.di2.AppComponentHolder
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.yahoo.android.vemodule.GooglePlayServicesLocationProvider
import k.j.f.a

/**
 * Monitor device location.
 */
object LocationTracker : Broadcaster<LocationListener2>(), LocationListener2 {

    /**
     * Declared above the init block so it is already set when init reads it, since Kotlin runs
     * property initializers and init blocks in textual order.
     */
    private val appContext = AppComponentHolder.appContext
    private val provider: LocationListenerBase

    private var lastLocation: Location? = null
    /**
     * Holds the fix that onLocationChanged replaced; onLocationReceived overwrites lastLocation
     * without touching this.
     */
    private var previousLocation: Location? = null

    /**
     * Returns null until a fix has arrived; on a null read it asks the provider to push its last known
     * location, which the network provider does when one exists.
     */
    fun getLocation() : Location? {
        if( lastLocation == null ) {
            provider.pushLastKnownLocation();
        }
        return lastLocation;
    }

    /**
     * Validate permissions.
     */
    fun hasLocationPermission(): Boolean {
        val perm = arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val status = perm.map {
            a.a(provider.context, it)
        }
        // True when either coarse or fine access is granted; false only when neither status equals
        // PERMISSION_GRANTED.
        if (status.any { it == PackageManager.PERMISSION_GRANTED }) {
            return true
        }
        return false
    }

    override fun onLocationReceived(location: Location) {
        // Cached before forwarding, so a listener that calls getLocation from its callback sees
        // this fix.
        lastLocation = location
        listeners.forEach { it?.onLocationReceived(location) }
    }

    override fun onLocationChanged(location: Location) {
        // Guarded so a first change, with no earlier fix, leaves previousLocation as it was.
        if (lastLocation != null) {
            previousLocation = lastLocation
        }
        lastLocation = location
        listeners.forEach { it?.onLocationChanged(location) }
    }

    override fun onLocationUnavailable() {
        listeners.forEach { it?.onLocationUnavailable() }
    }

    init {
        provider = if (GoogleApiAvailability.getInstance()
                        .isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
            GooglePlayServicesLocationProvider(appContext)
        } else {
            NetworkLocationProvider(appContext)
        }
        // Registered only after the provider is fully constructed, so a fix the provider pushes
        // from its own constructor reaches it before this registration.
        provider.addListener(this)
    }

}
