/*
 * Resource with url, params, vendor and a list of notExecuted strings, written to a Parcel as
 * three strings and then a string list.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class Resource (val url : String = "",
                     val params : String = "",
                     val vendor : String = "",
                     val notExecuted : List<String> = emptyList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Resource> {
        override fun createFromParcel(parcel: Parcel): Resource {
            return Resource(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.createStringArrayList()!!)
        }
        override fun newArray(size: Int): Array<Resource?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeString(params)
        dest.writeString(vendor)
        dest.writeStringList(notExecuted)
    }
}
