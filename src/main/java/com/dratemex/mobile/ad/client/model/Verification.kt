/*
 * Pairs a refId with Resource entries. The parcel layout is refId, then a resource count, then
 * each Resource in its own layout, and it is read back in that order.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class Verification (val refId : String = "",
                         val resources : List<Resource> = emptyList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Verification> {
        override fun createFromParcel(parcel: Parcel): Verification {
            val refId = parcel.readString()!!
            val resourcesCount = parcel.readInt()
            val resources = mutableListOf<Resource>()
            for (i in resourcesCount downTo 1) {
                // Each call consumes exactly one Resource's fields; the loop runs resourcesCount
                // times, so a count of 0 leaves the list empty.
                resources.add(Resource.createFromParcel(parcel))
            }
            return Verification(refId, resources)
        }
        override fun newArray(size: Int): Array<Verification?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(refId)
        dest.writeInt(resources.size)
        for (res in resources) {
            // Each Resource writes its own fields in sequence after the count, matching the read
            // loop in createFromParcel.
            res.writeToParcel(dest, 0)
        }
    }
}
