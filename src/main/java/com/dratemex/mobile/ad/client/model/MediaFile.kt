/*
 * Media file entry that can travel in an Android Parcel; writeToParcel and createFromParcel must
 * handle the same three fields in the same order, with the boolean stored as an int.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

data class MediaFile (val bitrate : Int = -1,
                      val is360 : Boolean = false,
                      val url : String = ""): Parcelable {
    companion object CREATOR : Parcelable.Creator<MediaFile> {
        override fun createFromParcel(parcel: Parcel): MediaFile {
            // Reads in write order: bitrate, then the flag (any nonzero value means true), then
            // url.
            return MediaFile (parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!)
        }
        override fun newArray(size: Int): Array<MediaFile?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(bitrate)
        dest.writeInt(if (is360) 1 else 0)
        dest.writeString(url)
    }
}
