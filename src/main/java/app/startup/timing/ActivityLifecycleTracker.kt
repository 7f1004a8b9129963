/*
 * Timestamps activity create, start and resume with elapsedRealtime and writes the results into
 * StartupTimer's shared state. The create and start times sit in two LongRef holders passed in by
 * StartupTimer.init, so they persist between callbacks, and onActivityResumed turns them into
 * deltas. Any pause, stop or destroy marks the app as backgrounded, which ends per-activity
 * records and display recording.
 */
package app.startup.timing

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

class ActivityLifecycleTracker(
    private val createTimeRef: Ref.LongRef,
    private val startTimeRef: Ref.LongRef
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        createTimeRef.element = SystemClock.elapsedRealtime()

        // If markColdStart was never called, coldStartTime is -1, so the difference exceeds 1500
        // ms and the flag is set.
        if (createTimeRef.element - StartupTimer.coldStartTime > 1500 &&
            !StartupTimer.slowStartDetected
        ) {
            StartupTimer.slowStartDetected = true
        }

        if (StartupTimer.canRecordDisplayed()) {
            try {
                val view = activity.findViewById<View>(android.R.id.content)
                val viewTreeObserver = view.viewTreeObserver

                if (viewTreeObserver.isAlive) {
                    // The listener removes itself on its first call, so firstLayoutTime holds the
                    // time of the first global layout after this activity's creation; any
                    // exception here just skips that timing.
                    view.viewTreeObserver.addOnGlobalLayoutListener(
                        object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                StartupTimer.firstLayoutTime = SystemClock.elapsedRealtime()
                            }
                        }
                    )
                }
            } catch (ex: Exception) {
                ex.toString()
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        startTimeRef.element = SystemClock.elapsedRealtime()
    }

    override fun onActivityResumed(activity: Activity) {
        val now = SystemClock.elapsedRealtime()
        // Example: created at 1000, started at 1200 and resumed at 1350 gives createDelta 200 and
        // startDelta 150.
        val createDelta = startTimeRef.element - createTimeRef.element
        val startDelta = now - startTimeRef.element
        StartupTimer.currentActivityName = activity.localClassName.toString()

        // Records only the first resume per activity name, and only before the display time is set
        // and before any backgrounding.
        if (StartupTimer.displayedTime == -1L &&
            !StartupTimer.activityTimes.containsKey(StartupTimer.currentActivityName) &&
            !StartupTimer.backgrounded
        ) {
            StartupTimer.activityTimes[StartupTimer.currentActivityName] =
                StartupTimer.ActivityLifeCycleTimes(
                    createDelta,
                    startDelta,
                    createTimeRef.element,
                    now
                )
        }
    }

    override fun onActivityPaused(activity: Activity) {
        StartupTimer.backgrounded = true
    }

    override fun onActivityStopped(activity: Activity) {
        StartupTimer.backgrounded = true
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) {
        StartupTimer.backgrounded = true
    }
}
