/*
 * Posts one on-demand notification described by a JSON-serialized OnDemandNotification passed in
 * the worker's input data. The worker first checks the remote-config switch, then parses the
 * input, then drops the notification if its window has already ended. An optional Glide image load
 * is wrapped in a Single. A failed load falls back to a notification without a large icon. The
 * final map builds and posts the notification, logs an analytics event and adds the ID to the
 * history that OnDemandNotificationScheduler reads, so the same message is not scheduled again.
 */
package com.yahoo.otterdroid.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.work.ListenableWorker
import androidx.work.RxWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics.EventTracker.EventBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.remote.OnDemandNotification
import com.yahoo.otterdroid.recommendations.RecommendationsSetupWorker
import com.yahoo.otterdroid.ui.activity.MainActivity
import io.reactivex.Single
import io.reactivex.functions.Function
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/**
 * Enqueued by OnDemandNotificationScheduler as unique work named after this class's simple name,
 * with the notification JSON under KEY_ON_DEMAND_NOTIFICATION_OBJECT.
 */
class OnDemandNotificationPoster(private val context: Context, workerParams: WorkerParameters):
    RxWorker(context, workerParams) {

    /**
     * Dependencies are fetched from the injector once, when WorkManager constructs the worker.
     */
    private val remoteConfig = Injector.get().remoteConfig()
    private val notificationStore = Injector.get().settings()
    private val notificationManager = Injector.get().notificationManager()
    private val gson = Gson()

    companion object {
        var counter = 0
    }

    override fun createWork(): Single<Result> {
        // Cancelling the unique work by the same name the scheduler enqueues under removes any
        // pending poster. Returning success keeps WorkManager from retrying.
        if(!remoteConfig.shouldShowOnDemandNotification) {
            //Cancelling self
            WorkManager.getInstance(context).cancelUniqueWork(OnDemandNotificationPoster::class.java.simpleName)
            return Single.just(Result.success())
        }

        val onDemandNotificationJson = inputData.getString("KEY_ON_DEMAND_NOTIFICATION_OBJECT")
        // A missing input key yields null here, and Gson also returns null for null input. Both
        // cases are caught by the check below.
        val onDemandNotification = if(onDemandNotificationJson != null) (gson.fromJson(onDemandNotificationJson, OnDemandNotification::class.java)) else null
        if(onDemandNotification == null) {
            PririTraManager.logHandledException(Throwable("OnDemandNotification read from JSON is null"))
            return Single.just(Result.success())
        }

        // The UTC window end is converted to local date-time so it can be compared with
        // LocalDateTime.now(), which is also local.
        val windowEnd = LocalDateTime.ofInstant(Instant.parse(onDemandNotification.windowEndDateTimeUtc), ZoneId.systemDefault())
        val now = LocalDateTime.now()
        // A run that starts after the window closed, for example because WorkManager delayed it,
        // is dropped rather than shown late.
        if(now.isAfter(windowEnd)) {
            PririTraManager.logHandledException(Throwable("OnDemandNotification window end time is in the past."))
            return Single.just(Result.success())
        }

        // A null or blank image URL skips Glide entirely and pairs the notification with a null
        // bitmap.
        val notificationWithBitmap = if(onDemandNotification.imageUrl.isNullOrBlank()) {
            Single.just(Pair<OnDemandNotification, Bitmap?>(onDemandNotification, null))
        }
        else {
            // Used only to identify the request in the load-failure message.
            val tag = "${onDemandNotification.id} (${onDemandNotification.imageUrl})"
            // Loads the notification image; a failed load is turned into a notification without image
            Single.create<Pair<OnDemandNotification, Bitmap?>> { emitter ->
                Glide.with(context)
                    .asBitmap()
                    .load(onDemandNotification.imageUrl)
                    .listener(object : RequestListener<Bitmap> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                            // Returning false leaves Glide's default failure handling in place.
                            // The emitted error is absorbed later by NoBitmapFallback.
                            emitter.onError(e ?: Throwable("Image load failed: $tag"))
                            return false
                        }

                        // The bitmap may be null, which the Pair type allows. A null bitmap just
                        // means no large icon is set.
                        override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            emitter.onSuccess(Pair(onDemandNotification, resource))
                            return false
                        }
                    })
                    .submit()
            }
        }

        // onErrorReturn turns any upstream error into (notification, null), so an image failure
        // still posts a text-only notification.
        val singleResult = notificationWithBitmap.onErrorReturn(NoBitmapFallback(onDemandNotification)).map {
            //Build pending intent
            val notificationIntent = Intent(context, MainActivity::class.java).apply {
                // Marks the launched session as notification-triggered for analytics.
                putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.NOTIFICATION.toString())
                // The intent data is set only when a deeplink URI is present. Otherwise
                // MainActivity opens without a URI.
                val uri = it.first.deeplinkUri?.let { Uri.parse(it) }
                uri?.let {
                    data = uri
                }
            }
            val requestCode = 105
            val pendingIntent = PendingIntent.getActivity(context, requestCode, notificationIntent,0)

            // The channel is created before building, because on Android 8.0 and later a
            // notification posted to a missing channel is not shown.
            RecommendationsSetupWorker.createNotificationChannel(context)
            val notificationBuilder = NotificationCompat.Builder(context, "YAHOO_DEFAULT_NOTIFICATION_CHANNEL_ID")
                .setContentTitle(it.first.title)
                .setContentText(it.first.description)
                .setSmallIcon(R.drawable.ic_otter_notification_banner_yahoo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setTicker(context.getString(R.string.notification_ticker))

            it.second?.let { bitmap ->
                notificationBuilder.setLargeIcon(bitmap)
            }

            val notification = notificationBuilder.build()
            // The fixed ID means a newer on-demand notification replaces any earlier one still in
            // the tray.
            notificationManager.notify(NotificationIDs.ON_DEMAND_NOTIFICATION_ID, notification)

            //Log event
            EventBuilder(
                "on_demand_notif_post",
                EventType.STANDARD,
                EventTrigger.UNCATEGORIZED)
                .apply {
                    addParam("msg_id", it.first.id)
                }
                .apply {
                    addParam("title", it.first.title)
                }
                .apply {
                    addParam("slk", it.first.deeplinkUri)
                }
                .send()

            //Add notification ID to history
            notificationStore.addToOnDemandNotificationHistory(it.first.id)
            // The Unit value is turned into a success Result by SuccessResultMapper.
            Unit
        }.map(SuccessResultMapper)

        return singleResult
    }

    /**
     * Ignores the error and keeps the notification with a null bitmap.
     */
    private class NoBitmapFallback(val notification: OnDemandNotification): Function<Throwable, Pair<OnDemandNotification, Bitmap?>> {
        override fun apply(t: Throwable): Pair<OnDemandNotification, Bitmap?> {
            return Pair(notification, null)
        }
    }

    /**
     * Maps the completed posting step to a success Result.
     */
    object SuccessResultMapper : Function<Unit, ListenableWorker.Result> {
        override fun apply(t: Unit): ListenableWorker.Result {
            return ListenableWorker.Result.success()
        }
    }
}
