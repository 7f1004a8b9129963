package app.notification.newcontent

import android.graphics.Bitmap

import com.yahoo.otterdroid.model.local.ReminderNotification

import io.reactivex.functions.Function

/**
 * Wraps the [notification] in a pair along with a Bitmap
 * [notification] The notification that needs to be wrapped
 */
class BitmapToPairMapper(private val notification: ReminderNotification) : Function<Bitmap, Pair<ReminderNotification, Bitmap?>> {

  /**
   * Pairs the fetched image with the notification captured at construction, so one mapper instance
   * serves a single notification.
   */
  override fun apply(bitmap: Bitmap): Pair<ReminderNotification, Bitmap?> {
    return Pair(notification, bitmap)
  }
}
