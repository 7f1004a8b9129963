/*
 * Reads wall-clock time and uptime since boot (excluding deep sleep), both in milliseconds.
 */
package com.valsatec.mobile.vrm.redux.utils

import android.os.SystemClock

class TimeService {
	val timeMs
		get() = System.currentTimeMillis()

	val uptimeMs
		get() = SystemClock.uptimeMillis()
}
