package com.yahoo.mobile.client.android.yvideosdk.util

import android.app.Activity
import android.app.ActivityManager
import android.content.Context

/**
 * Utility for getting back an [ActivityManager.AppTask].
 */
object AppTaskUtil {
    /**
     * Gets an app task if it exists for [activity].
     */
    @JvmStatic
    fun getAppTask(activity: Activity) = getAppTask(activity, activity.taskId, false)

    /**
     * Attempts to navigate to the app's launcher activity.
     */
    @JvmStatic
    fun navigateToLauncher(context: Context) {
        val actvityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val app =
            actvityManager.appTasks?.lastOrNull {
                val baseIntentCats = it.taskInfo?.baseIntent?.categories
                // Tasks without a base intent or categories never count as launcher tasks.
                if (baseIntentCats != null) {
                    baseIntentCats.any {
                        it.startsWith("android.intent.category.LAUNCHER")
                    }
                } else {
                    false
                }
            }
        app?.moveToFront()
    }

    /**
     * Gets an app task if it exists for the task id of [taskId] based on the [Context] of [context]. This uses the taskId
     * that is specific to the app itself as opposed to the OS.
     */
    @JvmStatic
    fun getAppTask(context: Context, taskId: Int) = getAppTask(context, taskId, true)


    /**
     * Gets an app task
     * @param isAppTaskId - if the value of taskId is a if of a task local to the app.
     * If false, taskId is the OS's task id.
     */
    @JvmStatic
    fun getAppTask(context: Context, taskId: Int, isAppTaskId: Boolean): ActivityManager.AppTask? {
        val actvityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val app =
            actvityManager.appTasks.firstOrNull {
                // The app-local persistent id and the OS task id come from different numbering, so
                // the flag picks which one to compare.
                val id = if (isAppTaskId) it.taskInfo.persistentId else it.taskInfo.id
                // A task whose OS id is -1 is skipped even if its persistent id matches.
                id == taskId && it.taskInfo.id != -1
            }
        // Null when no task matches.
        return app
    }
}
