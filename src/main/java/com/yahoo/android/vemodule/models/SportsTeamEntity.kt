/*
 * Holds a sports team as parsed from JSON by Gson, using the SerializedName keys, with its icon
 * and color lists held in two nested classes. All three classes implement Parcelable by hand:
 * writeToParcel writes the fields in a fixed order and each private Creator reads them back in
 * that same order, so the two must always change together. A nullable list is written as a 0/1
 * presence flag, then its size, then each element through the element's own writeToParcel, and it
 * is rebuilt through the element class's CREATOR.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SportsTeamEntity(
    @SerializedName("icons")
    var icons: List<VELiveNFLTeamIcon>? = null,

    @SerializedName("abbr")
    var abbreviation: String? = null,

    @SerializedName("last_name")
    var lastName: String? = null,

    @SerializedName("colors")
    var colors: List<VELiveNFLTeamColor>? = null
) : Parcelable {
    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Example: icons with two entries writes 1, 2, then two url strings; null icons writes only 0;
     * an empty list writes 1, 0 and reads back as an empty list rather than null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        if (icons == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(icons!!.size)
            icons!!.forEach { it.writeToParcel(out, flags) }
        }
        writeString(abbreviation)
        writeString(lastName)
        if (colors == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(colors!!.size)
            colors!!.forEach { it.writeToParcel(out, flags) }
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes, with each flag int consumed before its
     * size, so one missing or extra int shifts every later read.
     */
    private class SportsTeamEntityCreator : Parcelable.Creator<SportsTeamEntity> {
        override fun createFromParcel(parcel: Parcel) = SportsTeamEntity(
            if (parcel.readInt() == 0) null else arrayListOf<VELiveNFLTeamIcon>().apply {
                repeat(parcel.readInt()) { add(VELiveNFLTeamIcon.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else arrayListOf<VELiveNFLTeamColor>().apply {
                repeat(parcel.readInt()) { add(VELiveNFLTeamColor.CREATOR.createFromParcel(parcel)) }
            })

        override fun newArray(size: Int): Array<SportsTeamEntity?> = arrayOfNulls(size)
    }

    /**
     * The Android framework looks CREATOR up as a static field, which is why it is marked
     * JvmField.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SportsTeamEntity> = SportsTeamEntityCreator()
    }

    /**
     * Only the url string is parcelled, so the creator reads back a single string.
     */
    class VELiveNFLTeamIcon(
        @SerializedName("url") var url: String? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(url)
        }

        private class VELiveNFLTeamIconCreator : Parcelable.Creator<VELiveNFLTeamIcon> {
            override fun createFromParcel(parcel: Parcel) = VELiveNFLTeamIcon(parcel.readString())
            override fun newArray(size: Int): Array<VELiveNFLTeamIcon?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VELiveNFLTeamIcon> = VELiveNFLTeamIconCreator()
        }
    }

    class VELiveNFLTeamColor(
        @SerializedName("type") var colorType: String? = null,
        @SerializedName("value") var colorValue: String? = null
    ) : Parcelable {

        override fun describeContents(): Int = 0

        /**
         * Type is written before value, and the creator reads them back in that order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(colorType)
            out.writeString(colorValue) }

        private class VELiveNFLTeamColorCreator : Parcelable.Creator<VELiveNFLTeamColor> {
            override fun createFromParcel(parcel: Parcel) =
                VELiveNFLTeamColor(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<VELiveNFLTeamColor?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<VELiveNFLTeamColor> = VELiveNFLTeamColorCreator()
        }
    }
}
