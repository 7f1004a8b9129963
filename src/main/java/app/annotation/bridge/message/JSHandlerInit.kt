/*
 * Init message: method defaults to the INIT name, and the payload bundles the player and
 * annotation context maps, the screen mode name and the annotations as a raw JsonElement.
 */
package app.annotation.bridge.message

import com.google.gson.JsonElement
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerInit(
    val payload: MessagePayloadForInit,
    val method: String = EventMethod.INIT.attributeName
) {
    data class MessagePayloadForInit(
        val playerContext: Map<String, Any>,
        val screenMode: String,
        val annotationContext: Map<String, Any>,
        val annotations: JsonElement
    )
}
