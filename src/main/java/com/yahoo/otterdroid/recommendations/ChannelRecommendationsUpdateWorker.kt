package com.yahoo.otterdroid.recommendations

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context

import androidx.work.WorkerParameters

import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.OtterDroidApplication

import app.analytics2.Analytics2
import app.config.AppSettings
import app.notifications.ChannelRecommendationMapper

import k.f0.a.a.d
import k.f0.a.a.f

import kotlin.jvm.internal.Ref

import m.b.w

class ChannelRecommendationsUpdateWorker(context: Context, workerParams: WorkerParameters) :
    RxVeModuleSectionsWorker(context, workerParams) {
    /**
     * Read when the worker is built, so a missing component throws before any work runs.
     */
    val contentRepository: AppSettings =
        (OtterDroidApplication.component
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")).appSettings

    override fun processSections2(sectionsSingle: w<List<VEPlaylistSection>>): w<Any> {
        return sectionsSingle.m(m.b.j0.a.c_3)
            .g { sections: List<VEPlaylistSection> ->
                // Weight shared by all items mapped from this batch
                val weight = Ref.IntRef()
                getSapiMediaItemsForRecommendations(sections).j(m.b.j0.a.c_3)
                    .f(ChannelRecommendationMapper(this, weight))
                    .k()
            }.i<Any> { contentValuesList: List<ContentValues> ->
                // First, get all existing program IDs from the content provider,
                // and delete them
                val cleanContentResolver = applicationContext.contentResolver
                // Old programs of the default channel are all deleted before the new list is
                // inserted, so the channel holds only the latest batch.
                val channelId = contentRepository.defaultChannelId
                val channelUri = f.a.buildUpon()
                    .appendQueryParameter("channel", channelId.toString())
                    .build()
                // The query may return null; then nothing is deleted and the insert still runs.
                cleanContentResolver.query(channelUri, null, null, null, null).use { existingRecommendationsCursor ->
                    if (existingRecommendationsCursor != null) {
                        while (existingRecommendationsCursor.moveToNext()) {
                            val programId: Long = d.a(existingRecommendationsCursor).b().getAsLong("_id")
                            applicationContext.contentResolver.delete(
                                ContentUris.withAppendedId(f.a, programId), null, null
                            )
                        }
                    }
                }
                // Runs even for an empty list, which leaves the channel empty after the deletes.
                applicationContext.contentResolver.bulkInsert(
                    f.a,
                    contentValuesList.toTypedArray()
                )
                Analytics2.logEventWithParams(
                    "rec_posted",
                    mapOf("count" to contentValuesList.size.toString()), false)
                // Emits Unit so the chain yields a value of type Any.
                Unit
            }
    }
}
