/*
 * Context-update message whose payload is the context map itself, under the
 * UPDATE_ANNOTATION_CONTEXT method name.
 */
package app.annotation.bridge.message

import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerUpdateContext(
    val payload: Map<String, Any>,
    val method: String = EventMethod.UPDATE_ANNOTATION_CONTEXT.attributeName
)
