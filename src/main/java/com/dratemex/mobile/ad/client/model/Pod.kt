/*
 * Groups sources and ads with a label and a resolved flag, and flattens them into a Parcel by
 * writing each list as a count followed by its elements, then the label and the flag.
 * createFromParcel reads this layout back in the same order and hands each element to Source's and
 * Ad's own creators. Those creators must consume exactly what their writeToParcel produced, or
 * every later field goes out of step.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class Pod (val sources : List<Source> = emptyList(),
                val ads : List<Ad> = emptyList(),
                val label : String = "",
                val resolved : Boolean = false) : Parcelable {
    companion object CREATOR : Parcelable.Creator<Pod> {
        override fun createFromParcel(parcel: Parcel): Pod {
            val srcCount = parcel.readInt()
            val srcs = mutableListOf<Source>()
            // Counting down from srcCount to 1 just repeats the read srcCount times; a count of 0
            // or less adds nothing.
            for (i in srcCount downTo 1) {
                srcs.add(Source.createFromParcel(parcel))
            }
            val adCount = parcel.readInt()
            val ads = mutableListOf<Ad>()
            for (i in adCount downTo 1) {
                ads.add(Ad.CREATOR.createFromParcel(parcel))
            }
            // The label is read before the flag, matching the order writeToParcel uses.
            return Pod(srcs, ads, parcel.readString()!!, parcel.readInt() != 0)
        }
        override fun newArray(size: Int): Array<Pod?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sources.size)
        for (src in sources) {
            src.writeToParcel(dest, 0)
        }
        dest.writeInt(ads.size)
        for (ad in ads) {
            ad.writeToParcel(dest, 0)
        }
        dest.writeString(label)
        dest.writeInt(if (resolved) 1 else 0)
    }
}
