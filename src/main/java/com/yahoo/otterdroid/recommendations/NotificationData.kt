/*
 * Pairs a built notification with its id, title and position.
 */
package com.yahoo.otterdroid.recommendations

import android.app.Notification

data class NotificationData(
    val id: Int,
    val title: String?,
    val position: Int = 0,
    var notification: Notification
)
