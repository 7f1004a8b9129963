/*
 * Gson model for one event record that maps snake_case JSON keys to fields. Every parameter has a
 * default, so Kotlin emits a no-argument constructor and any absent key keeps 0 or null.
 */
package app.cyvano.data

import com.google.gson.annotations.SerializedName

data class CyvaNoEventData(

    @SerializedName("beam_created")
    var beamCreated:Long = 0L,

    @SerializedName("event_created")
    var eventCreated:Long = 0L,

    @SerializedName("event_meta")
    var eventMetaData: CyvaNoEventMetaData? = null,

    @SerializedName("extra")
    var extra:Double = 0.0,

    @SerializedName("program_date_time")
    var programDataTime:Double = 0.0,

    @SerializedName("segment_ts")
    var segmentTs:Double = 0.0
) {

}
