/*
 * Notifies registered listeners with the timer's tag on the main thread. The tick task re-posts
 * itself on each run, so it keeps repeating until stop removes the pending post.
 */
package timer

import android.os.Handler
import android.os.Looper
import app.runnable.SafeRunnable

/**
 * Calls the timer callback at every predefined interval
 */
class RepeatingTimer(val tag : String, val intervalMs : Long) {

    private val handler = Handler(Looper.getMainLooper())
    private var running = false
    private val listeners = mutableListOf<TickListener>()
    private val  tickTask = TickTask()

    fun stop() {
        if (running) {
            running = false
            handler.removeCallbacks(tickTask)
        }
    }

    interface TickListener {
        fun onTick(tag : String)
    }

    private inner class TickTask : SafeRunnable() {
        override fun safeRun() {
            listeners.forEach { tickListener ->
                tickListener.onTick(tag)
            }
            // The task is re-posted after the listeners run, so each interval counts from the end
            // of the previous tick.
            handler.postDelayed(this, intervalMs)
        }
    }
}
