package com.yahoo.otterdroid.notification

/**
 * "Constants" for notifications, declared as "ints" for compatibility with notification IDs.
 */
object NotificationIDs {
    /**
     * Distinct values let each reminder replace only its own earlier notification.
     */
    const val NEW_CONTENT_REMINDER_NOTIFICATION_ID = 843
    const val REVISIT_REMINDER_NOTIFICATION_ID = 842

    const val ON_DEMAND_NOTIFICATION_ID = 880
}
