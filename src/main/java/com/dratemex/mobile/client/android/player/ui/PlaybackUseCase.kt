/*
 * Names the two playback modes; both notification functions ignore their arguments and return Unit
 * for either mode.
 */
package com.dratemex.mobile.client.android.player.ui

import android.content.Context
import app.notification.NotificationAction

/**
 * What a PlayerView plays: video, or audio with a media notification. This app declares no
 * notification service, so neither use case sends anything.
 */
enum class PlaybackUseCase {
    VIDEO,
    AUDIO;

    fun dispatchNotificationServiceAction(context: Context, action: NotificationAction) = Unit

    fun startNotificationService(context: Context, playerId: String?) = Unit
}
