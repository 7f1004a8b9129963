package com.yahoo.otterdroid.model.local

import android.app.PendingIntent

/**
 * Data model for reminder notification
 */
data class ReminderNotification(
    val title: String,
    val description: String,
    val deeplinkIntent: PendingIntent,
    val videoUuid: String,
    val unwatchedCount: Int,
    val imageUrl: String
)
