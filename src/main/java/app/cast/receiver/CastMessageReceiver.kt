package app.cast.receiver

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastSession
import com.google.gson.JsonParseException
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import java.io.IOException
import kotlin.KotlinNullPointerException

/**
 * Receives the messages that arrive on the player's cast channel and hands them to [CastDataHelper]
 */
internal class CastMessageReceiver : Cast.MessageReceivedCallback {

    /**
     * One helper serves every message, so listeners added to it keep receiving until reset clears
     * them.
     */
    var dataHelper = CastDataHelper()

    /**
     * The Cast SDK can throw IOException while removing the callback, before the listeners are
     * cleared.
     */
    @Throws(IOException::class)
    fun reset(castSession: CastSession) {
        // Only the callback on this namespace is removed; the receiver can be registered again
        // later on the same session.
        castSession.removeMessageReceivedCallbacks("urn:x-cast:com.valsatec.unifiedplayer")
        dataHelper.clearListeners()
    }

    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        val helper = dataHelper
        // Starts as UnknownType so a parse failure before the type is known still reaches
        // emitException with a defined type.
        var type = CastDataHelper.MessageType.UnknownType
        try {
            val eventType = helper.getEventType(message)
            type = if (eventType == null) {
                CastDataHelper.MessageType.UnknownType
            } else {
                // An event name absent from the map falls back to UnknownType rather than failing.
                CastDataHelper.MessageType.fromString(eventType)
            }
            // the message type with ordinal 4 is reported to the listeners as not understood
            if (type.ordinal != 4) {
                // Every type except ordinal 4 is handed on together with the raw message.
                helper.parseMessage(message, type)
            } else {
                for (listener in helper.customProtocolListeners) {
                    listener.onMessageNotUnderstood(eventType, message)
                }
            }
        } catch (e: JsonParseException) {
            // Malformed JSON is reported instead of escaping into the Cast callback.
            helper.emitException(e, type)
        } catch (e: KotlinNullPointerException) {
            helper.emitException(e, type)
        }
    }
}
