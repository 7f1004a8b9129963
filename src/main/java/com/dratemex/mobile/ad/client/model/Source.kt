/*
 * Source entry made of descriptor strings, an int sequence and a retry flag, sent through a
 * Parcel. The read and write sides follow one fixed order: id, rule, name, sequence, url, vendor,
 * type, pbbid, mediation, text, then retry as 1 or 0. A Parcel carries no field names, so adding,
 * removing or reordering a field means changing both sides together.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class Source (val id : String = "",
                   val rule : String = "",
                   val name : String = "",
                   val sequence : Int = -1,
                   val url : String = "",
                   val vendor : String = "",
                   val type : String = "",
                   val pbbid: String = "",
                   val mediation : String = "",
                   val text : String = "",
                   val retry : Boolean = false) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Source> {
        override fun createFromParcel(parcel: Parcel): Source {
            return Source(parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0)
        }
        override fun newArray(size: Int): Array<Source?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(rule)
        dest.writeString(name)
        dest.writeInt(sequence)
        dest.writeString(url)
        dest.writeString(vendor)
        dest.writeString(type)
        dest.writeString(pbbid)
        dest.writeString(mediation)
        dest.writeString(text)
        dest.writeInt(if (retry) 1 else 0)
    }
}
