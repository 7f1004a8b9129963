/*
 * Models notification commands as a sealed set. Each subclass builds a fresh Intent carrying one
 * action string. Only the show command also attaches a bundle with the player name and icon id, so
 * a receiver should read extras only for that action.
 */
package app.notification

import android.content.Intent
import androidx.core.os.bundleOf

sealed class NotificationAction {
    object PauseAction : NotificationAction() {
        override fun toIntent(): Intent {
            return Intent().apply {
                action = "PAUSE_NOTIFICATION"
            }
        }
    }

    object StopAction : NotificationAction() {
        override fun toIntent(): Intent {
            return Intent().apply {
                action = "STOP_SERVICE"
            }
        }
    }

    /**
     * Unlike the singleton objects, each show request carries its own player name and icon
     * resource id, so a new instance is needed for each request.
     */
    class ShowAction(
        val currentPlayer: String,
        val notificationIcon: Int
    ) : NotificationAction() {
        override fun toIntent(): Intent {
            return Intent().apply {
                putExtra(
                    "NOTIFICATION_BUNDLE",
                    bundleOf(
                        "CURRENT_PLAYER" to currentPlayer,
                        "NOTIFICATION_ICON" to notificationIcon
                    )
                )
                action = "SHOW_NOTIFICATION"
            }
        }
    }

    object HideAction : NotificationAction() {
        override fun toIntent(): Intent {
            return Intent().apply {
                action = "REMOVE_NOTIFICATION"
            }
        }
    }

    /**
     * Converts the action into appropriate intent
     *
     * @return Intent
     */
    abstract fun toIntent(): Intent
}
