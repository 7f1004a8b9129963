/*
 * Turns a loaded image into a recommendation notification for one curated recommendation, then
 * wraps it with an id and list position for posting. The rx input must be a Bitmap, and the result
 * is always a NotificationData, typed as Any.
 */
package app.notifications

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import androidx.recommendation.app.ContentRecommendation
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.remote.CuratedRecommendation
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.functions.Function
import kotlin.math.abs

class CuratedNotificationMapper(
    private val worker: NotificationRecommendationsUpdateWorker,
    private val recommendation: CuratedRecommendation,
    private val context: Context,
    private val shouldNotify: Boolean
) :
    Function<Any, Any> {
    override fun apply(t: Any): Any {
        // A non-Bitmap input throws ClassCastException, which fails the stream.
        val bitmap = t as Bitmap
        val builder = ContentRecommendation.Builder()
            .setContentImage(bitmap)
            .setContentIntentData(
                1,
                Intent(Intent.ACTION_VIEW, Uri.parse(recommendation.deeplink)),
                0,
                null
            )
            .setText(recommendation.description)
            .setTitle(recommendation.title)
            .setBadgeIcon(R.drawable.ic_y_logo)
            .setRunningTime(recommendation.duration.toLong())
            .setBackgroundImageUri(recommendation.imageUrl)

        val notification = builder.setColor(context.resources.getColor(R.color.yahoo_purple))
            .setGroup(context.getString(R.string.recommendations_notification_channel_name))
            .build()
            .getNotificationObject(context)

        // On Android O and later, the channel id is written straight into the Notification's
        // private mChannelId field by reflection. If the field is missing or can't be set, the
        // exception is logged as handled and the notification is still returned without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                val notificationField = notification.javaClass.getDeclaredField("mChannelId")
                notificationField.isAccessible = true
                notificationField.set(notification, "YAHOO_DEFAULT_NOTIFICATION_CHANNEL_ID")
            } catch (e: Exception) {
                PririTraManager.logHandledException(Throwable("Can't set ChannelId", e))
            }
        }

        // Extras are added only when shouldNotify is set. Curated items pass the image url where
        // media items pass a stream url, with the live and captions flags false and index 0.
        if (shouldNotify) {
            NotificationRecommendationsUpdateWorker.applyNotificationExtras(
                worker, notification,
                recommendation.description,
                recommendation.imageUrl, false, false, 0
            )
        }

        // The id is the absolute hash of the recommendation id, or 0 without one, so
        // recommendations with equal ids share one notification id. The position is kept so the
        // poster can insert the item at that slot.
        return NotificationData(
            abs(recommendation.id?.hashCode() ?: 0),
            recommendation.title,
            recommendation.position,
            notification
        )
    }
}
