/*
 * Works out the device's hardware level once, at construction, and exposes the resulting profile
 * as a stream that replays it to each subscriber. The level comes from a settings override when
 * set, else from a per-model table, else MID.
 */
package com.yahoo.otterdroid.util

import android.content.Context
import android.os.Build
import app.util.DeviceHardwareLevels
import com.yahoo.otterdroid.config.Settings
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class HardwareProfileManager(context: Context) {
    enum class HardwareLevel {
        LOW, MID, HIGH
    }

    data class HardwareProfile(val manufacturer: String, val model: String, val product: String,
                               val hardwareLevel: HardwareLevel, val fireTv: Boolean)

    private val _hardwareProfile = BehaviorSubject.create<HardwareProfile>()

    init {
        val packageManager = context.packageManager

        /**
         * An override other than "-1" is read as an enum ordinal, so "2" gives HIGH. An ordinal
         * with no match, such as "5", gives null and falls back to DEFAULT_LEVEL.
         */
        val hardwareLevel = Settings(context).hardwareLevelOverride.let { level ->
            if (level != "-1") {
                HardwareLevel.values().firstOrNull {
                    it.ordinal == level.toInt()
                }
            } else {
                // Look the level up by device model
                DeviceHardwareLevels.levelsByModel[Build.MODEL]
            }
        } ?: DEFAULT_LEVEL

        _hardwareProfile.onNext(HardwareProfile(Build.MANUFACTURER, Build.MODEL, Build.PRODUCT, hardwareLevel,
                packageManager.hasSystemFeature("amazon.hardware.fire_tv")))

    }

    /**
     * hide() keeps callers from pushing values into the subject.
     */
    fun observeProfile(): Observable<HardwareProfile> = _hardwareProfile.hide()

    companion object {
        val DEFAULT_LEVEL = HardwareLevel.MID

        fun isFireTv(context: Context): Boolean {
            val packageManager = context.packageManager

            return packageManager.hasSystemFeature("amazon.hardware.fire_tv")
        }
    }
}
