package com.dratemex.mobile.client.android.player.ui.cast

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.NotificationOptions
import player.ui.controls.StringResources

/**
 * The options for a sender application's receiver connection and session establishment behavior.
 */
class CastOptionsProvider : OptionsProvider {

    /**
     * Builds the cast options with the receiver application id, saved session resume and the
     * reconnection service enabled.
     */
    override fun getCastOptions(context: Context): CastOptions {

        // Default notification settings, attached to the media options below.
        val notificationOptions = NotificationOptions.Builder().build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()

        // The receiver app id comes from a string resource, so each build can target its own
        // receiver.
        return CastOptions.Builder()
            .setReceiverApplicationId(context.getString(StringResources.cast_app_id))
            .setResumeSavedSession(true)
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(mediaOptions)
            .setEnableReconnectionService(true)
            .build()
    }

    /**
     * No additional session providers are used to create Cast sessions.
     */
    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
        // Null means only the default Cast session provider is used.
        return null
    }
}
