package com.yahoo.otterdroid.util

import android.content.Context
import android.os.Build
import io.reactivex.Single

/**
 * Generic utility class
 */
object OtterUtil {

    private const val USER_AGENT_ID = "OtterDroid"

    /** Returns the app's user agent prefix. */
    fun getUserAgent(): String =
            USER_AGENT_ID + " " + "com.yahoo.otterdroid" + " " + "1.3.0" +
                    "(" + appVersionNumberString + "); "

    /** Returns user agent with hardware type and device info. */
    fun getUserAgentWithDeviceInfo(context: Context): String {
        // Appends, for example, "Android <release>; FireTV <manufacturer>/<model>;" to the prefix.
        return getUserAgent() + "Android " + Build.VERSION.RELEASE +
                "; " + getHardwareTypeForDisplay(context) +
                " " + Build.MANUFACTURER + "/" + Build.MODEL + ";"
    }

    fun getHardwareTypeForDisplay(context: Context): String {
        // Any device not detected as Fire TV is reported as AndroidTV.
        return when {
            HardwareProfileManager.isFireTv(context) -> "FireTV"
            else -> "AndroidTV"
        }
    }

    /** Always fails; the public IP address is not obtained in this build. */
    fun getPublicIpAddress(): Single<String> {
        return Single.error(Throwable("IP not obtained in prod build."))
    }


    val appVersionNumberString: String = "623"
}
