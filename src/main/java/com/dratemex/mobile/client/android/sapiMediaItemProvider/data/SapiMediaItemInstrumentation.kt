/*
 * Holds optional analytics identifiers and a custom string map for a media item, and flattens them
 * into an Android Parcel. writeToParcel emits six nullable strings, then the map size and each
 * key/value pair. The nested Creator reads that same sequence back in the same order to rebuild
 * the instance.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcel
import android.os.Parcelable
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation

data class SapiMediaItemInstrumentation @JvmOverloads constructor(
        val paId: String? = null,
        val playlistSection: String? = null,
        val playlistUuid: String? = null,
        val requestId: String? = null,
        override val videoReqType: String? = null,
        val roomId: String? = null,
        val customAnalytics: Map<String, String> = HashMap()
) : MediaItemInstrumentation {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paId)
        parcel.writeString(playlistSection)
        parcel.writeString(playlistUuid)
        parcel.writeString(requestId)
        parcel.writeString(videoReqType)
        parcel.writeString(roomId)
        // The size goes first so the reader knows how many pairs follow; a two-entry map becomes
        // 2, key1, value1, key2, value2.
        parcel.writeInt(customAnalytics.size)
        customAnalytics.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
    }

    class Creator : Parcelable.Creator<SapiMediaItemInstrumentation> {
        /**
         * Reads must mirror writeToParcel field for field; swapping any two reads would assign
         * values to the wrong properties.
         */
        override fun createFromParcel(parcel: Parcel): SapiMediaItemInstrumentation {
            val paId = parcel.readString()
            val playlistSection = parcel.readString()
            val playlistUuid = parcel.readString()
            val requestId = parcel.readString()
            val videoReqType = parcel.readString()
            val roomId = parcel.readString()
            val customAnalyticsSize = parcel.readInt()
            var customAnalytics = mutableMapOf<String, String>()
            (0 until customAnalyticsSize).forEach { _ ->
                    customAnalytics[parcel.readString()] = parcel.readString()
            }

            return SapiMediaItemInstrumentation(
                    paId,
                    playlistSection,
                    playlistUuid,
                    requestId,
                    videoReqType,
                    roomId,
                    customAnalytics
            )
        }

        override fun newArray(size: Int): Array<SapiMediaItemInstrumentation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SapiMediaItemInstrumentation> = Creator()
    }
}
