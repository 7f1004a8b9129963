/*
 * Schedules recommendation setup when the system asks the app to initialize its home screen
 * programs or when the device finishes booting. Other broadcasts are ignored.
 */
package com.yahoo.otterdroid.recommendations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.quatador.mobile.analytics.OathAnalytics

class RecommendationsReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == "android.media.tv.action.INITIALIZE_PROGRAMS" ||
            intent.action == "android.intent.action.BOOT_COMPLETED") {
            // Kick off the channel population work for the default channel
            val workRequest = OneTimeWorkRequest.Builder(RecommendationsSetupWorker::class.java)
                    .build()
            // Unique work with REPLACE means a new trigger cancels any pending request under this
            // name, so repeated broadcasts leave only the newest request.
            WorkManager.getInstance(context).enqueueUniqueWork(
                    "Channel::DefaultChannelWorker",
                    ExistingWorkPolicy.REPLACE, workRequest)

            OathAnalytics.logTelemetryEvent("rec_setup_schedule", mapOf("trigger" to "rec_setup_receiver"), false)
        }
    }
}
