/*
 * Lists annotation lifecycle event methods, each tied to the camel-case name held in
 * attributeName.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.annotationEnum

enum class EventMethod(val attributeName: String) {
    INIT("init"),
    UPDATE_SCREEN ("updateScreen"),
    UPDATE_ANNOTATION_CONTEXT ("updateAnnotationContext"),
    ENTER_ANNOTATION ("enterAnnotation"),
    EXIT_ANNOTATION ("exitAnnotation"),
    UI_UPDATED("uiUpdated"),
}
