/*
 * Screen-mode message carrying only the mode name; unlike the other messages it serializes itself
 * through toJson, which builds a new Gson on each call.
 */
package app.annotation.bridge.message

import com.google.gson.Gson
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum.EventMethod

data class JSHandlerUpdateScreen(
    val payload: MessagePayloadForUpdateScreen,
    val method: String = EventMethod.UPDATE_SCREEN.attributeName
) {
    data class MessagePayloadForUpdateScreen(
        val mode: String
    )

    fun toJson(): String {
        var gson = Gson()
        return gson.toJson(this)
    }
}
