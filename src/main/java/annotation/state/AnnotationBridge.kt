/*
 * Contract for talking to the annotation web view: one handler for inbound JS messages, plus
 * outbound enter, exit, screen-mode, context and close calls.
 */
package annotation.state

import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

interface AnnotationBridge {
    fun handleJsMessage(json: String)
    fun sendEnterAnnotation(index: Int)
    fun sendExitAnnotation(index: Int)
    fun updateScreenMode(screenModeE: ScreenModeE)
    fun close()
    fun updateAnnotationContext(annotationContext: Map<String, Any>)
}
