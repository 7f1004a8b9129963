/*
 * Delivers a loaded poster to the notification only if the callback's tag still equals the
 * manager's bitmap request count and its receiver is registered, so a poster from an outdated
 * request is dropped.
 */
package app.notification

import android.graphics.Bitmap
import app.runnable.SafeRunnable

class PosterUpdateTask(
        private val owner: PlayerNotificationManager.BitmapCallback,
        private val bitmap: Bitmap
) : SafeRunnable() {
    override fun safeRun() {
        val tag = owner.tag
        val notificationManager = owner.playerNotificationManager
        if (tag == notificationManager.bitmapRequestCount && notificationManager.isReceiverRegistered) {
            notificationManager.buildNotification(bitmap)
        }
    }
}
