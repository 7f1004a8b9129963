/*
 * One shared instance, reachable from Java as a static, because the constructor is private.
 * cachedLocation is a plain property that callers write and read without locking.
 * isLocationEnabled asks the system LocationManager service whether location is switched on at the
 * moment of the call.
 */
package com.yahoo.android.vemodule

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat

/**
 * Holds the last device location for the schedule request and tells its listeners when it changes.
 */
class VELocationManager private constructor() : VEEventDispatcher<VELocationListener>() {
    var cachedLocation: Location? = null

    companion object {
        @JvmStatic
        val instance = VELocationManager()

        /** Either location permission is enough. */
        fun hasLocationPermission(context: Context): Boolean =
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        fun isLocationEnabled(context: Context): Boolean =
            (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).isLocationEnabled
    }
}
