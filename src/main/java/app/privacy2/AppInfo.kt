/*
 * Mutable holder of SDK, app and device identifier values, each nullable and unset until assigned.
 */
package app.privacy2

class AppInfo {
    @JvmField var sdkSource: String? = null
    @JvmField var sdkVersion: String? = null
    @JvmField var appSource: String? = null
    @JvmField var appSourceVersion: String? = null
    @JvmField var androidId: String? = null
    @JvmField var amazonAdId: String? = null
}
