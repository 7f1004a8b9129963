/*
 * Sets up content recommendations: when the device cannot show a home screen preview channel (Fire
 * TV or below Android O), it creates a notification channel and schedules
 * NotificationRecommendationsUpdateWorker; otherwise it finds or creates the app's preview
 * channel, writes its logo and schedules ChannelRecommendationsUpdateWorker. The default channel
 * id and the created flag kept in settings link this worker's runs: a later run sees the flag and
 * only refreshes the logo. writeChannelLogo reads that stored id, so it must run after the id has
 * been saved. Both paths schedule unique periodic work whose interval comes from remote config.
 */
package com.yahoo.otterdroid.recommendations

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.media.tv.TvContract
import android.os.Build

import androidx.appcompat.content.res.AppCompatResources
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.HardwareProfileManager

import java.io.IOException
import java.util.concurrent.TimeUnit

class RecommendationsSetupWorker(val context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    val workManager = WorkManager.getInstance(context)
    private val settings = Injector.get().settings()
    private val remoteConfig = Injector.get().remoteConfig()

    /**
     * Renders the channel logo drawable to a bitmap and writes it as PNG to the logo URI of the
     * stored default channel; if the drawable cannot be loaded, nothing is written.
     */
    private fun writeChannelLogo() {
        // Get the top-level logo and store it for the channel.
        val drawable = AppCompatResources.getDrawable(context, R.drawable.ic_channel_logo)
        drawable?.let {
            val width = it.intrinsicWidth
            val height = it.intrinsicHeight
            var bitmap: Bitmap? = null

            // A BitmapDrawable already holds a bitmap, so its bitmap is taken directly instead of
            // drawing onto a new one.
            if (it is BitmapDrawable) {
                if (width == it.intrinsicWidth && height == it.intrinsicHeight) {
                    bitmap = it.bitmap
                } else {
                    bitmap = Bitmap.createScaledBitmap(it.bitmap, width, height, true)
                }
            } else {
                // This handles saving an icon drawable
                val oldBounds = it.bounds
                val left = oldBounds.left
                val top = oldBounds.top
                val right = oldBounds.right
                val bottom = oldBounds.bottom

                // Other drawables are drawn onto a new ARGB bitmap of their intrinsic size. Their
                // bounds are set to that size only for the draw and then put back, so wherever the
                // drawable is displayed keeps its layout.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                it.setBounds(0, 0, width, height)
                val canvas = Canvas(bitmap)
                it.draw(canvas)
                it.setBounds(left, top, right, bottom)
            }

            // The logo is written to the channel whose id is in settings, so callers must save the
            // default channel id first.
            val uri = TvContract.buildChannelLogoUri(settings.getDefaultChannelId())
            // Logo write failures are swallowed so the worker carries on. use closes the stream
            // even if compress throws.
            try {
                context.contentResolver.openOutputStream(uri).use { outStream ->
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, outStream)
                    outStream?.flush()
                }
            } catch (e: SQLiteException) {
                // do nothing, return gracefully
            } catch (e: IOException) {
            }
            bitmap?.recycle()
        }
    }

    override fun doWork(): Result {

        when {
            // Preview channels are not available here, so recommendations go out as notifications
            // instead.
            HardwareProfileManager.isFireTv(context) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {

                // Without a home screen channel, provide a recurring notification
                // with the relevant content instead

                createNotificationChannel(context)

                // Start the notification worker
                PeriodicWorkRequestBuilder<NotificationRecommendationsUpdateWorker>(
                    remoteConfig.config.getLong(
                        "recommended_content_refresh_hours",
                        6
                    ), TimeUnit.HOURS
                ).build()
                    .run {
                        // REPLACE swaps any schedule under this unique name for the new request on
                        // every run. The interval defaults to 6 hours when remote config has no
                        // value, giving a 6-hour PeriodicWorkRequest.
                        workManager.enqueueUniquePeriodicWork(
                            "Channel::RxRecommendNotificationWorker",
                            ExistingPeriodicWorkPolicy.REPLACE,
                            this
                        )
                    }
            }
            else -> {
                // Create a home screen channel for the app

                val alreadyCreated = settings.isDefaultChannelCreated()

                // When the flag is not set, the provider is searched for a channel already linked
                // to this app's leanback launch intent. Reusing it avoids inserting a second
                // channel.
                if (!alreadyCreated) {
                    // Look up an existing channel for this app's launch intent
                    var existingId: Long? = null
                    val launchIntentForPackage = context.packageManager
                        .getLeanbackLaunchIntentForPackage(context.packageName)
                    val intentUri = launchIntentForPackage?.toUri(Intent.URI_INTENT_SCHEME)
                    val selectUri =
                        TvContractCompat.Channels.CONTENT_URI.buildUpon()
                            .appendQueryParameter(
                                "app_link_intent_uri",
                                intentUri
                            )
                            .build()
                    context.contentResolver.query(
                        selectUri,
                        null, null, null, null
                    ).use { cursor ->
                        if (cursor != null && cursor.moveToFirst()) {
                            // Only the first matching row is used.
                            existingId = Channel.fromCursor(cursor).id
                        }
                    }
                    // existingId is assigned inside a lambda, so Kotlin cannot smart-cast it and
                    // the !! below is needed. An adopted channel gets no logo write and no
                    // browsable request in this run; its logo is written on the next run through
                    // the already-created branch.
                    if (existingId != null) {
                        // Found an existing entry
                        settings.setDefaultChannelId(existingId!!)
                        settings.setDefaultChannelCreated(true)

                    } else {
                        // Create a new channel only if one already doesn't exist
                        val channel =
                            Channel.Builder().apply {
                                setDisplayName(context.getString(R.string.recommendations_notification_channel_name))
                                // TYPE_PREVIEW makes this a home screen preview channel rather
                                // than a program guide channel.
                                setType(TvContractCompat.Channels.TYPE_PREVIEW)
                                setAppLinkIntent(
                                    context.packageManager.getLeanbackLaunchIntentForPackage(
                                        context.packageName
                                    )!!
                                )
                            }.build()

                        // insert returns the new row's URI, and parseId takes the numeric id from
                        // its last segment. A null URI leaves id null, so nothing is saved and the
                        // created flag stays false; the next run then tries again.
                        val id = context.contentResolver.insert(
                            TvContractCompat.Channels.CONTENT_URI,
                            channel.toContentValues()
                        )?.let {
                            ContentUris.parseId(it)
                        }

                        id?.let {
                            // Save it for next time
                            settings.setDefaultChannelId(it)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                // Asks the system to show the new channel on the home screen.
                                TvContractCompat.requestChannelBrowsable(context, it)
                            }
                            // The logo is written only after setDefaultChannelId above, because
                            // writeChannelLogo builds its URI from the saved id. The created flag
                            // is set last.
                            writeChannelLogo()
                            settings.setDefaultChannelCreated(true)
                        }
                    }

                } else {
                    writeChannelLogo() // Just update the logo
                }

                // Kick off the worker that updates the channel
                PeriodicWorkRequestBuilder<ChannelRecommendationsUpdateWorker>(
                    remoteConfig.config.getLong(
                        "recommended_content_refresh_hours",
                        6
                    ), TimeUnit.HOURS
                ).build()
                    .run {
                        workManager.enqueueUniquePeriodicWork(
                            "Channel::RxUpdateDefaultChannelWorker",
                            ExistingPeriodicWorkPolicy.REPLACE,
                            this
                        )
                    }
            }
        }
        // The worker reports success on every path, including when no channel id could be
        // obtained.
        return ListenableWorker.Result.success()
    }

    companion object {
        /**
         * The channel that recommendation, reminder and on-demand notifications are posted to; a
         * notification posted to a channel that does not exist is not shown.
         */
        fun createNotificationChannel(context: Context) {
            // NotificationChannel exists only from Android O. Calling createNotificationChannel
            // again with the same id does not create a duplicate; it updates the name and
            // description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                val name: CharSequence =
                    context.getString(R.string.recommendations_notification_channel_name)
                val description = context.getString(R.string.recommendations_notification_channel_description)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                val channel =
                    NotificationChannel(
                        "YAHOO_DEFAULT_NOTIFICATION_CHANNEL_ID",
                        name,
                        importance
                    )
                channel.description = description
                val notificationManager =
                    context.getSystemService(NotificationManager::class.java) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }
    }
}
