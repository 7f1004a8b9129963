/*
 * Extends video metadata with playback conditions, a national game flag, a force play flag and an
 * end of stream marker, all read from JSON by Gson. Each condition is an enum constant that
 * parcels itself by its name. The constructor takes only the four new fields. The creator
 * therefore first reads a VEVideoMetadata from the parcel, then reads the extra fields, and
 * finally copies the base properties onto the new object.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Scheduled video: the fields of VEVideoMetadata are parcelled first, as the base writes them, then
 * these four fields.
 */
class VEScheduledVideo(
    @SerializedName("conditions") val conditions: List<Condition>?,
    @SerializedName("is_national_game") val isNationalGame: Boolean?,
    @SerializedName("force_play") val forcePlay: Boolean?,
    @SerializedName("eos_marker") val eosMarker: String?
) : VEVideoMetadata(), Parcelable {
    /**
     * Gson maps the JSON strings to these constants, so REQUIRE_LAT_LON comes from
     * require_lat_long.
     */
    enum class Condition : Parcelable {
        @SerializedName("require_lat_long")
        REQUIRE_LAT_LON,
        @SerializedName("cellular_only")
        CELLULAR_ONLY,
        @SerializedName("wireless_only")
        WIRELESS_ONLY;

        override fun describeContents(): Int = 0
        /**
         * Writes the constant's name, which ties the parcelled form to the constant names.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(this.name)

        private class ConditionCreator : Parcelable.Creator<Condition> {
            // valueOf throws IllegalArgumentException for a name that matches no constant, and the
            // !! throws on a null string.
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)
            override fun newArray(size: Int): Array<Condition?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Condition> = ConditionCreator()
        }
    }

    /**
     * A null list counts as having no conditions, so this returns false rather than throwing.
     */
    fun hasCondition(condition: Condition): Boolean = conditions?.contains(condition) ?: false

    /**
     * Builds a multi-line text from selected base and scheduling fields, one per line.
     */
    override fun toString(): String = "Title: $title" +
            "\nDesc: $description" +
            "\nStart Time: ${getDate()}" +
            "\nVideo UUID: $videoId" +
            "\nGame id: $gameId" +
            "\nIs national game?: $isNationalGame" +
            "\nCondition: $conditions" +
            "\n"

    /**
     * Each Boolean? field takes two ints: true writes 1, 1, false writes 1, 0 and null writes only
     * 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        super.writeToParcel(out, flags)
        if (conditions == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(conditions!!.size)
            conditions?.forEach { it.writeToParcel(out, flags) }
        }
        if (isNationalGame == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (isNationalGame!!) 1 else 0)
        }
        if (forcePlay == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(if (forcePlay!!) 1 else 0)
        }
        writeString(eosMarker)
    }

    private class VEScheduledVideoCreator : Parcelable.Creator<VEScheduledVideo> {
        override fun createFromParcel(parcel: Parcel): VEScheduledVideo {
            // The base fields come first, as writeToParcel writes them.
            val base = VEVideoMetadata(parcel)
            return VEScheduledVideo(
                if (parcel.readInt() == 0) null else arrayListOf<Condition>().apply {
                    repeat(parcel.readInt()) { add(Condition.CREATOR.createFromParcel(parcel)) }
                },
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                parcel.readString()
            ).apply {
                // A base property not listed here keeps whatever the no-argument VEVideoMetadata
                // constructor gave it on the rebuilt object.
                entities = base.entities
                gameId = base.gameId
                gameStartTime = base.gameStartTime
                lang = base.lang
                dateString = base.dateString
                playlistConfig = base.playlistConfig
                thumbnailUrl = base.thumbnailUrl
                title = base.title
                videoType = base.videoType
                description = base.description
                videoId = base.videoId
                duration = base.duration
                providerPublishTime = base.providerPublishTime
                provider = base.provider
                canonicalUrl = base.canonicalUrl
                sourceCanonicalUrl = base.sourceCanonicalUrl
                markerType = base.markerType
                segmentTitles = base.segmentTitles
                isCurated = base.isCurated
                betStream = base.betStream
                aspectRatio = base.aspectRatio
            }
        }

        override fun newArray(size: Int): Array<VEScheduledVideo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VEScheduledVideo> = VEScheduledVideoCreator()
    }
}
