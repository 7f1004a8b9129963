/*
 * Holds one image's url, description, tag, type and pixel size, read from JSON through the
 * SerializedName keys and parcelled as four strings followed by two ints.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VEImageData(
    @SerializedName("url")
    var imageUrl: String? = null,
    @SerializedName("description")
    var description: String? = null,
    @SerializedName("tag")
    var tag: String? = null,
    @SerializedName("type")
    var imageType: String? = null,
    @SerializedName("width")
    var width: Int = 0,
    @SerializedName("height")
    var height: Int = 0
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Width and height are non-null Ints that default to 0, so they need no presence flag; the
     * creator reads them back after the four strings, in this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(imageUrl)
        writeString(description)
        writeString(tag)
        writeString(imageType)
        writeInt(width)
        writeInt(height)
    }

    private class VEImageDataCreator : Parcelable.Creator<VEImageData> {
        override fun createFromParcel(parcel: Parcel) = VEImageData(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readInt(), parcel.readInt()
        )

        override fun newArray(size: Int): Array<VEImageData?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VEImageData> = VEImageDataCreator()
    }
}
