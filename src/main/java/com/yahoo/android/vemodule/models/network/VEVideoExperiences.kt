/*
 * Holds the schedule payload: when to fetch next, whether to refetch once a location is first
 * known, and three optional lists of alerts, playlist items and scheduled videos. In the parcel
 * form, nextFetchTime is written as a Serializable and the boolean as an int. Each list follows as
 * a 0/1 presence flag, a size and the items, and the Parcel constructor reads them back in the
 * same order.
 */
package com.yahoo.android.vemodule.models.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import java.util.Date

data class VEVideoExperiences(
        @SerializedName("next_fetch_time") val nextFetchTime: Date,
        @SerializedName("refetch_on_first_location") val refetchOnFirstLocation: Boolean,
        @SerializedName("alerts") val alerts: ArrayList<VEAlert>?,
        @SerializedName("playlist") val playlist: ArrayList<VEVideoMetadata>?,
        @SerializedName("scheduled_videos") val scheduledVideos: ArrayList<VEScheduledVideo>?) : Parcelable {
    /**
     * Alerts and playlist items are read with readParcelable, which expects the class name that
     * writeParcelable put before each item and uses this class's loader to resolve it. Scheduled
     * videos are read straight through VEScheduledVideo.CREATOR because they were written without
     * a class name. For example, flag 1 and size 3 for playlist reads three VEVideoMetadata
     * objects.
     */
    constructor(parcel: Parcel) : this(
            parcel.readSerializable() as java.util.Date,
            parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ArrayList<VEAlert>().apply {
                (0 until parcel.readInt()).map { add(parcel.readParcelable<VEAlert>(VEVideoExperiences::class.java.classLoader)) }
            },
            if (parcel.readInt() == 0) null else ArrayList<VEVideoMetadata>().apply {
                (0 until parcel.readInt()).map { add(parcel.readParcelable<VEVideoMetadata>(VEVideoExperiences::class.java.classLoader)) }
            },
            if (parcel.readInt() == 0) null else ArrayList<VEScheduledVideo>().apply {
                (0 until parcel.readInt()).map { add(VEScheduledVideo.CREATOR.createFromParcel(parcel)) }
            }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Date is Serializable, so it is written as a whole object rather than as a millisecond
        // long.
        parcel.writeSerializable(nextFetchTime)
        parcel.writeInt(if (refetchOnFirstLocation) 1 else 0)
        if (alerts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(alerts.size)
            alerts.forEach { parcel.writeParcelable(it, flags) }
        }
        if (playlist == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(playlist.size)
            playlist.forEach { parcel.writeParcelable(it, flags) }
        }
        if (scheduledVideos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(scheduledVideos.size)
            scheduledVideos.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VEVideoExperiences> {
            override fun createFromParcel(parcel: Parcel): VEVideoExperiences {
                return VEVideoExperiences(parcel)
            }

            override fun newArray(size: Int): Array<VEVideoExperiences?> {
                return arrayOfNulls(size)
            }
        }
    }
}
