/*
 * Runs the initialized phase of an annotation shown in a web view. Its close() parses the media
 * item's annotation data, posts an init message to the web view, reports analytics events for web
 * view creation and init, and sends an enter message for any cue reached during the ready phase.
 * After that, enter, exit, screen-mode and context updates are serialized and pushed through the
 * shared AnnotationPublisher, which owns all mutable state. Incoming web view messages either
 * produce a display analytics event or pass control to AnnotationClickHandler, which replaces the
 * publisher's state and receives the same message.
 */
package annotation.state

import app.annotation.bridge.message.EnterAnnotationMessage
import app.annotation.bridge.message.ExitAnnotationMessage
import app.annotation.bridge.message.InitMessage
import app.annotation.bridge.message.UpdateContextMessage
import app.annotation.bridge.message.UpdateScreenMessage
import app.log.TinyLoggerHub
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationDisplayEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationInitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationWebViewCreatedEvent
import com.dratemex.mobile.client.android.analytics.util.ScreenModeE
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.PlayerContextKeys

/**
 * Keeps no fields besides the publisher, so every read and write goes through it and this object
 * can be swapped out without losing data.
 */
class AnnotationInitState(private val annotationPublisherImpl: AnnotationPublisher) : AnnotationBridge {
    /**
     * Mirrors the publisher's value, which is an empty string when there is no media item or no
     * annotation details.
     */
    val annotationType: String
        get() = annotationPublisherImpl.annotationType

    override fun close() {
        // The parsed value replaces annotationDetail only through the safe cast, so non-object
        // JSON becomes null; if parsing throws, the error is only logged and the earlier value,
        // initially an empty JsonObject, is kept.
        try {
            val annotationData =
                annotationPublisherImpl.sapiMediaItem?.videoAnnotationDetails?.annotationData
            annotationPublisherImpl.annotationDetail = JsonParser().parse(annotationData) as? JsonObject
        } catch (e: Exception) {
            TinyLoggerHub.log("AnnotationPublisherImpl", "onInit: failed $e ", e)
        }

        val annotationDetail = annotationPublisherImpl.annotationDetail
        val annotationContext = annotationPublisherImpl.videoAnnotationWebview.annotationPlugin?.extras

        // Both parts are required: the detail comes from the parse above and the context from the
        // web view plugin's extras; if either is null nothing is posted and no events are sent.
        if (annotationDetail != null && annotationContext != null) {
            // The player context map is keyed by PlayerContextKeys attribute names, and the UUID
            // falls back to an empty string when the media item or its identifier is missing.
            val initMessage = InitMessage(
                InitMessage.InitPayload(
                    mapOf(
                        PlayerContextKeys.PLAYER_SESSION_ID.attributeName to annotationPublisherImpl.playerSessionId,
                        PlayerContextKeys.VIDEO_SESSION_ID.attributeName to annotationPublisherImpl.videoSessionId,
                        PlayerContextKeys.UUID.attributeName to (annotationPublisherImpl.sapiMediaItem
                            ?.mediaItemIdentifier?.id
                                ?: "")
                    ),
                    annotationPublisherImpl.screenMode.attributeName,
                    annotationContext,
                    annotationDetail
                )
            )

            // sendToWebView splices this text into a script unchanged, so it must be a valid
            // JavaScript expression, which Gson's JSON output is.
            val jsonString = Gson().toJson(initMessage)
            annotationPublisherImpl.sendToWebView(jsonString)

            // The created event needs only a player, while the init event also needs a media item
            // and carries a default-built break item and the playback position truncated to Int.
            annotationPublisherImpl.player?.sendEvent(VideoAnnotationWebViewCreatedEvent())
            annotationPublisherImpl.player?.run {
                annotationPublisherImpl.sapiMediaItem?.let { sapiMediaItem ->
                    sendEvent(
                        VideoAnnotationInitEvent(
                            annotationPublisherImpl.cueEntryIndex,
                            annotationContext.toString(),
                            sapiMediaItem,
                            SapiBreakItem.builder().build(),
                            annotationPublisherImpl.annotationType,
                            currentPositionMs.toInt()
                        )
                    )
                }
            }

            // The value -1 means no cue index was recorded; any other index is sent as an enter
            // message right after init, so the web view receives it after the init message.
            if (annotationPublisherImpl.videoAnnotationWebview.cueEntryIndexWhenAnnotationIsInReadyState != -1) {
                sendEnterAnnotation(annotationPublisherImpl.videoAnnotationWebview.cueEntryIndexWhenAnnotationIsInReadyState)
            }
        } else {
            val nullOnInitMessage =
                "annotationDetail = $annotationDetail annotationContext = $annotationContext are null on init"
        }
    }

