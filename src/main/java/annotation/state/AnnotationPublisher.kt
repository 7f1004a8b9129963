/*
 * Holds the state shared by the annotation state objects: media item, cue and session data, screen
 * mode, parsed annotation detail and the current AnnotationBridge. State objects move to the next
 * phase by assigning to state; it starts as AnnotationReadyState, and any failure to post to the
 * web view drops it to NoOpAnnotationBridge. The parsing helpers each parse the raw message string
 * again.
 */
package annotation.state

import app.cue.analytics.CueAnalyticsInformation
import app.cymerio.VdmsPlayer
import app.log.TinyLoggerHub
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayParams
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.VideoAnnotationWebview

class AnnotationPublisher(
    val videoAnnotationWebview: VideoAnnotationWebview,
    val annotationHandlerStateFactory: EmptyHolder = EmptyHolder()
) {
    val player: VdmsPlayer?
        get() = videoAnnotationWebview.player

    /**
     * Empty when there is no media item or no annotation details.
     */
    val annotationType: String
        get() = sapiMediaItem?.videoAnnotationDetails?.videoAnnotationType ?: ""

    var sapiMediaItem: SapiMediaItem? = null
    var stateModel = CueAnalyticsInformation()
    var cues: MutableList<Cue> = mutableListOf()
    var cueEntryIndex: Int = -1
    var screenMode: ScreenModeE = ScreenModeE.WINDOWED
    /**
     * Starts in the ready phase; each state object receives this publisher and replaces this field
     * itself.
     */
    var state: AnnotationBridge = AnnotationReadyState(this)
    /**
     * Starts as an empty JSON object until the init parse replaces it.
     */
    var annotationDetail : JsonElement? = JsonObject()
    var playerSessionId: String = ""
    var videoSessionId: String = ""

    fun resetState() {
        state = NoOpAnnotationBridge(this)
    }

    /**
     * The argument is inserted into a script, which stringifies it and posts it to the page window
     * with the '*' target origin. An exception while evaluating drops the publisher to the no-op
     * state.
     */
    fun sendToWebView(dataFromPlayerToAnnotationHandlerString: String) {
        try {
            videoAnnotationWebview.evaluateJavascript(
                "javascript: window.postMessage(JSON.stringify($dataFromPlayerToAnnotationHandlerString), '*')",
                null
            )
        } catch (ex: Exception) {
            TinyLoggerHub.log("AnnotationPublisherImpl", " evaluateJavascriptInWebView: exception - $ex", ex)
            resetState()
        }
    }

   /**
    * Expects a payload object with a boolean displayed and a string message, for example
    * {"payload":{"displayed":true,"message":"m"}} gives (true, "m"); the JSON is parsed twice.
    */
   fun getDisplayParams(json: String): VideoAnnotationDisplayParams {
        val displayed = getPayloadFromPostMessage(json).asJsonObject.get("displayed").asBoolean
        val message = getPayloadFromPostMessage(json).asJsonObject.get("message").asString
        return VideoAnnotationDisplayParams(displayed, message)
    }

    /**
     * Returns null when the method key is absent, and throws IllegalStateException when the
     * top-level JSON is not an object.
     */
    fun getMethod(json: String) : JsonElement? {
        return JsonParser().parse(json).asJsonObject.get("method")
    }

    fun getPayloadFromPostMessage(json: String) : JsonElement {
        return JsonParser().parse(json).asJsonObject.get("payload")
    }
}
