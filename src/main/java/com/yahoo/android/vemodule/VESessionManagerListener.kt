/*
 * Timed calls arrive on the main thread; calls already due when a schedule arrives come on the
 * thread that delivers it.
 */
package com.yahoo.android.vemodule

import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo

/**
 * Told by VESessionManager when an alert or a scheduled video of the schedule is due.
 */
interface VESessionManagerListener {
    fun onAlertStart(alert: VEAlert)

    fun onScheduledVideoStart(video: VEScheduledVideo)
}
