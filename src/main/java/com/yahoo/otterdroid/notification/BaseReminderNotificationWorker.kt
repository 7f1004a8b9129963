package com.yahoo.otterdroid.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.work.WorkerParameters

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.ReminderNotification
import com.yahoo.otterdroid.recommendations.RecommendationsSetupWorker
import com.yahoo.otterdroid.recommendations.RxVeModuleSectionsWorker
import com.yahoo.otterdroid.ui.activity.MainActivity

import com.quatador.mobile.analytics.OathAnalytics

import io.reactivex.Maybe

import kotlin.Pair

/**
 * Base class for background workers that show reminder notifications.
 */
abstract class BaseReminderNotificationWorker(context: Context, workerParams: WorkerParameters) :
    RxVeModuleSectionsWorker(context, workerParams) {
    val notificationManager = Injector.get().notificationManager()
    val remoteConfig = Injector.get().remoteConfig()
    val appRepository = Injector.get().settings()
    val trendingSectionIds = setOf(
        "trending-sports-news",
        "trending-finance-news",
        "trending-entertainment-news",
        "viral-videos"
    )

    /**
     * Returns the id of the reminder notification.
     */
    abstract val notificationId: Int

    /**
     * Returns the pair of notification texts, loaded with the given context for the unwatched
     * video count and the reminder sequence.
     */
    abstract fun getNotificationText(
        context: Context,
        unwatchedCount: Int,
        sequence: Int
    ): Pair<String, String>

    /**
     * Creates a deep link intent that corresponds to the specified video.
     *
     * @param veVideoMetadata The video that the notification should open with, if any.
     * @param notificationType Passed as the location of the deep link.
     * @return PendingIntent for the desired video.
     */
    fun createContentIntent(
        veVideoMetadata: VEVideoMetadata?,
        notificationType: String
    ): PendingIntent {
        // The intent always opens MainActivity. The deep link data is added only when a video is
        // given, so a null video opens the app with no data URI.
        val intent = Intent(context, MainActivity::class.java)
        veVideoMetadata?.run {
            // A section or entity that is missing still gets an "entity" query parameter, with an
            // empty value.
            val entity = playlistSection?.entity?.id ?: ""
            var builder = Uri.Builder().scheme("yahoo").authority("otter").path("vlc")
            builder = builder.appendQueryParameter("id", videoId)
            builder = builder.appendQueryParameter("type", "vlc")
            builder = builder.appendQueryParameter("loc", notificationType)
            builder = builder.appendQueryParameter("entity", entity)
            intent.data = builder.build()
        }

        // Tags the launch with the NOTIFICATION session trigger type so the analytics session
        // started by this tap is attributed to the notification.
        intent.putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.NOTIFICATION.toString())

        return PendingIntent.getActivity(
            context,
            106,
            intent,
            0
        )
    }

    /**
     * Create the notification object, with the passed in data.
     *
     * @param context Context of the notification
     * @param notificationData data to add to the content of the notification
     * @param image Optional large icon of the notification
     *
     * @return The built notification
     */
    fun buildNotification(
        context: Context,
        notificationData: ReminderNotification,
        image: Bitmap?
    ): Notification {
        // On Android 8+ a notification posted to an unregistered channel is not shown.
        RecommendationsSetupWorker.createNotificationChannel(context)
        val notificationBuilder = NotificationCompat.Builder(context, "YAHOO_DEFAULT_NOTIFICATION_CHANNEL_ID")
        notificationBuilder.setContentTitle(notificationData.title)
        notificationBuilder.setContentText(notificationData.description)
        notificationBuilder.setSmallIcon(R.drawable.ic_otter_notification_banner_yahoo)
        // The large icon is optional. When the image load produced nothing, the notification still
        // shows with only the small icon.
        if (image != null) {
            notificationBuilder.setLargeIcon(image)
        }
        // DEFAULT_ALL together with PRIORITY_HIGH asks for sound, vibration and lights, and makes
        // heads-up display possible on older Android versions.
        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_ALL)
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH)
        // Tapping the notification both fires the deep link intent and dismisses it.
        notificationBuilder.setAutoCancel(true)
        notificationBuilder.setContentIntent(notificationData.deeplinkIntent)
        notificationBuilder.setTicker(context.getString(R.string.notification_ticker))
        return notificationBuilder.build()
    }

    /**
     * Loads a bitmap from [imageUrl], or completes empty if the url is blank.
     */
    fun loadNotificationImage(videoUuid: String, imageUrl: String): Maybe<Bitmap> {
        // A blank url never reaches Glide. The event is logged and the Maybe completes without a
        // value, so callers build the notification without an image.
        if (imageUrl.isBlank()) {
            OathAnalytics.logTelemetryEvent("notif_image_load_empty_url",
                mapOf("video_id" to videoUuid),
                false)
            return Maybe.empty()
        }

        // Each subscription starts a new Glide request, because the load happens inside the create
        // block.
        return Maybe.create<Bitmap> { emitter ->
            val requestListener = object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>,
                    isFirstResource: Boolean
                ): Boolean {
                    OathAnalytics.logTelemetryEvent("notif_image_load_failure",
                        mapOf("video_id" to videoUuid),
                        false)
                    // The emitter may already be disposed if the subscriber gave up, for example
                    // on a timeout upstream, so nothing is emitted then.
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("Bitmap request failed for $imageUrl.", e))
                    }
                    // Returning false lets Glide still pass the failure on to the target.
                    return false
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A success with a null bitmap is turned into an error, so subscribers only
                    // ever receive a non-null Bitmap.
                    if (!emitter.isDisposed) {
                        if (resource != null) {
                            emitter.onSuccess(resource)
                        } else {
                            emitter.onError(Throwable("Bitmap resource was null for $imageUrl."))
                        }
                    }
                    return false
                }
            }

            // The bitmap is decoded at the notification image size from resources rather than at
            // full size. RGB_565 uses 2 bytes per pixel instead of 4.
            val options = RequestOptions()
                .override(
                    context.resources.getDimensionPixelSize(R.dimen.firetv_notification_image_width),
                    context.resources.getDimensionPixelSize(R.dimen.firetv_notification_image_height)
                )
                .fitCenter()
                .format(DecodeFormat.PREFER_RGB_565)
            // The 10000 ms timeout gives the network fetch 10 seconds before onLoadFailed is
            // called.
            with(Glide.with(context).asBitmap().apply(options).timeout(10000)) {
                load(imageUrl)
                listener(requestListener)
                // submit() runs the load off the calling thread. The result arrives only through
                // requestListener.
                submit()
            }
        }
    }

    /**
     * Filter to only trending sections.
     */
    fun filterTrendingSections(sections: List<VEPlaylistSection>): List<VEPlaylistSection> {
        // Only sections whose type appears in trendingSectionIds are kept, and their original
        // order is preserved. An empty input gives an empty list.
        return sections.filter { trendingSectionIds.contains(it.type) }
    }

    /**
     * Collects the videos of all sections, leaving out those for which isUuidValid is true (the
     * ones already watched).
     */
    fun collectPlayableVideos(sections: List<VEPlaylistSection>): List<VEVideoMetadata> {
        return sections.flatMap { it.videos?.filter { !it.isUuidValid }.orEmpty() }
    }
}
