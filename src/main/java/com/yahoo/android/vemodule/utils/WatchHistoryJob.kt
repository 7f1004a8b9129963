/*
 * WorkManager worker that opens the Room database and deletes watch-history entries older than two
 * days before the run. Any throwable during the work is turned into a Failure result instead of
 * propagating.
 */
package com.yahoo.android.vemodule.utils

import android.content.Context
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.Worker
import com.yahoo.android.vemodule.models.VERoomDatabase
import java.util.Calendar

class WatchHistoryJob(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): ListenableWorker.Result {
        val context = applicationContext
        return try {
            val db = Room.databaseBuilder(context, VERoomDatabase::class.java,
                "ve_module_database.db").build()
            val cal = Calendar.getInstance()
            // The cutoff is now minus two calendar days; a run at 12:00 on the 10th removes
            // entries from before 12:00 on the 8th.
            cal.add(Calendar.DAY_OF_MONTH, -2)
            val daoAccess = db.watchHistoryDao()
            daoAccess.deleteOlderThan(cal.timeInMillis)
            ListenableWorker.Result.Success()
        } catch (throwable: Throwable) {
            ListenableWorker.Result.Failure()
        }
    }
}
