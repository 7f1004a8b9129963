/*
 * Holds optional instrumentation fields for a media item request and flattens them into a Parcel
 * and back. writeToParcel and the creator must agree on one layout: the six strings in declaration
 * order, then the customAnalytics entry count, then each key followed by its value.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcel
import android.os.Parcelable

data class SapiMediaItemInstrumentationSpec(
    val paId: String?,
    val playlistSection: String?,
    val playlistUuid: String?,
    val requestId: String?,
    val roomId: String?,
    val videoReqType: String?,
    val customAnalytics: Map<String, String>
) : Parcelable {

    /**
     * The no-arg form leaves every string field null and customAnalytics empty.
     */
    constructor() : this(null, null, null, null, null, null, emptyMap())

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(paId)
        dest.writeString(playlistSection)
        dest.writeString(playlistUuid)
        dest.writeString(requestId)
        dest.writeString(roomId)
        dest.writeString(videoReqType)
        // The count goes first so the reader knows how many pairs follow; for a map of "a" to "b"
        // this writes 1, "a", "b".
        dest.writeInt(customAnalytics.size)
        for ((k, v) in customAnalytics) {
            dest.writeString(k)
            dest.writeString(v)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SapiMediaItemInstrumentationSpec> =
            SapiMediaItemInstrumentationCreator()

        private class SapiMediaItemInstrumentationCreator :
            Parcelable.Creator<SapiMediaItemInstrumentationSpec> {
            override fun createFromParcel(source: Parcel): SapiMediaItemInstrumentationSpec {

                val spec = SapiMediaItemInstrumentationSpec(
                    source.readString(), source.readString(), source.readString(),
                    source.readString(), source.readString(), source.readString(),
                    mutableMapOf<String, String>().apply {
                        // Arguments are evaluated left to right, so the six string reads happen
                        // before the count is read, matching the write order; each key and value
                        // must be non-null or the cast throws.
                        repeat(source.readInt()) {
                            put(source.readString() as String, source.readString() as String)
                        }
                    }
                )
                return spec
            }

            override fun newArray(size: Int): Array<SapiMediaItemInstrumentationSpec?> {
                return arrayOfNulls(size)
            }
        }
    }
}
