/*
 * Describes how a video sits in a playlist: its section, an optional header with a label and
 * icons, a bumper flag, a source and an optional transition, all read from JSON by Gson. Each
 * level implements Parcelable by writing its fields in a fixed order that its private Creator
 * reads back in the same order. The section goes through writeParcelable, which records its class
 * so that readParcelable can rebuild it. The header and transition are written inline behind a 0/1
 * flag and rebuilt through their own CREATOR.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VEPlaylistConfig(
    @SerializedName("section")
    var playlistSection: VEPlaylistSection? = null,
    @SerializedName("header")
    var header: Header? = null,
    @SerializedName("is_bumper")
    var isBumper: Boolean = false,
    @SerializedName("source")
    var source: String? = null,
    @SerializedName("transition")
    var transition: Transition? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        // writeParcelable handles a null section itself, so no separate flag is written here.
        writeParcelable(playlistSection, flags)
        if (header == null) {
            writeInt(0)
        } else {
            writeInt(1)
            header!!.writeToParcel(out, flags)
        }
        // Stored as 1 or 0; the creator treats any nonzero int as true.
        writeInt(if (isBumper) 1 else 0)
        writeString(source)
        if (transition == null) {
            writeInt(0)
        } else {
            writeInt(1)
            transition!!.writeToParcel(out, flags)
        }
    }

    class Header(
        @SerializedName("type")
        var headerType: String? = null,
        @SerializedName("label")
        var label: String? = null,
        @SerializedName("icons")
        var headerIcons: List<Icon>? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Icons follow the flag, size, elements layout: two icons write 1, 2, then each icon's
         * fields, while a null list writes only 0.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(headerType)
            writeString(label)
            if (headerIcons == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(headerIcons!!.size)
                headerIcons!!.forEach { it.writeToParcel(out, flags) }
            }
        }

        class Icon(
            @SerializedName("tag") var iconTag: String? = null,
            @SerializedName("url") var iconUrl: String? = null,
            @SerializedName("width") var width: Int? = 0,
            @SerializedName("height") var height: Int? = 0
        ) : Parcelable {
            override fun describeContents(): Int = 0

            /**
             * Each nullable size gets its own flag, so width 300 with a null height writes 1, 300,
             * 0.
             */
            override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
                writeString(iconTag)
                writeString(iconUrl)
                if (width == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(width!!)
                }
                if (height == null) {
                    writeInt(0)
                } else {
                    writeInt(1)
                    writeInt(height!!)
                }
            }

            /**
             * Each flag is read before its value, matching the write order; a flag of 0 leaves
             * that size null.
             */
            private class HeaderIconCreator : Parcelable.Creator<Icon> {
                override fun createFromParcel(parcel: Parcel) = Icon(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )

                override fun newArray(size: Int): Array<Icon?> = arrayOfNulls(size)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Icon> = HeaderIconCreator()
            }
        }

        /**
         * Icons are rebuilt into an ArrayList; a flag of 1 with size 0 yields an empty list, not
         * null.
         */
        private class HeaderCreator : Parcelable.Creator<Header> {
            override fun createFromParcel(parcel: Parcel) = Header(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    arrayListOf<Icon>().apply {
                        repeat(parcel.readInt()) { add(Icon.CREATOR.createFromParcel(parcel)) }
                    }
                }
            )

            override fun newArray(size: Int): Array<Header?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Header> = HeaderCreator()
        }
    }

    class Transition(
        @SerializedName("type") var transitionType: String? = null,
        @SerializedName("label") var transitionLabel: String? = null
        ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Two strings, which TransitionCreator reads back in the same order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeString(transitionType)
            writeString(transitionLabel)
        }

        private class TransitionCreator : Parcelable.Creator<Transition> {
            override fun createFromParcel(parcel: Parcel) =
                Transition(parcel.readString(), parcel.readString())

            override fun newArray(size: Int): Array<Transition?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Transition> = TransitionCreator()
        }
    }

    private class VEPlaylistConfigCreator : Parcelable.Creator<VEPlaylistConfig> {
        /**
         * readParcelable uses this class's loader to load the section class named in the parcel,
         * and it returns null when a null section was written.
         */
        override fun createFromParcel(parcel: Parcel) = VEPlaylistConfig(
            parcel.readParcelable(VEPlaylistConfig::class.java.classLoader),
            if (parcel.readInt() == 0) null else Header.CREATOR.createFromParcel(parcel),
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else Transition.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<VEPlaylistConfig?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VEPlaylistConfig> = VEPlaylistConfigCreator()
    }
}
