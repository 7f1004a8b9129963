/*
 * Contract for turning an annotation data string into cues; implementations may throw
 * JSONException on malformed input.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import org.json.JSONException

interface AnnotationParserI {
    @Throws(JSONException::class)
    fun parseAnnotationDataWithAssociatedType(annotationData: String): List<Cue>?
}
