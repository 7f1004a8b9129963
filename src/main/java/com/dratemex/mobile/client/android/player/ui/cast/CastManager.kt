/*
 * Keeps the Cast framework state for the player in one singleton: app context, cast context,
 * current session and a session listener. It sends string messages to the receiver app on a fixed
 * custom namespace. sendMessage wraps sendMessageWithCallback and logs a missing session or an I/O
 * failure instead of throwing. endSession ends the current session through the cast context's
 * session manager, but only when a session exists and is connected or connecting. Message sending
 * works only after castSession has been assigned.
 */
package com.dratemex.mobile.client.android.player.ui.cast

import android.content.Context
import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import app.log.TinyLoggerHub
import app.cast.receiver.CastConnectivityListener
import app.cast.receiver.CastMessageReceiver
import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Cast manager class which manages a series of singleton listeners and methods for sending messages between the sender
 * and receiver apps.
 */
object CastManager {
    private val NONE: CastManager? = null

    internal val TAG = "PlayerViewCastManager"
    /**
     * This must be assigned before it is first read, or the read throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var context: Context
    internal var castContext: CastContext? = null
    internal var castSession: CastSession? = null
    internal var sessionListener: SessionManagerListener<CastSession>? = null
    private val messageReceivedCallback: Cast.MessageReceivedCallback
    private val dataHelper: CastMessageReceiver

    // registered cast connectivity listeners
    internal val listeners: MutableSet<CastConnectivityListener> = CopyOnWriteArraySet()
    internal var lastMessage = ""
    internal var lastStatus = ""

    val isSessionCasting: Boolean
        get() = PlaybackStatus.NOTSETUP != PlaybackStatus.ERROR

    fun addCustomProtocolListener(listener: CastDataHelper.CustomProtocolListener?) {
        // The listener must be non-null, because the !! throws before anything is added.
        dataHelper.dataHelper.customProtocolListeners += listener!!
    }

    fun endSession() {
        val sessionManager = castContext?.sessionManager
        // castSession is checked before isSessionActive, whose !! would throw on a null session.
        if (sessionManager != null &&
            castSession != null && isSessionActive() && isSessionCasting
        ) {
            // Passing true asks the framework to stop casting along with the session.
            sessionManager.endCurrentSession(true)
        }
    }

    internal enum class PlaybackStatus {
        NOTSETUP,
        PAUSED,
        PLAYING,
        LOADING,
        LOADED,
        UNLOADING,
        UNLOADED,
        BUFFERING,
        SCRUBBING,
        COMPLETED,
        ERROR,
    }

    /**
     * This needs a non-null castSession. isConnecting is read only when isConnected is false.
     */
    fun isSessionActive(): Boolean = castSession?.isConnected!! || castSession?.isConnecting!!

    fun sendMessage(msg: String) {
        try {
            sendMessageWithCallback(msg, SendResultCallback(msg))
        } catch (e: KotlinNullPointerException) {
            TinyLoggerHub.log(TAG, "Exception while sending message: $msg", e)
        } catch (e: IOException) {
            TinyLoggerHub.log(TAG, "Exception while sending message: $msg", e)
        }
    }

    /**
     * Java callers see NullPointerException declared, and the KotlinNullPointerException thrown
     * below is a subclass of it.
     */
    @Throws(NullPointerException::class, IOException::class)
    fun sendMessageWithCallback(message: String, callback: ResultCallback<Status>) {
        // A missing session fails here with the message text in the error, and sendMessage catches
        // and logs it.
        castSession?: throw KotlinNullPointerException("castSession. Cannot send message:$message")
        // The callback is attached to the pending result and is invoked once the receiver's
        // delivery status is known.
        castSession!!.sendMessage("urn:x-cast:com.valsatec.unifiedplayer", message).setResultCallback(callback)
    }

    private object SilentMessageCallback: Cast.MessageReceivedCallback {
        override fun onMessageReceived(castDevice: CastDevice?, namespace: String?, message: String?) {
            // No-op
        }
    }

    /**
     * Callback for messages sent to the receiver.
     */
    private class SendResultCallback(private val message: String) : ResultCallback<Status> {
        /**
         * This receives the delivery status for the message text captured when this callback was
         * built.
         */
        override fun onResult(result: Status) {
            val statusMessage = "${result}from msg: $message"
            result.isSuccess
        }

    }

    /**
     * Both vals are assigned when the object is first accessed, and incoming messages go to the
     * no-op SilentMessageCallback.
     */
    init {
        dataHelper = CastMessageReceiver()
        messageReceivedCallback = SilentMessageCallback
    }
}