    /**
     * Enter and exit messages carry only the annotation type and cue index and share the same send
     * path.
     */
    override fun sendEnterAnnotation(cueEntryIndex: Int) {
        val enterAnnotationMessage =
            EnterAnnotationMessage(EnterAnnotationMessage.EnterPayload(annotationType, cueEntryIndex))
        val enterAnnotationJson = Gson().toJson(enterAnnotationMessage)
        annotationPublisherImpl.sendToWebView(enterAnnotationJson)
    }

    override fun sendExitAnnotation(cueEntryIndex: Int) {
        val exitAnnotationMessage =
            ExitAnnotationMessage(ExitAnnotationMessage.ExitPayload(annotationType, cueEntryIndex))
        val exitAnnotationJson = Gson().toJson(exitAnnotationMessage)
        annotationPublisherImpl.sendToWebView(exitAnnotationJson)
    }

    /**
     * The publisher's screenMode is stored before sending, so later messages built from the
     * publisher use the new mode.
     */
    override fun updateScreenMode(screenMode: ScreenModeE) {
        annotationPublisherImpl.screenMode = screenMode

        val updateScreenMessage = UpdateScreenMessage(UpdateScreenMessage.ScreenPayload(annotationPublisherImpl.screenMode.attributeName))
        // This message serializes itself through its own toJson, not through Gson as the other
        // messages do.
        val updateScreenJsonMessage = updateScreenMessage.toJson()
        annotationPublisherImpl.sendToWebView(updateScreenJsonMessage)
    }

    /**
     * The given map is sent as is; it is not merged with the context used in the init message.
     */
    override fun updateAnnotationContext(annotationContext: Map<String, Any>) {
        val updateContextMessage = UpdateContextMessage(annotationContext)
        val updateContextMessageJson = Gson().toJson(updateContextMessage)
        annotationPublisherImpl.sendToWebView(updateContextMessageJson)
    }

    /**
     * Malformed JSON raises JsonParseException and a non-object top level raises
     * IllegalStateException from asJsonObject; both are logged and dropped, while other exceptions
     * propagate. A message with no method yields null and takes the else branch.
     */
    override fun handleJsMessage(json: String) {
        try {
            val eventName = annotationPublisherImpl.getMethod(json)

            if (eventName?.asString == EventMethod.UI_UPDATED.attributeName) {
                sendDisplayUpdate(json)
            } else {
                // The state is replaced before the message is forwarded, so later messages sent
                // through the publisher reach the click handler instead of this object.
                annotationPublisherImpl.state = AnnotationClickHandler(annotationPublisherImpl)
                annotationPublisherImpl.state.handleJsMessage(json)
            }
        } catch (ex: JsonParseException) {
            TinyLoggerHub.DEFAULT.log("AnnotationInitState", "failed to parse json data ", ex)
        } catch (ex: IllegalStateException) {
            TinyLoggerHub.DEFAULT.log("AnnotationInitState", "not a json object ", ex)
        }
    }

    /**
     * No event is sent unless both a player and a media item exist. The cue index comes from
     * stateModel, not from the publisher's cueEntryIndex field, and getDisplayParams expects
     * payload.displayed and payload.message.
     */
    fun sendDisplayUpdate(json: String) {
        annotationPublisherImpl.player?.let { player ->
            annotationPublisherImpl.sapiMediaItem?.let { sapiMediaItem ->
                val cueIndex = annotationPublisherImpl.stateModel.cueEntryIndex
                // This reads the position through the publisher again and uses -1 if no player is
                // found, while currentPosition below reads the captured player directly.
                val positionMs = annotationPublisherImpl.player?.currentPositionMs?.toInt() ?: -1
                val displayParams = annotationPublisherImpl.getDisplayParams(json)
                val sapiBreak = SapiBreakItem.builder().build()
                val annotationType = annotationType
                val currentPosition = player.currentPositionMs.toInt()
                val annotationCommonParams = VideoAnnotationCommonParams(
                    annotationType,
                    currentPosition
                )

                player.sendEvent(
                    VideoAnnotationDisplayEvent(
                        cueIndex,
                        positionMs,
                        displayParams,
                        sapiMediaItem,
                        sapiBreak,
                        annotationCommonParams
                    )
                )
            }
        }
    }
}
