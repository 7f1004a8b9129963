/*
 * Registers itself with the data manager at construction. dispatchDue fires every alert and video
 * dated after the previous dispatch and no later than now. It then posts itself on the main looper
 * for the earliest future date, removing the old post first so that at most one is pending.
 */
package com.yahoo.android.vemodule

import android.os.Handler
import android.os.Looper
import com.yahoo.android.vemodule.data.VEDataListener
import com.yahoo.android.vemodule.data.VEDataManager
import com.yahoo.android.vemodule.data.VEDataParams
import com.yahoo.android.vemodule.networking.VEError
import java.util.Date

/**
 * Sends the schedule's alerts and scheduled videos to its listeners when their dates come: those
 * already due when a schedule arrives at once, the later ones on the main-thread Handler.
 */
class VESessionManager(private val dataManager: VEDataManager) : VEEventDispatcher<VESessionManagerListener>(), VEDataListener {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val dispatchRunnable = Runnable { dispatchDue() }
    private var lastDispatch = 0L

    init {
        dataManager.registerListener(this)
    }

    override fun onDataUpdated(response: VEDataParams) {
        // Zero makes every past-dated item of the new schedule count as due again.
        lastDispatch = 0L
        dispatchDue()
    }

    override fun onDataError(error: VEError) {
    }

    /** Drops the pending timed dispatch; the next schedule update starts it again. */
    fun stop() {
        mainHandler.removeCallbacks(dispatchRunnable)
    }

    private fun dispatchDue() {
        mainHandler.removeCallbacks(dispatchRunnable)
        val now = Date().time
        for (alert in dataManager.alerts) {
            if (alert.date.time in (lastDispatch + 1)..now) mListeners.forEach { it.onAlertStart(alert) }
        }
        for (video in dataManager.scheduledVideos) {
            if (video.getDate().time in (lastDispatch + 1)..now) mListeners.forEach { it.onScheduledVideoStart(video) }
        }
        lastDispatch = now
        // E.g. now is 5000 and the dates are 3000 and 8000: 3000 fired above if it came after the
        // last dispatch, and the next run is posted 3000 ms later. With no future date, nothing is
        // posted.
        val next = (dataManager.alerts.map { it.date.time } + dataManager.scheduledVideos.map { it.getDate().time })
                .filter { it > now }.minOrNull() ?: return
        mainHandler.postDelayed(dispatchRunnable, next - now)
    }
}
