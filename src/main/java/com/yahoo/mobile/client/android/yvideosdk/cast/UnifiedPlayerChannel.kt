/*
 * Carries messages over one custom cast namespace. registerChannel makes this object the session's
 * receive callback, each incoming message goes to CastDataHelper for parsing and delivery to its
 * listeners, and sendMessage writes outgoing strings on the same namespace. unregisterChannel
 * detaches the callback and drops every listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import com.google.android.gms.cast.Cast
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper

import java.io.IOException

class UnifiedPlayerChannel : Cast.MessageReceivedCallback {

    var castDataHelper = CastDataHelper()

    fun addCustomProtocolListener(listener: CastDataHelper.CustomProtocolListener) {
        castDataHelper.addCustomProtocolListener(listener)
    }

    /**
     * The device and namespace are ignored; only the message text is parsed.
     */
    override fun onMessageReceived(castDevice: CastDevice, namespace: String, message: String) {
        castDataHelper.parseCustomMessage(message)
    }

    @Throws(IOException::class)
    fun registerChannel(mCastSession: CastSession) {
        mCastSession.setMessageReceivedCallbacks(UnifiedPlayerChannel.namespace, this)
    }

    fun removeCustomProtocolListener(listener: CastDataHelper.CustomProtocolListener) {
        castDataHelper.removeCustomProtocolListener(listener)
    }

    /**
     * A null session throws NullPointerException naming the unsent message; otherwise the send
     * result is delivered to resultCallback.
     */
    fun sendMessage(session: CastSession?, message: String, resultCallback: ResultCallback<Status>) {
        if (session != null) {
            session.sendMessage(UnifiedPlayerChannel.namespace, message).setResultCallback(resultCallback)
        } else {
            throw NullPointerException("castSession. Cannot send message:$message")
        }
    }

    @Throws(IOException::class)
    fun unregisterChannel(castSession: CastSession) {
        castSession.removeMessageReceivedCallbacks(UnifiedPlayerChannel.namespace)

        // Clearing here means listeners must be added again after the next registerChannel.
        castDataHelper.clearListeners()
    }

    companion object {
        const val namespace = "urn:x-cast:com.valsatec.unifiedplayer"
        private const val TAG = "UnifiedPlayerChannel"
    }
}
