/*
 * Holds the tracking entries of one ad for each event, as a Parcelable. writeToParcel and
 * createFromParcel agree only by position: eleven lists in the constructor's order, each written
 * as an int count and then that many Tracking entries. Adding, removing or reordering a list means
 * changing both places and the fixed count of 11.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The tracking pixels of one ad, by event; each list is written as its size and then its entries.
 */
data class AdTracking(val impression: List<Tracking> = emptyList(),
                      val start: List<Tracking> = emptyList(),
                      val firstQuartile: List<Tracking> = emptyList(),
                      val midpoint: List<Tracking> = emptyList(),
                      val thirdQuartile: List<Tracking> = emptyList(),
                      val complete: List<Tracking> = emptyList(),
                      val click: List<Tracking> = emptyList(),
                      val mute: List<Tracking> = emptyList(),
                      val unmute: List<Tracking> = emptyList(),
                      val opportunity: List<Tracking> = emptyList(),
                      val error: List<Tracking> = emptyList()) : Parcelable {
    companion object CREATOR : Parcelable.Creator<AdTracking> {
        override fun createFromParcel(parcel: Parcel): AdTracking {
            // Each list reads its own count first and then that many entries, so the whole parcel
            // is read in one pass in the written order.
            val lists = List(11) { List(parcel.readInt()) { Tracking.createFromParcel(parcel) } }
            return AdTracking(lists[0], lists[1], lists[2], lists[3], lists[4], lists[5], lists[6],
                lists[7], lists[8], lists[9], lists[10])
        }
        override fun newArray(size: Int): Array<AdTracking?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no file descriptors.
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        for (list in listOf(impression, start, firstQuartile, midpoint, thirdQuartile, complete, click,
            mute, unmute, opportunity, error)) {
            dest.writeInt(list.size)
            // Each entry is written with flags 0, not with the caller's flags.
            list.forEach { it.writeToParcel(dest, 0) }
        }
    }
}
