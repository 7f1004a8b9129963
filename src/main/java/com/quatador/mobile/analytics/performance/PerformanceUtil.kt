package com.quatador.mobile.analytics.performance

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.view.ViewTreeObserver
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.concurrent.thread

/**
 * Utility class for extended performance monitoring.
 * E.g. We have internal analytics / monitoring needs for breaking down Cold Start Display time
 * into several segments and getting a breakdown on what part more weight.
 */
@MainThread
object PerformanceUtil {
    private const val TAG = "PerformanceUtil"
    const val EVENT_COLD_START_DISPLAY = "cold_start_display"
    const val EVENT_PULLDOWN_REFRESH_LATENCY = "content_refresh"

    private const val INITIAL_WARM_START_DETECTION_THRESHOLD_MS = 1500
    private const val NOT_SET = -1L

    /**
     * Boolean indicating if this start of the activity is a warm start
     *    - A "typical" `warm start` is we move the app from background to foreground
     *
     *    - But by default this flag `isWarmStart` is set to `true` if `time difference between
     *       the end of app context instantiate and the beginning of the first activity
     *       onCreate` is greater than `INITIAL_WARM_START_DETECTION_THRESHOLD_MS`
     *
     * Obviously it's very rough, and can cause issues 'cuz, for instance
     * customer may use standard app `provider` initialization (https://developer.android.com/reference/android/content/pm/ProviderInfo)
     * which is run before an activity is created thus potentially accounting for
     * `time difference between the end of app context instantiate and the beginning of the
     * first activity onCreate`, possibly incorrectly marking customer's initial start as
     * `warm start`
     */
    internal var isWarmStart = false

    /**
     * Boolean indicating if this start of the activity is tracked or not
     */
    internal var isActivityInterrupted = false

    private var coldStartDisplayTime: Long = NOT_SET
    private var cpuElapsedTime: Long = NOT_SET
    private var processStartTime: Long = NOT_SET
    private var appCreateStartTime: Long = NOT_SET
    private var contentRefreshStartTime: Long = NOT_SET
    private var extraCustomParamsMap: MutableMap<String, Any> = mutableMapOf()

    @VisibleForTesting
    internal var appCreateEndTime: Long = NOT_SET

    @VisibleForTesting
    internal var activityDisplayTime: Long = NOT_SET

    private var appFirstLayoutTime: Long = -1L

    @VisibleForTesting
    @JvmStatic
    var activityLCs: MutableMap<String, ActivityLifeCycleTimes> = mutableMapOf()

    @VisibleForTesting
    internal var lastResumedActivityName = ""

    @JvmStatic
    var onColdStartDisplayListener: ((coldStartTime: Long, coldStartCustomParamsMap: MutableMap<String, String>) -> Unit)? =
        null

    /**
     * Lifecycle timings of one activity: the onCreate to onStart and onStart to onResume deltas,
     * plus the onCreate and onResume timestamps.
     */
    @VisibleForTesting
    data class ActivityLifeCycleTimes(
        var createDelta: Long = 0,
        var startDelta: Long = 0,
        var createTime: Long = 0,
        var resumeTime: Long = 0
    )

