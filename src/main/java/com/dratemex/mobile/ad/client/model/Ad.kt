/*
 * Parcelable ad model made of primitive fields, string maps and nested Parcelable objects
 * (MediaFile, Verification, AdTracking) plus an AdType enum. equals and hashCode compare every
 * field, and toString lists them all. writeToParcel and Creator.createFromParcel must write and
 * read fields in exactly the same order: collections are written as a count followed by their
 * entries, and the enum is written by its name. The companion CREATOR is the entry point Android
 * uses to rebuild an Ad from a Parcel.
 */
package com.dratemex.mobile.ad.client.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * An ad model class
 */
class Ad(
    val id: String,
    val sequence: Int,
    val mediaFiles: List<MediaFile>,
    val clickThrough: String,
    val duration: Float,
    val logging: Map<String, String>,
    val fallbackLogging: List<Map<String, String>>,
    val verification: Verification,
    val resolved: Boolean,
    val headline: String,
    val sponsor: String,
    val cta: String,
    @SerializedName("trackings")
    val adTracking: AdTracking,
    @SerializedName("type")
    val type: AdType
) : Parcelable {

    /**
     * Empty placeholder instance: blank strings, -1 for sequence and duration, empty collections,
     * default nested objects and AdType.UNDEFINED.
     */
    internal constructor() : this(
        "", -1, emptyList(), "",
        -1F, emptyMap(), emptyList(), Verification(), false, "",
        "", "", AdTracking(), AdType.UNDEFINED
    )

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Ad) return false
        if (id != other.id) return false
        if (sequence != other.sequence) return false
        if (mediaFiles != other.mediaFiles) return false
        if (clickThrough != other.clickThrough) return false
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // Float.hashCode used in hashCode below.
        if (java.lang.Float.compare(duration, other.duration) != 0) return false
        if (logging != other.logging) return false
        if (fallbackLogging != other.fallbackLogging) return false
        if (verification != other.verification) return false
        if (resolved != other.resolved) return false
        if (headline != other.headline) return false
        if (sponsor != other.sponsor) return false
        if (cta != other.cta) return false
        if (adTracking != other.adTracking) return false
        if (type != other.type) return false
        return true
    }

    /**
     * Combines the same fields that equals compares, using the 31-multiplier scheme, so equal ads
     * produce equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + sequence
        result = 31 * result + mediaFiles.hashCode()
        result = 31 * result + clickThrough.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + logging.hashCode()
        result = 31 * result + fallbackLogging.hashCode()
        result = 31 * result + verification.hashCode()
        result = 31 * result + (if (resolved) 1 else 0)
        result = 31 * result + headline.hashCode()
        result = 31 * result + sponsor.hashCode()
        result = 31 * result + cta.hashCode()
        result = 31 * result + adTracking.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "Ad(id=$id, sequence=$sequence, mediaFiles=$mediaFiles, clickThrough=$clickThrough, duration=$duration, " +
            "logging=$logging, fallbackLogging=$fallbackLogging, verification=$verification, resolved=$resolved, headline=$headline, " +
            "sponsor=$sponsor, cta=$cta, adTracking=$adTracking, type=$type)"
    }

    /**
     * The field order here is a contract with createFromParcel; reordering or adding a field on
     * one side only breaks every read that follows it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeInt(sequence)
        parcel.writeInt(mediaFiles.size)
        for (mediaFile in mediaFiles) { mediaFile.writeToParcel(parcel, 0) }
        parcel.writeString(clickThrough)
        parcel.writeFloat(duration)
        // A map is written as its size followed by alternating key and value, so logging
        // {"a":"1","b":"2"} becomes 2,"a","1","b","2".
        parcel.writeInt(logging.size)
        for ((key, value) in logging) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        // A nested list is written as an outer count, then each map's size and entries, so
        // [{"x":"y"}] becomes 1,1,"x","y".
        parcel.writeInt(fallbackLogging.size)
        for (log in fallbackLogging) {
            parcel.writeInt(log.size)
            for ((key, value) in log) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        }
        verification.writeToParcel(parcel, 0)
        parcel.writeInt(if (resolved) 1 else 0)
        parcel.writeString(headline)
        parcel.writeString(sponsor)
        parcel.writeString(cta)
        adTracking.writeToParcel(parcel, 0)
        // The enum is stored by name, so renaming an AdType constant makes parcels written with
        // the old name unreadable.
        parcel.writeString(type.name)
    }

    class Creator : Parcelable.Creator<Ad> {
        override fun createFromParcel(parcel: Parcel): Ad {
            val id = parcel.readString()
            val sequence = parcel.readInt()
            val mediaFiles = mutableListOf<MediaFile>().apply {
                // The count prefix written by writeToParcel controls how many MediaFile records
                // are read back.
                repeat(parcel.readInt()) {
                    add(MediaFile.CREATOR.createFromParcel(parcel))
                }
            }
            val clickThrough = parcel.readString()
            val duration = parcel.readFloat()
            val logging = mutableMapOf<String, String>().apply {
                repeat(parcel.readInt()) {
                    // Kotlin evaluates the arguments left to right, so the key is read before the
                    // value, matching the write order.
                    put(parcel.readString(), parcel.readString())
                }
            }
            val fallbackLogging = mutableListOf<Map<String, String>>().apply {
                repeat(parcel.readInt()) {
                    // Each inner map is filled completely before it is added, so the list keeps
                    // the order in which the maps were written.
                    mutableMapOf<String, String>().apply {
                        repeat(parcel.readInt()) {
                            put(parcel.readString(), parcel.readString())
                        }
                    }.also { add(it) }
                }
            }
            val verification = Verification.CREATOR.createFromParcel(parcel)
            val resolved = parcel.readInt() != 0
            val headline = parcel.readString()
            val sponsor = parcel.readString()
            val cta = parcel.readString()
            val adTracking = AdTracking.CREATOR.createFromParcel(parcel)
            // enumValueOf throws IllegalArgumentException if the stored name is not an AdType
            // constant.
            val type = enumValueOf<AdType>(parcel.readString())
            return Ad(
                id, sequence, mediaFiles, clickThrough, duration, logging, fallbackLogging, verification,
                resolved, headline, sponsor, cta, adTracking, type
            )
        }

        /**
         * Returns an array of nulls; Android fills the slots itself.
         */
        override fun newArray(size: Int): Array<Ad?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Ad> = Creator()
    }
}
