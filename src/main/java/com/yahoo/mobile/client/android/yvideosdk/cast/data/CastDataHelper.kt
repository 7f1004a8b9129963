/*
 * Turns JSON messages received over a cast channel into typed payloads and sends them out to
 * registered listeners. parseCustomMessage first reads the event field to choose a MessageType. An
 * absent or unlisted event goes to onMessageNotUnderstood; every other event goes through
 * parseMessage, which deserializes the JSON into that type's class and hands the result to
 * emitMessage to dispatch by runtime class. An exception along the way, including a null parse
 * result or an unmatched class, reaches listeners through onMessageParseException with the
 * MessageType known at that point.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast.data

import com.google.gson.Gson
import app.cast.receiver.event.CastEventType
import app.cast.receiver.playbackcomplete.CastPlaybackComplete
import app.cast.receiver.status.CastStatus
import app.cast.receiver.progress.CastPlaybackProgress
import java.util.concurrent.CopyOnWriteArrayList

class CastDataHelper {

    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot; listeners added or removed inside
     * a callback affect only later messages.
     */
    val customProtocolListeners: CopyOnWriteArrayList<CustomProtocolListener> =
        CopyOnWriteArrayList<CustomProtocolListener>()

    /**
     * Every callback has an empty default body, so an implementation overrides only the ones it
     * needs; the three onMessage overloads are chosen at compile time by payload type.
     */
    interface CustomProtocolListener {
        fun onMessage(message: CastPlaybackComplete) {

        }
        fun onMessage(message: CastStatus) {

        }
        fun onMessage(message: CastPlaybackProgress) {

        }
        fun onMessageNotUnderstood(eventType: String?, jsonString: String) {

        }
        fun onMessageParseException(exception: Exception, messageType: MessageType) {

        }
    }


    internal fun emitException(e: Exception, messageType: MessageType) {
        for (listener in customProtocolListeners) {
            listener.onMessageParseException(e, messageType)
        }
    }

    /**
     * The smart cast in each branch selects the matching onMessage overload. Anything else, such
     * as the untyped map Gson builds for CastErrorType, whose class is Any, is reported as a parse
     * exception instead.
     */
    private fun emitMessage(any: Any, messageType: MessageType) {
        if (any is CastPlaybackComplete) {
            for (listener in customProtocolListeners) {
                listener.onMessage(any)
            }
        } else if (any is CastStatus) {
            for (listener in customProtocolListeners) {
                listener.onMessage(any)
            }
        } else if (any is CastPlaybackProgress) {
            for (listener in customProtocolListeners) {
                listener.onMessage(any)
            }
        } else {
            emitException(
                IllegalStateException("Perhaps add new smartcast to emitMessage()? Unknown message type: $any"),
                messageType
            )
        }
    }

    private fun emitMessageNotUnderstood(eventType: String?, customMessageJson: String) {
        for (listener in customProtocolListeners) {
            listener.onMessageNotUnderstood(eventType, customMessageJson)
        }
    }


    /**
     * Maps each wire event name to the class its JSON is deserialized into.
     */
    enum class MessageType(val type: String, val classDef: Class<*>) {
        CastErrorType("cast-error", Any::class.java),
        CastPlaybackCompleteType("cast-playback-complete", CastPlaybackComplete::class.java),
        CastPlaybackProgressType("cast-playback-progress", CastPlaybackProgress::class.java),
        CastStatusType("query-status-res", CastStatus::class.java),
        UnknownType("", Any::class.java);

        companion object {
            /**
             * Lookup keyed by event name, e.g. "cast-playback-progress" resolves to
             * CastPlaybackProgressType, while null or "foo" resolves to UnknownType.
             */
            private val map = values().associateBy(MessageType::type)
            fun fromString(type: String?): MessageType =
                type?.let { map[it] } ?: UnknownType
        }

    }

    internal fun getEventType(message: String): String? {
        val castEvent: CastEventType? = Gson().fromJson(message, CastEventType::class.java)
        return castEvent?.event
    }

    internal fun parseMessage(customMessageJson: String, messageType: MessageType) {
        try {
            val gson = Gson()
            val classDef: Class<*> = messageType.classDef
            val typedValue: Any? = gson.fromJson(customMessageJson, classDef)
            if (typedValue != null) {
                emitMessage(typedValue, messageType)
            } else {
                // Turning a null parse result into an exception routes it to
                // onMessageParseException instead of dropping the message without notice.
                throw NullPointerException("null result parsing: $customMessageJson")
            }
        } catch (e: Exception) {
            emitException(
                e,
                messageType
            )
        }
    }

    fun addCustomProtocolListener(customProtocolListener: CustomProtocolListener) {
        customProtocolListeners.add(customProtocolListener)
    }

    fun removeCustomProtocolListener(customProtocollListener: CustomProtocolListener) {
        customProtocolListeners.remove(customProtocollListener)
    }

    fun clearListeners() {
        customProtocolListeners.clear()
    }

    fun parseCustomMessage(jsonString: String) {
        // Declared before the try so the catch can still report UnknownType when reading the event
        // field itself throws, e.g. on malformed JSON.
        var messageType = MessageType.UnknownType
        try {
            val eventType = getEventType(jsonString)
            messageType = MessageType.fromString(eventType)
            when (messageType) {
                MessageType.UnknownType -> emitMessageNotUnderstood(
                    eventType,
                    jsonString
                )
                else -> parseMessage(jsonString, messageType)
            }
        } catch (e: Exception) {
            emitException(e, messageType)
        }
    }


}
