/*
 * Exit-annotation message serialized by Gson: method defaults to the EXIT_ANNOTATION name, and the
 * payload carries the annotation type and cue index.
 */
package app.annotation.bridge.message

import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerExitAnnotation(
    val payload: MessagePayloadForExitAnnotation,
    val method: String = EventMethod.EXIT_ANNOTATION.attributeName
) {
    data class MessagePayloadForExitAnnotation(
        val type: String,
        val index: Int
    )
}
