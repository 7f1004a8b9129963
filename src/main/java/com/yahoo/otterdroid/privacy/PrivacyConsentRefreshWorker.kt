/*
 * Background work that asks the application's privacy manager to refresh its consent record. It
 * fails with an exception if the application component has not yet been set up.
 */
package com.yahoo.otterdroid.privacy

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.yahoo.otterdroid.OtterDroidApplication

class PrivacyConsentRefreshWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val component = OtterDroidApplication.component
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")
        component.privacyManager().refreshConsentRecord()

        return Result.success()
    }
}
