/*
 * Wraps a list of URL strings and parcels it as a single string list, which createStringArrayList
 * reads back as a new list.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class Tracking (val urls : List<String> = emptyList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Tracking> {
        override fun createFromParcel(parcel: Parcel): Tracking {
            // The !! relies on urls never being written as null, which the non-null property
            // ensures.
            return Tracking(parcel.createStringArrayList()!!)
        }
        override fun newArray(size: Int): Array<Tracking?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(urls)
    }
}
