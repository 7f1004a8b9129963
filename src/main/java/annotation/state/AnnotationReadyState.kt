/*
 * Handles the annotation before it is initialized. The first message from the web view either
 * marks the annotation as done or moves it into AnnotationInitState and calls that state's close()
 * to send the init message. Enter, exit and close calls in this phase drop the publisher to the
 * no-op bridge, screen mode is still stored and forwarded, and context updates are discarded.
 */
package annotation.state

import android.view.View
import app.log.TinyLoggerHub
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDoneEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationReadyEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import app.annotation.bridge.message.UpdateScreenMessage

class AnnotationReadyState(private val annotationPublisherImpl: AnnotationPublisher): AnnotationBridge {

    /**
     * Each of these three calls resets the publisher to the no-op bridge instead of sending
     * anything.
     */
    override fun close() {
        annotationPublisherImpl.resetState()
    }

    override fun sendEnterAnnotation(cueEntryIndex: Int) {
        annotationPublisherImpl.resetState()
    }

    override fun sendExitAnnotation(cueEntryIndex: Int) {
        annotationPublisherImpl.resetState()
    }

    /**
     * Stores the mode on the publisher, so the init message sent later carries the latest mode.
     */
    override fun updateScreenMode(screenMode: ScreenModeE) {
        annotationPublisherImpl.screenMode = screenMode
        val updateScreenMessage = UpdateScreenMessage(UpdateScreenMessage.ScreenPayload(annotationPublisherImpl.screenMode.attributeName))
        annotationPublisherImpl.sendToWebView(updateScreenMessage.toJson())
    }

    override fun updateAnnotationContext(annotationContext : Map<String, Any>) {
        // Context updates are ignored until the annotation is initialized
    }

    override fun handleJsMessage(json: String) {
        try {
            val eventName = annotationPublisherImpl.getMethod(json)

            // Only the exact method "done" takes this branch; any other message, including one
            // without a method, is treated as ready.
            if (eventName?.asString == "done") {
                annotationPublisherImpl.player?.run {
                    annotationPublisherImpl.sapiMediaItem?.let { sapiMediaItem ->
                        sendEvent(
                            VideoAnnotationDoneEvent(
                                sapiMediaItem,
                                SapiBreakItem.builder().build(),
                                annotationPublisherImpl.annotationType,
                                currentPositionMs.toInt()
                            )
                        )
                    }
                }

                // Hides the web view only outside edit mode, the Android flag that is true in
                // layout preview tools.
                if (!annotationPublisherImpl.videoAnnotationWebview.isInEditMode) {
                    annotationPublisherImpl.videoAnnotationWebview.visibility = View.GONE
                }
            } else {

                annotationPublisherImpl.player?.run {
                    annotationPublisherImpl.sapiMediaItem?.let { sapiMediaItem ->
                        sendEvent(
                            VideoAnnotationReadyEvent(
                                sapiMediaItem,
                                SapiBreakItem.builder().build(),
                                annotationPublisherImpl.annotationType,
                                currentPositionMs.toInt()
                            )
                        )
                    }
                }

                // The ready event is sent before the swap, and the new state's close() sends the
                // init message through the publisher right away.
                annotationPublisherImpl.state = AnnotationInitState(annotationPublisherImpl)
                annotationPublisherImpl.state.close()
            }
        } catch (ex: Exception) {
            TinyLoggerHub.log("AnnotationReadyState", "onPostMessage: exception - $ex", ex)
        }
    }
}
