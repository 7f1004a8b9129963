/*
 * Pairs a provider's name with its id, filled by Gson from JSON and carried in a parcel as two
 * strings, name first and then providerId, which is the order the Parcel constructor reads them
 * back.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class VEVideoProvider(
        @SerializedName("name") val name: String,
        @SerializedName("provider_id") val providerId: String) : Parcelable {

    /**
     * Reads in the same order writeToParcel writes. Swapping the order on either side would swap
     * the two values.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(providerId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VEVideoProvider> {
            override fun createFromParcel(parcel: Parcel): VEVideoProvider {
                return VEVideoProvider(parcel)
            }

            override fun newArray(size: Int): Array<VEVideoProvider?> {
                return arrayOfNulls(size)
            }
        }
    }
}
