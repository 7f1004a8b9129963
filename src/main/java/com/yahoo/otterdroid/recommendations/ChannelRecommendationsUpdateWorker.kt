/*
 * Rebuilds the preview programs on the app's default home screen channel from playlist sections.
 * Sections are turned into media items, and each item is mapped to provider ContentValues. Every
 * existing program on the channel is then deleted before the new list is bulk-inserted, and a
 * telemetry event logs the count. Deletion runs before insertion so stale programs do not remain
 * next to fresh ones.
 */
package com.yahoo.otterdroid.recommendations

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context

import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.WorkerParameters

import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.injection.Injector

import com.quatador.mobile.analytics.OathAnalytics
import app.notifications.ChannelRecommendationMapper

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

class ChannelRecommendationsUpdateWorker(context: Context, workerParams: WorkerParameters) :
    RxVeModuleSectionsWorker(context, workerParams) {
    val contentRepository: Settings = Injector.get().settings()

    override fun processSections(sectionsSingle: Single<List<VEPlaylistSection>>): Single<Any> {
        return sectionsSingle.observeOn(Schedulers.io())
            .flatMap { sections: List<VEPlaylistSection> ->
                // Weight shared by all items mapped from this batch
                val weight = Ref.IntRef()
                // One IntRef is created for each emitted sections list, so all items mapped from
                // that list share and can advance the same weight counter.
                getSapiMediaItemsForRecommendations(sections).observeOn(Schedulers.io())
                    .map(ChannelRecommendationMapper(this, weight))
                    .toList()
            }.map<Any> { contentValuesList: List<ContentValues> ->
                // First, get all existing program IDs from the content provider,
                // and delete them
                val cleanContentResolver = applicationContext.contentResolver
                val channelId = contentRepository.getDefaultChannelId()
                // The channel query parameter limits the query to programs of the default channel.
                val channelUri = TvContractCompat.PreviewPrograms.CONTENT_URI.buildUpon()
                    .appendQueryParameter("channel", channelId.toString())
                    .build()
                // use closes the cursor even if a delete throws. A null cursor skips the deletion
                // step, and the insert still runs.
                cleanContentResolver.query(channelUri, null, null, null, null).use { existingRecommendationsCursor ->
                    if (existingRecommendationsCursor != null) {
                        while (existingRecommendationsCursor.moveToNext()) {
                            val programId: Long = PreviewProgram.fromCursor(existingRecommendationsCursor).toContentValues().getAsLong("_id")
                            applicationContext.contentResolver.delete(
                                ContentUris.withAppendedId(TvContractCompat.PreviewPrograms.CONTENT_URI, programId), null, null
                            )
                        }
                    }
                }
                // An empty list inserts nothing, which leaves the channel empty after the
                // deletions.
                applicationContext.contentResolver.bulkInsert(
                    TvContractCompat.PreviewPrograms.CONTENT_URI,
                    contentValuesList.toTypedArray()
                )
                OathAnalytics.logTelemetryEvent(
                    "rec_posted",
                    mapOf("count" to contentValuesList.size.toString()), false)
                // Unit is emitted as the Single's value once posting and logging are done.
                Unit
            }
    }
}
