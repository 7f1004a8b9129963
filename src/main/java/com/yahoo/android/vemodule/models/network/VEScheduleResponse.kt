/*
 * Wraps the schedule payload that Gson reads under "video_experiences". It exposes alerts,
 * playlist and scheduled videos as shortcuts that return null when the payload is absent. Only
 * videoExperiences goes into the parcel, preceded by a presence flag. label and url are set after
 * construction and are not written, so a copy made from a parcel has both null.
 */
package com.yahoo.android.vemodule.models.network

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import java.net.URL

data class VEScheduleResponse(
        @SerializedName("video_experiences") val videoExperiences: VEVideoExperiences?) : Parcelable {

    /**
     * Declared outside the primary constructor, as url is too, so the data class equals, hashCode,
     * toString and copy ignore both.
     */
    var label: String? = null
    var url: URL? = null

    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else VEVideoExperiences.CREATOR.createFromParcel(parcel)
    )

    val alerts: java.util.ArrayList<VEAlert>?
        get() = videoExperiences?.alerts

    val playlist: ArrayList<VEVideoMetadata>?
        get() = videoExperiences?.playlist

    val scheduledVideos: ArrayList<VEScheduledVideo>?
        get() = videoExperiences?.scheduledVideos

    /** Whether the request that got this response sent the device's coordinates. */
    fun requestHasLocation(): Boolean = url?.query?.contains("latitude=") == true

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (videoExperiences == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            videoExperiences.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VEScheduleResponse> {
            override fun createFromParcel(parcel: Parcel): VEScheduleResponse {
                return VEScheduleResponse(parcel)
            }

            override fun newArray(size: Int): Array<VEScheduleResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
