/*
 * The map is empty, so every model lookup misses and each device gets the default level.
 */
package app.util

import com.yahoo.otterdroid.util.HardwareProfileManager.HardwareLevel

/**
 * Hardware level of known device models, looked up by Build.MODEL; a model that is not listed
 * takes HardwareProfileManager.DEFAULT_LEVEL.
 */
object DeviceHardwareLevels {
    val levelsByModel: Map<String, HardwareLevel> = emptyMap()
}
