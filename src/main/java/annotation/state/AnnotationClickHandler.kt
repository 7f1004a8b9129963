/*
 * Implements the bridge by turning outbound calls into Gson-serialized messages for the
 * publisher's sendToWebView, and by parsing inbound JSON from the web view. handleJsMessage first
 * asks the publisher for the message's method. A UI update goes to handleUiUpdated, which only
 * tracks a display event. Anything else goes to parseAction, which records action and openUrl and
 * may track a click event. The stored action then picks the outcome: open the URL in a full-screen
 * web view activity, force landscape and fullscreen, or hide the web view and detach its player
 * listeners. The publisher supplies the player, the web view, state and tracking.
 */
package annotation.state

import android.content.pm.ActivityInfo
import app.annotation.bridge.message.JSHandlerEnterAnnotation
import app.annotation.bridge.message.JSHandlerExitAnnotation
import app.annotation.bridge.message.JSHandlerUpdateContext
import app.annotation.bridge.message.JSHandlerUpdateScreen
import app.log.TinyLoggerHub
import com.google.common.base.Predicates
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationClickEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.ClickActionsE
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview.FullScreenWebViewActivity
import java.io.StringReader

/**
 * Keeps openUrl from the last parsed message; action is cleared for each message, so a message
 * that fails to parse, or a UI update, triggers no action.
 */
