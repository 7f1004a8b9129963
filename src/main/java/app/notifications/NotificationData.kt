/*
 * Holds one notification with its posting id, title and list position.
 */
package app.notifications

import android.app.Notification

data class NotificationData(
    val id: Int,
    val title: String?,
    val position: Int,
    var notification: Notification
)
