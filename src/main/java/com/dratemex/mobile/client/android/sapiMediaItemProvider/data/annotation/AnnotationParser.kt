/*
 * Turns an annotation JSON string into a list of cues. The array stored under the configured
 * annotation type is read, Gson maps each element to a Marker, and each marker becomes a SapiCue.
 * A missing key, or a value that is not an array, yields an empty list.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation

import com.google.gson.Gson
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.Marker
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AnnotationParser(val annotationType: String) : AnnotationParserI
{
    companion object {
        const val TAG = "AnnotationParser"
    }

    @Throws(JSONException::class)
    internal fun getMarkers(jsonObjectArray: JSONArray) : List<Marker>
    {
        val markers = ArrayList<Marker>(jsonObjectArray.length())
        for (i in 0 until jsonObjectArray.length()) {
            val item = jsonObjectArray.getJSONObject(i)
            // Each element is turned back into text so Gson can bind it to Marker.
            markers.add(Gson().fromJson(item.toString(), Marker::class.java))
        }

        return markers
    }

    @Throws(JSONException::class)
    override fun parseAnnotationDataWithAssociatedType(annotationData: String): List<Cue> {
        val root = JSONObject(annotationData)
        root.optJSONArray(annotationType)?.let { json ->
            val markers = getMarkers(json)
            return parseMarkerMetadataAsCues(markers)
        }
        return emptyList()
    }

    internal fun parseMarkerMetadataAsCues(markers: List<Marker>): List<Cue> {
        // The start time fills both startTimeMS and rawStartTimeMS, and the cue index is the
        // marker's position, so the third marker gets cueIndex 2.
        return markers.mapIndexed { index, marker ->
            SapiCue.builder()
                    .type(marker.type)
                    .underlyingType("sapi")
                    .startTimeMS(marker.getStartTimeMs())
                    .rawStartTimeMS(marker.getStartTimeMs())
                    .cueIndex(index)
                    .durationMS(marker.getDurationMs()).build()
        }
    }
}
