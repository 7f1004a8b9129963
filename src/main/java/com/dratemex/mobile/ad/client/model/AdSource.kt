/*
 * Parcelable holder for seven ad-source values, six strings and one int sequence. equals, hashCode
 * and toString cover all seven fields. writeToParcel writes them in declaration order, and Creator
 * reads them back in that same order through the companion CREATOR.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A model class to hold ad source info
 */
class AdSource(
    val adTagUri: String,
    val ibn: String,
    val mediation: String,
    val network: String,
    val pbbid: String,
    val sequence: Int,
    val type: String
) : Parcelable {
    /**
     * Placeholder instance with blank strings and -1 as the sequence.
     */
    internal constructor() : this("", "", "", "", "", -1, "")

    override fun describeContents(): Int = 0

    /**
     * Two sources are equal only when all seven fields match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdSource) return false
        if (adTagUri != other.adTagUri) return false
        if (ibn != other.ibn) return false
        if (mediation != other.mediation) return false
        if (network != other.network) return false
        if (pbbid != other.pbbid) return false
        if (sequence != other.sequence) return false
        if (type != other.type) return false
        return true
    }

    /**
     * Uses the same fields as equals; sequence is added directly as its int value, without calling
     * hashCode.
     */
    override fun hashCode(): Int {
        var result = adTagUri.hashCode()
        result = 31 * result + ibn.hashCode()
        result = 31 * result + mediation.hashCode()
        result = 31 * result + network.hashCode()
        result = 31 * result + pbbid.hashCode()
        result = 31 * result + sequence
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "AdSource(adTagUri=$adTagUri, ibn=$ibn, mediation=$mediation, network=$network, pbbid=$pbbid, sequence=$sequence, type=$type)"
    }

    /**
     * This order must stay identical to the reads in createFromParcel, since a Parcel carries no
     * field names.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(adTagUri)
        parcel.writeString(ibn)
        parcel.writeString(mediation)
        parcel.writeString(network)
        parcel.writeString(pbbid)
        parcel.writeInt(sequence)
        parcel.writeString(type)
    }

    class Creator : Parcelable.Creator<AdSource> {
        override fun createFromParcel(parcel: Parcel): AdSource {
            // Constructor arguments are evaluated left to right, so these reads consume values in
            // the order writeToParcel wrote them, with sequence as the sixth value.
            return AdSource(
                parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readInt(), parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested size.
         */
        override fun newArray(size: Int): Array<AdSource?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AdSource> = Creator()
    }
}
