/*
 * Enter-annotation message serialized by Gson: method defaults to the ENTER_ANNOTATION name, and
 * the payload carries the annotation type and cue index.
 */
package app.annotation.bridge.message

import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerEnterAnnotation(
    val payload: MessagePayloadForEnterAnnotation,
    val method: String = EventMethod.ENTER_ANNOTATION.attributeName
) {
    data class MessagePayloadForEnterAnnotation(
        val type: String,
        val index: Int
    )
}
