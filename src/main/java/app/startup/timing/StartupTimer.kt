/*
 * Collects process-wide startup timings in elapsedRealtime milliseconds, with -1 meaning not yet
 * set. markColdStart and init must both run before canRecordDisplayed can succeed. init also
 * registers an ActivityLifecycleTracker, which fills activityTimes and the backgrounded and
 * slow-start flags. recordAppDisplayed stamps the display time once, then copies every timing into
 * extras on a new thread.
 */
package app.startup.timing

import android.app.Application
import android.os.Process
import android.os.SystemClock
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import kotlin.jvm.internal.Ref

internal object StartupTimer {
    class ActivityLifeCycleTimes(
        var createDelta: Long = 0,
        var startDelta: Long = 0,
        var createTime: Long = 0,
        var resumeTime: Long = 0
    ) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is ActivityLifeCycleTimes) return false
            return createDelta == o.createDelta &&
                startDelta == o.startDelta &&
                createTime == o.createTime &&
                resumeTime == o.resumeTime
        }

        override fun hashCode(): Int {
            // Each long is folded by xoring its high 32 bits into its low bits; for example, 1 shl
            // 32 folds to 1. The four results are combined with multiplier 31, matching the fields
            // compared in equals.
            var result = (createDelta xor (createDelta ushr 32)).toInt()
            result = result * 31 + (startDelta xor (startDelta ushr 32)).toInt()
            result = result * 31 + (createTime xor (createTime ushr 32)).toInt()
            result = result * 31 + (resumeTime xor (resumeTime ushr 32)).toInt()
            return result
        }

        override fun toString(): String = "ActivityLifeCycleTimes(createDelta=" + createDelta +
            ", startDelta=" + startDelta +
            ", createTime=" + createTime +
            ", resumeTime=" + resumeTime + ")"
    }

    private var lastCreateTime = -1L

    var currentActivityName = ""

    var slowStartDetected = false

    var backgrounded = false

    var processCpuStart = -1L
        private set

    /**
     * How long the process had been running when init ran, in milliseconds, or -1 if reading /proc
     * failed.
     */
    var processStartElapsed = -1L
        private set

    var appCreateTime = -1L
        private set

    var coldStartTime = -1L
        private set

    var displayedTime = -1L

    var firstLayoutTime = -1L

    private val extras: MutableMap<String, Any> = LinkedHashMap()
    val activityTimes: MutableMap<String, ActivityLifeCycleTimes> = LinkedHashMap()

    @JvmStatic
    fun markColdStart(nanoTime: Long = SystemClock.elapsedRealtime()) {
        coldStartTime = nanoTime
    }

    @JvmStatic
    fun init(
        application: Application,
        nanoTime: Long = SystemClock.elapsedRealtime(),
        cpu: Long = Process.getElapsedCpuTime()
    ) {
        // A second call finds appCreateTime already set, so it only marks the app backgrounded,
        // which also blocks later display recording.
        if (appCreateTime != -1L) {
            backgrounded = true
            return
        }

        processCpuStart = cpu
        processStartElapsed = try {
            readProcessStartElapsed()
        } catch (_: Exception) {
            -1L
        }
        appCreateTime = nanoTime

        val activityCreatedTime = Ref.LongRef()
        activityCreatedTime.element = -1L
        val activityStartedTime = Ref.LongRef()
        activityStartedTime.element = -1L

        application.registerActivityLifecycleCallbacks(
            ActivityLifecycleTracker(activityCreatedTime, activityStartedTime)
        )
    }

    @JvmStatic
    fun recordAppDisplayed(now: Long = SystemClock.elapsedRealtime(), triggers: String = "") {
        if (!canRecordDisplayed()) return
        // Setting displayedTime makes canRecordDisplayed false, so later calls return early.
        displayedTime = now

        // The thread reads the fields when it runs, so values changed after this call can appear
        // in extras.
        Thread(Runnable {
            extras["cpu_at_startup"] = processCpuStart.toString()
            extras["process_start_elapsed"] = processStartElapsed
            extras["elapsed_start_time"] = coldStartTime
            extras["app_created_time"] = appCreateTime
            extras["first_layout_time"] = firstLayoutTime
            extras["displayed_time"] = displayedTime
            extras["activity"] = currentActivityName
            extras["slow_start_detected"] = slowStartDetected
            extras["triggers"] = triggers
            extras["activity_lifecycle_times"] = activityTimes.toString()
        }).start()
    }

    @JvmStatic
    fun putExtra(key: String, value: Any) {
        extras[key] = value
    }

    @JvmStatic
    fun canRecordDisplayed(): Boolean {
        // Requires that nothing has been displayed yet, that the app was never backgrounded, and
        // that both markColdStart and init have run.
        return displayedTime == -1L &&
            !backgrounded &&
            coldStartTime != -1L &&
            appCreateTime != -1L
    }

    @Throws(IOException::class)
    private fun readProcessStartElapsed(): Long {
        // The first line holds every field of the process stat record.
        val reader = BufferedReader(FileReader("/proc/self/stat"))
        val line = try {
            reader.readLine()
        } finally {
            reader.close()
        }
        return try {
            // Starting at the closing parenthesis skips the command name, which may contain
            // spaces. Token 0 is then the parenthesis, so token i is stat field i+2 and token 20
            // is field 22.
            val stat = line.substring(line.indexOf(") ")).split(Regex(" ")).dropLastWhile {
                it.isEmpty()
            }.toTypedArray()
            // Process start time in clock ticks since boot
            val jiffies = stat[20].toLong()
            // Reads the _SC_CLK_TCK constant by reflection from android.system.OsConstants,
            // falling back to libcore.io.OsConstants only when that class is missing.
            val clockTicksPerSecond = try {
                val osConstantClass = Class.forName("android.system.OsConstants")
                val sc = osConstantClass.getField("_SC_CLK_TCK")
                sc.getInt(null)
            } catch (_: ClassNotFoundException) {
                val libcoreConstantClass = Class.forName("libcore.io.OsConstants")
                val sc = libcoreConstantClass.getField("_SC_CLK_TCK")
                sc.getInt(null)
            }
            // Calls Libcore.os.sysconf with that constant to get clock ticks per second.
            val libcoreClass = Class.forName("libcore.io.Libcore")
            val libcoreOs = libcoreClass.getField("os")
            val libcoreOsObj = libcoreOs.get(null)
            val sysconfMethod = libcoreOsObj.javaClass.getMethod("sysconf", Int::class.javaPrimitiveType)
            val sysconfObj = sysconfMethod.invoke(libcoreOsObj, clockTicksPerSecond)
            // Ticks become milliseconds and are subtracted from now, giving the process age: at
            // 100 ticks per second, 5000 ticks is 50000 ms, and an elapsedRealtime of 50300 yields
            // 300.
            SystemClock.elapsedRealtime() - jiffies * 1000 / (sysconfObj as Long)
        } catch (ex: Exception) {
            // A null line, a missing parenthesis, a short record or any reflection failure ends up
            // as an IOException, which init turns into -1.
            throw IOException(ex)
        }
    }
}
