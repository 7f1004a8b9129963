/*
 * Data class pairing an annotation-displayed flag with its display message text.
 */
package com.dratemex.mobile.client.android.analytics.events.player

data class VideoAnnotationDisplayParams(
        val annotationDisplayed: Boolean,
        val annotationDisplayMessage: String)