class AnnotationClickHandler(private val annotationPublisherImpl: AnnotationPublisher) :
    AnnotationBridge {
    private val gson = Gson()
    /**
     * Compared against ClickActionsE attribute names after parsing; parseAction sets it to "no
     * action" when the payload has no action key.
     */
    private var action = ""
    /**
     * Written by parseAction only when extractData returns something other than "{}", and read as
     * the extra for the full-screen web view.
     */
    private var openUrl = ""
    /**
     * Returns the publisher's annotation type, read anew on each access, and fills the type field
     * of enter, exit and display messages.
     */
    val screenMode: String
        get() = annotationPublisherImpl.getAnnotationType()

    /**
     * Sends an enter message for the cue at index, tagged with the current annotation type; the
     * method field keeps its ENTER_ANNOTATION default.
     */
    override fun sendEnterAnnotation(index: Int) {
        val message = JSHandlerEnterAnnotation(
            payload = JSHandlerEnterAnnotation.MessagePayloadForEnterAnnotation(
                type = screenMode,
                index = index
            )
        )
        annotationPublisherImpl.sendToWebView(Gson().toJson(message))
    }

    /**
     * Same as sendEnterAnnotation but with the EXIT_ANNOTATION method name.
     */
    override fun sendExitAnnotation(index: Int) {
        val message = JSHandlerExitAnnotation(
            payload = JSHandlerExitAnnotation.MessagePayloadForExitAnnotation(
                type = screenMode,
                index = index
            )
        )
        annotationPublisherImpl.sendToWebView(Gson().toJson(message))
    }

    override fun updateScreenMode(screenModeE: ScreenModeE) {
        // The publisher is updated first, so the outgoing mode is whatever the publisher stores
        // and reports back through getScreenMode.
        annotationPublisherImpl.setScreenMode(screenModeE)
        val message = JSHandlerUpdateScreen(
            payload = JSHandlerUpdateScreen.MessagePayloadForUpdateScreen(
                mode = annotationPublisherImpl.getScreenMode().attributeName
            )
        )
        annotationPublisherImpl.sendToWebView(message.toJson())
    }

    /**
     * Only the publisher's state is reset; this handler's action and openUrl fields keep their
     * values.
     */
    override fun close() {
        annotationPublisherImpl.resetState()
    }

    override fun updateAnnotationContext(annotationContext: Map<String, Any>) {
        // The context map goes out as the payload unchanged, so its keys reach the web view as
        // they are.
        val message = JSHandlerUpdateContext(
            payload = annotationContext
        )
        annotationPublisherImpl.sendToWebView(Gson().toJson(message))
    }

    override fun handleJsMessage(json: String) {
        action = ""
        try {
            val jsonObject = annotationPublisherImpl.getMethod(json)
            // getMethod may return null, and a null never equals the UI_UPDATED name, so such
            // messages fall through to parseAction.
            if (jsonObject?.asString == EventMethod.UI_UPDATED.getAttributeName()) {
                handleUiUpdated(json)
            } else {
                parseAction(json)
            }
        } catch (e: Exception) {
            action = ""
            // Parse errors and wrong element shapes are dropped silently; any other exception is
            // logged with its stack trace.
            when (e) {
                is JsonParseException, is IllegalStateException -> {
                }
                else -> {
                    TinyLoggerHub.log("ClickableState", "unknown exception: $e ", e)
                }
            }
        }

        // Acts only on this message's action; none is left after a caught exception.
        when (action) {
            ClickActionsE.OPEN_URL.getAttributeName() -> {
                val parentRef = annotationPublisherImpl.videoAnnotationWebview.context
                // The publisher is passed through a static field on the activity, so it is set
                // before startActivity; the URL travels as an intent extra.
                android.content.Intent(
                    annotationPublisherImpl.videoAnnotationWebview.context,
                    FullScreenWebViewActivity::class.java
                ).also { fullscreenWebViewIntent ->
                    fullscreenWebViewIntent.putExtra("link to open in this view", openUrl)
                    FullScreenWebViewActivity.annotationPublisher = annotationPublisherImpl
                    parentRef.startActivity(fullscreenWebViewIntent)
                }
            }
            ClickActionsE.FULLSCREEN_LANDSCAPE.getAttributeName() -> {
                val activity = Predicates.F1(annotationPublisherImpl.videoAnnotationWebview.context)
                // Runs only when the call above gives a non-null result. It then requests
                // landscape, tracks a web-view-created event and switches the publisher's state to
                // FULLSCREEN.
                activity?.run {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    annotationPublisherImpl.trackEvent(VideoAnnotationWebViewCreatedEvent())
                    annotationPublisherImpl.getState().updateScreenMode(ScreenModeE.FULLSCREEN)
                }
            }
            ClickActionsE.DONE.getAttributeName() -> {
                if (annotationPublisherImpl.videoAnnotationWebview.isInEditMode) { // true only during Preview
                    // Returning here leaves the view visible and its listeners attached.
                    return
                }
                // Hiding the view and removing the cue and telemetry listeners stops further
                // player callbacks to it; with a null player only the hiding happens.
                annotationPublisherImpl.videoAnnotationWebview.visibility = android.view.View.GONE
                annotationPublisherImpl.player?.removeCueListener(
                    annotationPublisherImpl.videoAnnotationWebview.cueListener
                )
                annotationPublisherImpl.player?.removeTelemetryListener(
                    annotationPublisherImpl.videoAnnotationWebview.telemetryListener
                )
            }
        }
    }

    /**
     * Returns the payload's data field as a string, or "{}" when the field is absent or is an
     * empty JSON object. Example: {"data":"abc"} gives abc without quotes, {"data":{}} gives "{}",
     * and a payload without data gives "{}".
     */
    fun extractData(element: JsonElement): String {
        val str: JsonElement? = element.asJsonObject.get("data")
        // toString gives the JSON text, so an empty object compares equal to "{}" before asString
        // is ever called on it.
        val dataString: String = str?.toString() ?: "{}"
        return if (dataString == "{}") {
            "{}"
        } else {
            element.asJsonObject.get("data")?.asString ?: "{}"
        }
    }

    /**
     * Reads payload.action into action. Only when data is present does it store that data in
     * openUrl and, if both a player and a media item exist, track a click event with the cue
     * index, action, URL, current break and position.
     */
    fun parseAction(json: String) {
        val element = JsonParser().parse(StringReader(json))
        val payload = element.asJsonObject.get("payload")
        action = payload.asJsonObject.get("action")?.asString ?: "no action"

        if (extractData(payload) != "{}") {
            openUrl = extractData(payload)

            annotationPublisherImpl.player?.let { player ->
                annotationPublisherImpl.getSapiMediaItem()?.let { media ->
                    val index: Int = annotationPublisherImpl.getStateModel().getCueEntryIndex()
                    // With no current break, a SapiBreakItem from an empty builder is used.
                    val breakItem = annotationPublisherImpl.player?.getCurrentBreak() ?: SapiBreakItem.builder().build()
                    val actionName = action
                    val linkOpenedUrl = openUrl
                    val type = annotationPublisherImpl.getAnnotationType()
                    val timeMs = player.currentPositionMs.toInt()

                    val annotationCommonParams = VideoAnnotationCommonParams(type, timeMs)
                    player.trackEvent(
                        VideoAnnotationClickEvent(
                            index,
                            actionName,
                            linkOpenedUrl,
                            media,
                            breakItem,
                            annotationCommonParams
                        )
                    )
                }
            }
        }
    }

    /**
     * Tracks a display event for the current cue when a player and a media item exist. The display
     * params come from the publisher parsing the same JSON, and the break slot always gets a
     * SapiBreakItem from an empty builder, whereas parseAction uses the current break.
     */
    fun handleUiUpdated(json: String) {
        annotationPublisherImpl.player?.let { player ->
            annotationPublisherImpl.getSapiMediaItem()?.let { media ->
                val index: Int = annotationPublisherImpl.getStateModel().getCueEntryIndex()

                // Re-reads the publisher's player, falling back to -1 if it is null at that
                // moment; timeMs below reads the captured player instead.
                val mediaTimeMs =
                    annotationPublisherImpl.player?.currentPositionMs?.toInt() ?: -1
                val displayParams = annotationPublisherImpl.getDisplayParams(json)
                val videoAdTrackingParams = SapiBreakItem.builder().build()
                val type = screenMode

                val timeMs = player.currentPositionMs.toInt()

                val annotationCommonParams = VideoAnnotationCommonParams(type, timeMs)
                player.trackEvent(
                    VideoAnnotationDisplayEvent(
                        index,
                        mediaTimeMs,
                        displayParams,
                        media,
                        videoAdTrackingParams,
                        annotationCommonParams
                    )
                )
            }
        }
    }
}