    /**
     * Please call this method first before calling other 'listeners', e.g. [recordAppDisplayed]
     * * [appOnCreateStartTimestamp] default value is [SystemClock.elapsedRealtime]
     * * [appOnCreateStartElapsedCpuTimestamp] default value [android.os.Process.getElapsedCpuTime]
     * * If you need extra parameters tracked you can add them with [setExtraCustomParams]
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateStart(
        app: Application,
        appOnCreateStartTimestamp: Long = SystemClock.elapsedRealtime(),
        appOnCreateStartElapsedCpuTimestamp: Long = android.os.Process.getElapsedCpuTime()
    ) {
        /**
         * Only the first call records anything. A second call marks the start as interrupted so
         * that no cold start is reported. It also avoids registering a second set of lifecycle
         * callbacks.
         */
        if (appCreateStartTime != NOT_SET /* !=-1L */) {
            isActivityInterrupted = true
            return
        }
        cpuElapsedTime = appOnCreateStartElapsedCpuTimestamp
        try {
            processStartTime = getProcessStartTime()
        } catch (e: Exception) {
            // process start time stays unset
        }
        appCreateStartTime = appOnCreateStartTimestamp
        /**
         * The callbacks fill activityLCs and set isWarmStart and isActivityInterrupted, so they
         * must be registered before the first activity is created.
         */
        app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks())
    }


    @Throws(IOException::class)
    private fun getProcessStartTime(): Long {
        val reader = BufferedReader(FileReader("/proc/self/stat"))
        var line: String
        try {
            line = reader.readLine()
        } finally {
            reader.close()
        }
        try {
            // The command name in /proc/self/stat may hold spaces or ")", so parsing starts at the
            // last ") ". After that, token 0 is ")" and token 20 is field 22, the process start
            // time in clock ticks since boot.
            var pidEndIdx = line.lastIndexOf(")" + " ")
            line = line.substring(pidEndIdx)
            line = line.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()[20]
            val startSinceBoot = line.toLong()

            var clockTick: Int
            try {
                // The _SC_CLK_TCK constant is looked up by reflection, first in the public class
                // and then in the libcore one. Any failure becomes an IOException, and the caller
                // ignores it.
                clockTick = Class.forName("android.system.OsConstants")
                    .getField("_SC_CLK_TCK")
                    .getInt(null)
            } catch (e: ClassNotFoundException) {
                clockTick = Class.forName("libcore.io.OsConstants")
                    .getField("_SC_CLK_TCK")
                    .getInt(null)
            }
            val libCore = Class.forName("libcore.io.Libcore")
            val os = libCore.getField("os")
                .get(null)
            val getpagesize = os.javaClass
                .getMethod("sysconf", *arrayOf<Class<*>>(Integer.TYPE))
                .invoke(os, *arrayOf(clockTick)) as Long
            // This converts ticks to ms and subtracts from time since boot, giving how long the
            // process has been alive. For example, 50000 ticks at a rate of 100 is 500000 ms; with
            // elapsedRealtime 503000, the result is 3000.
            return SystemClock.elapsedRealtime() - startSinceBoot * 1000L / getpagesize
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    /**
     * Call this method if you want to track your app `onCreate` end point
     * Default value of [appOnCreateEndTimestamp] is [SystemClock.elapsedRealtime]
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppCreateEnd(appOnCreateEndTimestamp: Long = SystemClock.elapsedRealtime()) {
        appCreateEndTime = appOnCreateEndTimestamp
    }

    /**
     * Returns [appCreateStartTime] as recorded by the first [recordAppCreateStart] call.
     */
    @JvmStatic
    fun getAppStartTime(): Long {
        return appCreateStartTime
    }

    /**
     * Check if it's time to log cold start display event
     */
    @JvmStatic
    fun shouldReportColdStartDisplayTime(): Boolean {
        // A report is due only once, only when no pause, stop or destroy happened, and only when
        // both app create start and end were recorded.
        return activityDisplayTime == NOT_SET && !isActivityInterrupted && appCreateEndTime != NOT_SET /* !=-1L */ && appCreateStartTime != NOT_SET /* !=-1L */
    }

    /**
     * Setting key-value pair to logging key, value for custom purpose.
     * "value" may be any object's "toString"
     * The overload taking `fn` stores how long `fn` took to run. E.g. you can
     * ```
     * fun EligibilityA.execute() {
     *     ...
     *     // Track custom execution time for eligibility
     *     setExtraCustomParams("name_of_your_Eligibility_class") { doBusinessLogic() }
     *     doBusinessLogic2()
     *     ...
     * }
     * ```
     */
    @JvmStatic
    fun setExtraCustomParams(key: String, value: Any) {
        extraCustomParamsMap[key] = value
    }

    @JvmStatic
    fun setExtraCustomParams(key: String, fn: (() -> Unit)?) {
        // The duration is stored even when fn is null, as roughly 0 ms, after logging an event.
        val start = SystemClock.elapsedRealtime()
        if (fn == null) {
            OathAnalytics.logEvent(
                "PerformanceUtil NullPointerException: fn is null”",
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                EventParamMap.withDefaults()
            )
        } else {
            fn()
        }
        val end = SystemClock.elapsedRealtime()
        extraCustomParamsMap[key] = end - start
    }

    @JvmStatic
    fun getExtraCustomParams(): Map<String, Any> {
        // This returns the live map, not a copy.
        return extraCustomParamsMap
    }

    /**
     * Record start of pull to refresh content loading
     */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshStart(elapsedRealTime: Long = SystemClock.elapsedRealtime()) {
        contentRefreshStartTime = elapsedRealTime
    }

    /**
     * Record end of pull to refresh content loading
     */
    @JvmStatic
    @JvmOverloads
    fun recordContentRefreshEnd(elapsedRealTime: Long = SystemClock.elapsedRealtime()) {
        // An end call without a matching start does nothing. Resetting afterwards makes a second
        // end call a no-op.
        if (contentRefreshStartTime == -1L) {
            return
        }
        // calculate real content refresh latency
        val contentRefreshTime = elapsedRealTime - contentRefreshStartTime

        reportContentRefresh(contentRefreshTime)
        contentRefreshStartTime = -1L
    }

    @JvmStatic
    fun reportContentRefresh(duration: Long) {
        OathAnalytics.logDurationEvent(
            EVENT_PULLDOWN_REFRESH_LATENCY,
            duration,
            ColdStartParamMap.withDefaults()
        )
    }

    /**
     * Can use this to see how long it was taken from onResume to first layout.
     * Default value of [layoutTimestamp] is [SystemClock.elapsedRealtime]
     */
    @JvmStatic
    @JvmOverloads
    fun recordFirstLayout(layoutTimestamp: Long = SystemClock.elapsedRealtime()) {
        appFirstLayoutTime = layoutTimestamp
    }

    /**
     * call when you feel like that your app is clearly displayed
     * default value of [displayTimestamp] is [SystemClock.elapsedRealtime]
     */
    @JvmStatic
    @JvmOverloads
    fun recordAppDisplayed(
        displayTimestamp: Long = SystemClock.elapsedRealtime(),
        triggers: String = ""
    ) {
        if (!shouldReportColdStartDisplayTime()) {
            return
        }
        // Setting this before starting the thread makes later calls return early, so at most one
        // report is produced until resetColdStartMonitoring.
        activityDisplayTime = displayTimestamp

        thread {
            try {

                val appCreateDelta = appCreateEndTime - appCreateStartTime

                val coldStartCustomParamsMap: MutableMap<String, String> = mutableMapOf()

                var createDelta: Long = 0
                var startDelta: Long = 0
                var actResumeAnotherActCreateDelta: Long = 0
                var actResumeDisplayDelta: Long = 0
                var actResumeLayoutDelta: Long = -1
                var lastResumeActTime: Long = -1
                var actCreateAppCreateDelta: Long = 0
                var firstActCreateTime: Long = 0
                // The lock is on this object while copying the custom params and lifecycle times.
                // The sums below use the copies and local values.
                synchronized(PerformanceUtil) {
                    for (p in extraCustomParamsMap) {
                        coldStartCustomParamsMap[p.key] = p.value.toString()
                    }

                    for (act in activityLCs) {
                        val cls = act.key // dont care about cls
                        val times = act.value
                        createDelta += times.createDelta
                        startDelta += times.startDelta
                        // There is no gap before the first resumed activity. For each later
                        // activity, the gap from the previous resume to this create is added.
                        // Example: resume at 1200 and next create at 1250 add 50.
                        if (lastResumeActTime == -1L) {
                            // do nothing
                        } else {
                            actResumeAnotherActCreateDelta += times.createTime - lastResumeActTime
                        }
                        lastResumeActTime = times.resumeTime
                        // A createTime of 0 means not yet seen, so this keeps the first activity's
                        // create time in map iteration order.
                        if (firstActCreateTime == 0L) {
                            firstActCreateTime = times.createTime
                        }
                    }
                }

                // If no activity was resumed, lastResumeActTime is still -1, so this delta equals
                // activityDisplayTime + 1.
                actResumeDisplayDelta = activityDisplayTime - lastResumeActTime

                // This stays -1 when no first layout was recorded.
                if (appFirstLayoutTime != -1L) {
                    actResumeLayoutDelta = appFirstLayoutTime - lastResumeActTime
                }
                // The total is made of per-activity create-to-start and start-to-resume, the gaps
                // between activities, and last resume to display. Example: 100 + 40 + 0 + 300 =
                // 440.
                coldStartDisplayTime = createDelta + startDelta +
                        actResumeDisplayDelta + actResumeAnotherActCreateDelta
                // Only a cold start adds app onCreate, the gap to the first activity create, and
                // the CPU time recorded at app create start. Example: 440 + 200 + 30 + 150 = 820.
                if (!isWarmStart) {
                    actCreateAppCreateDelta = firstActCreateTime - appCreateEndTime
                    // calculate coldStartTime
                    coldStartDisplayTime += appCreateDelta + actCreateAppCreateDelta + cpuElapsedTime

                }

                coldStartCustomParamsMap["activity"] = lastResumedActivityName
                coldStartCustomParamsMap["triggers"] = triggers
                coldStartCustomParamsMap["isWarmStart"] = isWarmStart.toString()
                coldStartCustomParamsMap["cpuElapsedTime"] = cpuElapsedTime.toString()
                coldStartCustomParamsMap["processStartTime"] = processStartTime.toString()
                coldStartCustomParamsMap["appCreateDelta"] = appCreateDelta.toString()
                coldStartCustomParamsMap["appCreateActCreateDelta"] = actCreateAppCreateDelta.toString()
                coldStartCustomParamsMap["actCreateStartDelta"] = createDelta.toString()
                coldStartCustomParamsMap["actStartResumeDelta"] = startDelta.toString()
                coldStartCustomParamsMap["actLastResumeNextCreateDelta"] = actResumeAnotherActCreateDelta.toString()
                coldStartCustomParamsMap["actResumeDisplayDelta"] = actResumeDisplayDelta.toString()
                coldStartCustomParamsMap["actResumeLayoutDelta"] = actResumeLayoutDelta.toString()

                val gson = Gson()
                val data = gson.toJson(coldStartCustomParamsMap)
                // This must stay after toJson so the JSON of the other params does not contain
                // itself.
                coldStartCustomParamsMap["data"] = data

                // report to the listener, or to analytics if there is none
                if (onColdStartDisplayListener == null) {
                    val params = ColdStartParamMap.withDefaults()
                        .customParams(coldStartCustomParamsMap)
                    OathAnalytics.logDurationEvent(
                        EVENT_COLD_START_DISPLAY,
                        coldStartDisplayTime,
                        params
                    )
                } else {
                    onColdStartDisplayListener?.invoke(coldStartDisplayTime, coldStartCustomParamsMap)
                }

            } catch (e: Exception) {
                // reporting is best effort
            }
        }
    }

    /**
     * This suppresses the cold start report for the rest of the process until a reset.
     */
    @JvmStatic
    fun skipColdStartMonitor() {
        isActivityInterrupted = true
    }

    // resets the cold start tracking state
    @JvmStatic
    @VisibleForTesting
    fun resetColdStartMonitoring() {
        // This does not clear appCreateEndTime, isWarmStart, the first layout time or the
        // lifecycle callbacks already registered.
        appCreateStartTime = NOT_SET
        activityDisplayTime = NOT_SET
        isActivityInterrupted = false
        extraCustomParamsMap = mutableMapOf()
        activityLCs = mutableMapOf()
    }

    private fun activityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        var actCreate = NOT_SET
        var actStart = NOT_SET
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                actCreate = SystemClock.elapsedRealtime()
                // If the first activity is created more than 1500 ms after app create end, the
                // start counts as warm. This flag is never cleared here.
                if (actCreate - appCreateEndTime > INITIAL_WARM_START_DETECTION_THRESHOLD_MS && !isWarmStart) {
                    isWarmStart = true
                }
                if (shouldReportColdStartDisplayTime()) {
                    try {
                        val contentView = activity.findViewById<View>(android.R.id.content)
                        // The listener removes itself on the first global layout, so only the
                        // first layout time is kept.
                        if (contentView.viewTreeObserver.isAlive) {
                            // record the first layout pass of the content view once
                            contentView.viewTreeObserver.addOnGlobalLayoutListener(
                                object : ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                        recordFirstLayout(SystemClock.elapsedRealtime())
                                    }
                                })
                        }
                    } catch (e: Exception) {
                        // first layout is not tracked
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) {
                actStart = SystemClock.elapsedRealtime()
            }

            override fun onActivityResumed(activity: Activity) {
                val resumeTime = SystemClock.elapsedRealtime()
                // The actCreate and actStart values are shared by all activities, so these deltas
                // use the most recent create and start, whichever activity they came from.
                val createDelta = actStart - actCreate
                val startDelta = resumeTime - actStart
                lastResumedActivityName = activity.localClassName.toString()
                // Each activity class is stored once, and only before display and while
                // uninterrupted. A repeated resume of the same class keeps its first timings.
                if (activityDisplayTime == NOT_SET &&
                    !activityLCs.containsKey(lastResumedActivityName) &&
                    !isActivityInterrupted
                ) {
                    activityLCs[lastResumedActivityName] =
                        ActivityLifeCycleTimes(createDelta, startDelta, actCreate, resumeTime)
                }
            }

            /**
             * Any pause, stop or destroy invalidates the cold start measurement, so it is skipped.
             */
            override fun onActivityPaused(activity: Activity) {
                isActivityInterrupted = true
            }

            override fun onActivityStopped(activity: Activity) {
                isActivityInterrupted = true
            }

            override fun onActivityDestroyed(activity: Activity) {
                isActivityInterrupted = true
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {
            }
        }
    }
}
