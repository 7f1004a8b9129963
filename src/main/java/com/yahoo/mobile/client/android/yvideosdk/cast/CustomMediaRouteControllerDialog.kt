/*
 * Shows a cast controller dialog with play and pause buttons driven by status replies from the
 * receiver. Building the media view registers a listener with CastManager and queries status; each
 * reply enables the button matching the reported state, and clicks send a command followed by a
 * new query.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.mediarouter.app.MediaRouteControllerDialog

import com.yahoo.mobile.client.android.yvideosdk.R
import com.yahoo.mobile.client.android.yvideosdk.cast.data.CastDataHelper
import app.cast.receiver.status.CastStatus

class CustomMediaRouteControllerDialog : MediaRouteControllerDialog, View.OnClickListener {
    private lateinit var pauseButton: Button
    private lateinit var playButton: Button
    private lateinit var myOwnerActivity: Activity
    var doesPlayButtonRestartVideo = false
    val tag = "CustMediaRteCtrlDialog"

    /**
     * Maps the receiver's playbackState: "playing" leaves only pause enabled, "paused" leaves only
     * play enabled, and "ended" or "error" end the cast session; any other value changes nothing.
     */
    val listener: CastDataHelper.CustomProtocolListener = object: CastDataHelper.CustomProtocolListener {
        override fun onMessage(castStatus: CastStatus) {

            when(castStatus.data.playbackState) {
                "playing" -> enablePauseButton()
                "paused" -> enablePlayButtonForResume()
                "ended" -> {
                    // disconnect cast and close dialog
                    castManagerDisconnect()
                }
                "error" -> {
                    // disconnect cast and close dialog
                    castManagerDisconnect()
                }
                else -> {
                    // Unknown playbackState type.
                }
            }

        }

        override fun onMessageParseException(exception: Exception, messageType: CastDataHelper.MessageType) {
            // Parse failures are ignored here.
        }

    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, themeResId: Int) : super(context, themeResId)

    /**
     * Ends the session through the shared CastManager before closing this dialog.
     */
    internal fun castManagerDisconnect() {
        CastManager.getInstance().disconnect()
        dismiss()
    }

    /**
     * Once a status arrives, exactly one of the two buttons is enabled; both methods also reset
     * doesPlayButtonRestartVideo.
     */
    internal fun enablePauseButton() {
        pauseButton.isEnabled = true
        playButton.isEnabled = false
        doesPlayButtonRestartVideo = false
    }

    internal fun enablePlayButtonForResume() {
        pauseButton.isEnabled = false
        playButton.isEnabled = true
        doesPlayButtonRestartVideo = false
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // The clicked button is disabled at once, and the follow-up queryStatus makes the receiver
        // report its new state, whose reply re-enables a button through the listener.
        if (id == R.id.cast_pause_button) {
            pauseButton.isEnabled = false
            CastManager.getInstance().pauseWithCustomProtocol()
            CastManager.getInstance().queryStatusWithCustomProtocol()
        } else if (id == R.id.cast_play_button) {
            playButton.isEnabled = false
            if (doesPlayButtonRestartVideo) {
                CastManager.getInstance().playWithCustomProtocol()
            } else if (!doesPlayButtonRestartVideo) {
                CastManager.getInstance().playWithCustomProtocol()
            }
            CastManager.getInstance().queryStatusWithCustomProtocol()
        }
    }

    override fun onCreateMediaControlView(savedInstanceState: Bundle?): View? {
        val v = layoutInflater.inflate(R.layout.custom_media_route_controller_dialog, null)
        pauseButton = v.findViewById<View>(R.id.cast_pause_button) as Button
        pauseButton.setOnClickListener(this)
        playButton = v.findViewById<View>(R.id.cast_play_button) as Button
        playButton.setOnClickListener(this)
        myOwnerActivity = ownerActivity
        // Both buttons stay disabled until the first status reply arrives.
        pauseButton.isEnabled = false
        playButton.isEnabled = false

        // Registered before the query below so the listener is in place when the reply comes back.
        CastManager.getInstance().addCustomProtocolListener(listener)

        CastManager.getInstance().queryStatusWithCustomProtocol()

        return v
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Pairs with the registration in onCreateMediaControlView, so CastManager stops calling
        // into this dialog after it leaves the window.
        CastManager.getInstance().removeCustomProtocolListener(listener)
    }
}
