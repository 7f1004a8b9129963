/*
 * Builds a recommendation notification for one media item from its loaded poster bitmap, then
 * wraps it for posting. The deep link has the same shape as the channel preview link, but its
 * index comes from the constructor rather than a shared counter. Unlike curated items, every
 * result carries position 0.
 */
package app.notifications

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.recommendation.app.ContentRecommendation
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import com.yahoo.otterdroid.util.isLive
import io.reactivex.functions.Function
import kotlin.math.abs

class MediaItemNotificationMapper(
    private val worker: NotificationRecommendationsUpdateWorker,
    private val mediaItem: SapiMediaItem,
    private val index: Int,
    private val entityId: String,
    private val context: Context,
    private val shouldNotify: Boolean
) :
    Function<Any, Any> {
    override fun apply(t: Any): Any {
        // Any input other than a Bitmap throws ClassCastException and fails the stream.
        val bitmap = t as Bitmap
        val builder = ContentRecommendation.Builder()
            .setContentImage(bitmap)
            .setContentIntentData(
                1,
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.Builder()
                        .scheme("yahoo")
                        .authority("otter")
                        .path("vlc")
                        .appendQueryParameter("id", mediaItem.mediaItemIdentifier?.id)
                        .appendQueryParameter("index", index.toString())
                        .appendQueryParameter("type", "vlc")
                        .appendQueryParameter("loc", "rec")
                        .appendQueryParameter("entity", entityId)
                        .build()
                ),
                0,
                null
            )
            .setText(mediaItem.metaData.description)
            .setTitle(mediaItem.metaData.title)
            .setBadgeIcon(R.drawable.ic_y_logo)
            .setRunningTime(mediaItem.metaData.duration.toLong())
            .setBackgroundImageUri(mediaItem.metaData.posterUrl)

        // Color and group come from app resources, so every recommendation notification joins the
        // same group.
        val notification = builder.setColor(context.resources.getColor(R.color.yahoo_purple))
            .setGroup(context.getString(R.string.recommendations_notification_channel_name))
            .build()
            .getNotificationObject(context)

        // On Android O and later, the channel is forced through the private mChannelId field. A
        // failure is only logged, and the notification is kept without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val notificationField = notification.javaClass.getDeclaredField("mChannelId")
                notificationField.isAccessible = true
                notificationField.set(notification, "YAHOO_DEFAULT_NOTIFICATION_CHANNEL_ID")
            } catch (e: Exception) {
                PririTraManager.logHandledException(Throwable("Can't set ChannelId", e))
            }
        }

        // When notifying, the worker gets the stream url, whether the item is live, whether it has
        // any captions, and the same index that is used in the deep link.
        if (shouldNotify) {
            NotificationRecommendationsUpdateWorker.applyNotificationExtras(
                worker, notification,
                mediaItem.metaData.description,
                mediaItem.source.streamingUrl,
                mediaItem.isLive(), mediaItem.captions.isNotEmpty(), index
            )
        }

        // The id is the absolute hash of the media item id, or 0 when it is absent, and the title
        // is the item's top-level title rather than the metadata title shown in the notification.
        return NotificationData(
            abs(mediaItem.mediaItemIdentifier?.id?.hashCode() ?: 0),
            mediaItem.title,
            0,
            notification
        )
    }

}
