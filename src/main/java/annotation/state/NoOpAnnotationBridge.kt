/*
 * Bridge whose every method body is empty, so calls through it send nothing to the web view and
 * change no state.
 */
package annotation.state

import com.dratemex.mobile.client.android.analytics.util.ScreenModeE

class NoOpAnnotationBridge(annotationPublisherImpl: AnnotationPublisher) :
    AnnotationBridge {
    override fun handleJsMessage(json: String) {
    }

    override fun sendEnterAnnotation(index: Int) {
    }

    override fun sendExitAnnotation(index: Int) {
    }

    override fun updateScreenMode(screenModeE: ScreenModeE) {
    }

    override fun close() {
    }

    override fun updateAnnotationContext(annotationContext: Map<String, Any>) {
    }
}
