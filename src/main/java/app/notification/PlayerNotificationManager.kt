/*
 * Posts and updates a media-style notification for the current player and turns taps on its
 * buttons back into player calls. Playing and pause-requested telemetry events trigger
 * buildNotification, which picks rewind, play or pause, and fast-forward buttons from the player
 * state, then notifies the system and registers the broadcast receiver on first use. Each button
 * fires a package-scoped broadcast tagged with this manager's instanceId, and NotificationReceiver
 * maps it to play, pause, stop, seekTo or hide. isReceiverRegistered is shared by both paths and
 * marks whether a notification is currently shown. setPlayer must be called with a non-null player
 * before createNotification, because buildNotification dereferences it with !!.
 */
package app.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.MediaSessionCompat
import android.text.Html
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.app.NotificationCompat.MediaStyle
import app.cymerio.VideoPlayer
import app.cymerio.VideoPlayerImpl
import player.ui.controls.DrawableResources
import player.ui.controls.StringResources
import com.dratemex.mobile.client.android.analytics.TelemetryListener
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent
import common.util.math.StdlibUtils
import java.util.Arrays

/**
 * A media notification manager for <strong> audio </strong> playback on a {@link VideoPlayer}.
 */
class PlayerNotificationManager(
    private val context: Context,
    private val channelId: String?,
    private val notificationId: Int,
    private val mediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter,
    private var notificationListener: PlayerNotificationManager.NotificationListener?
) {

    /**
     * An adapter to provide media metadata for the notification.
     */
    interface MediaDescriptionAdapter {
        /**
         * The title, content text and subtext are read on every build and converted from HTML to
         * plain text; null or empty values become empty strings. getBitmap is called only when the
         * build received no bitmap, and whatever it returns, even null, becomes the large icon.
         */
        fun getTitle(player: VideoPlayer): String?
        fun getCurrentContentIntent(player: VideoPlayer): PendingIntent?
        fun getContentText(player: VideoPlayer): String?
        fun getSubText(player: VideoPlayer): String?
        fun getBitmap(player: VideoPlayer, callback: BitmapCallback): Bitmap?
    }

    /**
     * Callback for receiving events from the PlayerNotificationManager.
     */
    interface NotificationListener {
        /**
         * Called after each notify, with ongoing set to the same isOngoing value that was applied
         * to the builder.
         */
        fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean)
        /**
         * dismissedByUser is true only when the dismiss broadcast arrives, and false when the
         * notification is hidden because the player was cleared.
         */
        fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean)
    }

    /**
     * tag holds bitmapRequestCount after its pre-increment, so successive getBitmap requests carry
     * tags 1, 2, 3 and so on.
     */
    inner class BitmapCallback(val tag: Int) {
    }

    /**
     * Rebuilds only on PlayingEvent and PauseRequestedEvent, so that the play/pause button and the
     * ongoing flag follow playback; all other events are ignored.
     */
    private inner class PlayerEventListener : TelemetryListener {

        override fun onEvent(event: TelemetryEvent) {
            if (event is PlayingEvent || event is PauseRequestedEvent) {
                createNotification()
            }
        }
    }

    /**
     * Receives the broadcasts fired by the notification's action and dismiss PendingIntents, and
     * turns each action string into a call on the current player.
     */
    private inner class NotificationReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            // With no player set, every broadcast is dropped. Inside run, unqualified calls such
            // as play() and seekTo() go to the player.
            player?.run {
                // Don't handle events if the notification has been stopped.
                if (!isReceiverRegistered) {
                    return
                }
                val instanceId = intent.getIntExtra(EXTRA_INSTANCE_ID, instanceId)
                // Every manager registers the same action strings, so the instance id is compared
                // to make sure only the manager that posted the tapped notification reacts.
                if (instanceId != this@PlayerNotificationManager.instanceId) {
                    return
                }
                when (intent.action) {
                    // Arrives from a swipe-away through the delete intent, or from the media
                    // style's cancel button.
                    ACTION_DISMISS -> {
                        hideNotification(true)
                    }

                    ACTION_PLAY -> {
                        play()
                    }
                    ACTION_PAUSE -> {
                        pause()
                    }
                    ACTION_STOP -> {
                        stop()
                    }

                    ACTION_REWIND -> {
                        // The target position is clamped at zero. For example, at position 4000
                        // with a 10000 interval the player seeks to 0, and at 25000 it seeks to
                        // 15000. An interval of zero or less ignores the action.
                        if (rewindIntervalMs > 0) {
                            seekTo(
                                StdlibUtils.max(
                                    StdlibUtils.max(
                                        currentPositionMs - rewindIntervalMs,
                                        0L
                                    ), 0L
                                )
                            )
                        }
                    }
                    ACTION_FAST_FORWARD -> {
                        // The target is capped at durationMs and then at zero. For example, at
                        // position 95000 with a 10000 interval and a duration of 100000, the
                        // player seeks to 100000. An interval of zero or less ignores the action.
                        if (fastForwardIntervalMs > 0) {
                            seekTo(
                                StdlibUtils.max(
                                    StdlibUtils.min(
                                        currentPositionMs + fastForwardIntervalMs,
                                        durationMs
                                    ), 0L
                                )
                            )
                        }
                    }
                    else -> {
                        // Do nothing
                    }
                }
            }
        }
    }

    /**
     * The action strings here are used both to build the PendingIntents and to fill the
     * IntentFilter, so the two always agree.
     */
    companion object {

        /**
         * Action which swipe away the notification.
         */
        private const val ACTION_DISMISS =
            "com.dratemex.mobile.client.android.player.dismiss"

        /**
         * Action which will play the media.
         */
        private const val ACTION_PLAY =
            "com.com.dratemex.mobile.client.android.player.play"

        /**
         * Action which will pause the media.
         */
        private const val ACTION_PAUSE =
            "com.dratemex.mobile.client.android.player.pause"

        /**
         * Action which will stop the player.
         */
        private const val ACTION_STOP =
            "com.dratemex.mobile.client.android.player.stop"

        /**
         * Action which will rewind the media;
         */
        private const val ACTION_REWIND =
            "com.dratemex.mobile.client.android.player.rewind"

        /**
         * Action which will fast-forward the media;
         */
        private const val ACTION_FAST_FORWARD =
            "com.dratemex.mobile.client.android.player.ffwd"

        /**
         * Extra key used to attach this manager's instance id to the action intents.
         */
        private const val EXTRA_INSTANCE_ID = "INSTANCE_ID"

        /**
         * The default fast forward and rewind increment, in milliseconds.
         */
        const val DEFAULT_FAST_FORWARD_MS = 10000L
        /**
         * These defaults are the starting rewind and fast-forward intervals; an interval of zero
         * or less removes that button and makes its broadcast a no-op.
         */
        const val DEFAULT_REWIND_MS = 10000L

        /**
         * Shared by every manager in the process and read once per construction to give each
         * manager its own instanceId.
         */
        private var instanceCount: Int = 0

        /**
         * setPackage limits delivery to this app's own package. The request code is the
         * instanceId; intents with different actions still yield separate PendingIntents, and
         * FLAG_UPDATE_CURRENT refreshes the extras of an existing matching one.
         */
        internal fun createBroadcastPendingIntent(
            action: String,
            context: Context,
            instanceId: Int
        ): PendingIntent {

            val intent = Intent(action).setPackage(context.packageName)
            intent.putExtra(EXTRA_INSTANCE_ID, instanceId)

            return PendingIntent.getBroadcast(context, instanceId, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        }
    }

    private val instanceId : Int
    private val mainHandler: Handler
    private val notificationManager: NotificationManagerCompat
    private val playerEventListener: PlayerEventListener

    private val notificationReceiver: NotificationReceiver
    private val intentFilter: IntentFilter
    /**
     * Kept between builds and reused while the list of action buttons stays the same.
     */
    private var notificationBuilder: NotificationCompat.Builder? = null
    /**
     * Filled once in init, so each build looks up the same Action instances.
     */
    private val actionMap = HashMap<String, NotificationCompat.Action>()
    private val dismissPendingIntent: PendingIntent

    private var player: VideoPlayer? = null
    /**
     * Set on the first successful build and cleared by hideNotification. The receiver also reads
     * it to ignore broadcasts after the notification is hidden.
     */
    private var isReceiverRegistered = false
    private var useChronometer = true
    private var smallIconRes = DrawableResources.ic_audio_notification_default

    private var priority = NotificationCompat.PRIORITY_LOW
    private var visibility = NotificationCompat.VISIBILITY_PUBLIC
    private var badgeIconType = NotificationCompat.BADGE_ICON_SMALL

    private var showPlayPause = true
    private var colorized = true
    private var rewindIntervalMs = PlayerNotificationManager.DEFAULT_REWIND_MS
    private var fastForwardIntervalMs = PlayerNotificationManager.DEFAULT_FAST_FORWARD_MS
    private var mediaSessionToken: MediaSessionCompat.Token? = null

    private var defaults = 0
    private var notificationColor = 0
    /**
     * The action list the current builder was created with; buildNotification compares against it
     * to decide whether a new builder is needed.
     */
    private var previousActions: MutableList<NotificationCompat.Action>? = null
    private var bitmapRequestCount: Int = 0

    init {

        // Post-increment: the first manager gets 0, the next 1, and so on.
        instanceId = instanceCount++

        mainHandler = Handler(Looper.getMainLooper())
        notificationManager = NotificationManagerCompat.from(context)
        playerEventListener = PlayerEventListener()
        notificationReceiver = NotificationReceiver()
        intentFilter = IntentFilter()


        // Each button carries a broadcast PendingIntent keyed by its own action string and this
        // instanceId.
        actionMap[PlayerNotificationManager.ACTION_PLAY] = NotificationCompat.Action(
            DrawableResources.ic_play_notification,
            context.getString(StringResources.vdms_play_description),
            createBroadcastPendingIntent(
                PlayerNotificationManager.ACTION_PLAY,
                context, instanceId
            )
        )

        actionMap[PlayerNotificationManager.ACTION_PAUSE] = NotificationCompat.Action(
            DrawableResources.ic_pause_notification,
            context.getString(StringResources.vdms_pause_description),
            createBroadcastPendingIntent(
                PlayerNotificationManager.ACTION_PAUSE,
                context, instanceId
            )
        )


        actionMap[PlayerNotificationManager.ACTION_STOP] = NotificationCompat.Action(
            DrawableResources.ic_stop,
            context.getString(StringResources.vdms_stop_description),
            createBroadcastPendingIntent(
                PlayerNotificationManager.ACTION_STOP,
                context, instanceId
            )
        )


        actionMap[PlayerNotificationManager.ACTION_REWIND] = NotificationCompat.Action(
            DrawableResources.ic_baseline_replay_10_24px,
            context.getString(StringResources.vdms_rewind_description),
            createBroadcastPendingIntent(
                PlayerNotificationManager.ACTION_REWIND,
                context, instanceId
            )
        )


        actionMap[PlayerNotificationManager.ACTION_FAST_FORWARD] = NotificationCompat.Action(
            DrawableResources.ic_baseline_forward_10_24px,
            context.getString(StringResources.vdms_fastforward_description),
            createBroadcastPendingIntent(
                PlayerNotificationManager.ACTION_FAST_FORWARD,
                context, instanceId
            )
        )

        // Registers all five button actions so the receiver gets every button tap.
        for (action in actionMap.keys) {
            intentFilter.addAction(action)
        }

        // Kept out of actionMap so that it never appears as a button; it serves as both the delete
        // intent and the cancel-button intent.
        dismissPendingIntent = PendingIntent.getBroadcast(
            context, instanceId, Intent(ACTION_DISMISS).setPackage(context.packageName)
                .putExtra(EXTRA_INSTANCE_ID, instanceId), PendingIntent.FLAG_UPDATE_CURRENT
        )
        intentFilter.addAction(ACTION_DISMISS)
    }

    /**
     * Sets the player the notification shows and controls, moving the event listener to it. A null
     * player hides the notification and unregisters its receiver.
     */
    fun setPlayer(player: VideoPlayer?) {
        // Passing the same player again returns early, so its listener is not added twice.
        if (this.player === player) {
            return
        }
        // Moves the telemetry listener from the old player to the new one, so events from a
        // replaced player no longer rebuild the notification.
        this.player?.removeTelemetryListener(playerEventListener)
        this.player = player
        player?.addTelemetryListener(playerEventListener)
        if (player == null) {
            // Does nothing unless a notification is currently shown.
            hideNotification(false)
        }
    }

    /**
     * Create a media notification
     */
    fun createNotification(): Notification? {
        // No bitmap is passed, so the adapter's getBitmap supplies the large icon.
        return buildNotification(null)
    }

    /**
     * Build a media notification
     */
    private fun buildNotification(
        bitmap: Bitmap?
    ): Notification? {
        val actionNames: MutableList<String> = ArrayList()

        player!!.run {
            // A null player state counts as not ongoing. Otherwise the notification is ongoing
            // only when the state is initialized or playing, and playWhenReady is set.
            val isOngoing = getPlayerState()?.let {
                val state = it as VideoPlayerImpl.PlayerStateTracker
                (state.isInitialized || state.playing) && getPlayWhenReady()
            } ?: false

            // Seeking is only offered when the content is not live.
            var enableRewind = false
            var enableFastForward = false
            // For live content both seek buttons stay off whatever the intervals are.
            if (!isLive()) {
                enableRewind = rewindIntervalMs > 0
                enableFastForward = fastForwardIntervalMs > 0
            }
            if (enableRewind) {
                actionNames.add(ACTION_REWIND)
            }
            if (showPlayPause) {
                // Shows pause while playing and play otherwise. This casts the player state
                // without the null check used above.
                if ((getPlayerState() as VideoPlayerImpl.PlayerStateTracker).playing) {
                    actionNames.add(ACTION_PAUSE)
                } else {
                    actionNames.add(ACTION_PLAY)
                }
            }

            if (enableFastForward) {
                actionNames.add(ACTION_FAST_FORWARD)
            }

            // Builds the buttons in the order rewind, play or pause, fast-forward, which matches
            // the order of actionNames.
            val actions = ArrayList<NotificationCompat.Action>(actionNames.size)
            for (actionName in actionNames) {
                val action = actionMap[actionName]
                if (action != null) {
                    actions.add(action)
                }
            }

            var builder: NotificationCompat.Builder? = notificationBuilder
            // addAction appends to a builder, so a changed button set needs a fresh builder rather
            // than the old one with extra actions. The lists compare equal when they hold the same
            // sequence of actionMap entries.
            if (builder == null || actions != previousActions) {
                builder = NotificationCompat.Builder(context, channelId!!)
                previousActions = actions
                for (action in actions) {
                    builder!!.addAction(action)
                }
            }

            val mediaStyle = MediaStyle()
            if (mediaSessionToken != null) {
                mediaStyle.setMediaSession(mediaSessionToken)
            }
            val playIndex = actionNames.indexOf(ACTION_PLAY)
            val pauseIndex = actionNames.indexOf(ACTION_PAUSE)
            val compactIndices = IntArray(3)
            var compactIndexCount = 0
            // At most one slot is filled. For example, with buttons [rewind, pause, fast-forward]
            // and playWhenReady true, pauseIndex is 1 and the compact view shows only button 1.
            if (pauseIndex != -1 && getPlayWhenReady()) {
                compactIndices[compactIndexCount++] = pauseIndex
            } else if (playIndex != -1 && !getPlayWhenReady()) {
                compactIndices[compactIndexCount++] = playIndex
            }

            // Trims the array to the filled count, so no unset zero entries reach the compact
            // view.
            mediaStyle.setShowActionsInCompactView(*Arrays.copyOf(compactIndices, compactIndexCount))
            mediaStyle.setCancelButtonIntent(dismissPendingIntent)
            builder!!.setStyle(mediaStyle)

            builder!!.setDeleteIntent(dismissPendingIntent)
            builder.setBadgeIconType(badgeIconType)
            builder.setOngoing(isOngoing)
            builder.setColor(notificationColor)
            builder.setColorized(colorized)
            builder.setSmallIcon(smallIconRes)
            builder.setVisibility(visibility)
            builder.setPriority(priority)
            builder.setDefaults(defaults)
            // Setting when to now minus the position makes the chronometer start at the current
            // playback time; at 30000 ms it shows 0:30 and counts up. It is used only on API 26
            // and above, and only for non-live content that is set to play.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && useChronometer && !isLive() && getPlayWhenReady()) {
                builder.setWhen(System.currentTimeMillis() - currentPositionMs)
                builder.setShowWhen(true)
                builder.setUsesChronometer(true)
            } else {
                builder.setShowWhen(false)
                builder.setUsesChronometer(false)
            }

            var titleStr = this@PlayerNotificationManager.mediaDescriptionAdapter.getTitle(this)
            // Markup is removed so that only plain text reaches the notification; the flagged
            // fromHtml overload is used from API 24 on.
            titleStr = if (TextUtils.isEmpty(titleStr)) "" else if (Build.VERSION.SDK_INT >= 24
            ) Html.fromHtml(titleStr, Html.FROM_HTML_MODE_LEGACY).toString()
            else Html.fromHtml(titleStr).toString()
            builder.setContentTitle(titleStr)

            var contentTextStr = this@PlayerNotificationManager.mediaDescriptionAdapter.getContentText(this)
            contentTextStr =
                if (TextUtils.isEmpty(contentTextStr)) "" else
                    if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(
                            contentTextStr,
                            Html.FROM_HTML_MODE_LEGACY
                        ).toString()
                    else Html.fromHtml(contentTextStr).toString()
            builder.setContentText(contentTextStr)

            var subTextStr  = this@PlayerNotificationManager.mediaDescriptionAdapter.getSubText(this)
            subTextStr = if (TextUtils.isEmpty(subTextStr)) "" else
                if (Build.VERSION.SDK_INT >= 24) Html.fromHtml(
                        subTextStr,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                else Html.fromHtml(subTextStr).toString()
            builder.setSubText(subTextStr)

            var largeIcon: Bitmap?
            largeIcon = bitmap
            // A bitmap passed in by the caller takes precedence; otherwise the adapter is asked,
            // with a fresh callback tag.
            if (largeIcon == null) {
                largeIcon =
                        this@PlayerNotificationManager.mediaDescriptionAdapter.getBitmap(
                            this,
                            BitmapCallback(++bitmapRequestCount)
                        )
            }
            builder.setLargeIcon(largeIcon)
            builder.setContentIntent(
                this@PlayerNotificationManager.mediaDescriptionAdapter.getCurrentContentIntent(
                    this
                )
            )

            notificationBuilder = builder
            if (notificationBuilder == null) {
                hideNotification(false)
                return null
            }
            // The notification is posted under the fixed notificationId, so each build replaces
            // the previous one.
            val notification = notificationBuilder!!.build()
            notificationManager.notify(notificationId, notification)

            // Registers the receiver only once per shown notification; hideNotification clears the
            // flag so a later build registers it again.
            if (!isReceiverRegistered) {
                isReceiverRegistered = true
                context.registerReceiver(notificationReceiver, intentFilter)
            }

            notificationListener?.onNotificationPosted(notificationId, notification, isOngoing)

            return notification
        }
    }

    /**
     * Hides notification
     */
    private fun hideNotification(dismissedByUser: Boolean) {
        // The flag guard keeps cancel, unregister and the listener callback from running more than
        // once; calling unregisterReceiver on a receiver that is not registered throws
        // IllegalArgumentException.
        if (isReceiverRegistered) {
            isReceiverRegistered = false
            notificationManager.cancel(notificationId)
            context.unregisterReceiver(notificationReceiver)
            notificationListener?.onNotificationCancelled(notificationId, dismissedByUser)
        }
    }
}
