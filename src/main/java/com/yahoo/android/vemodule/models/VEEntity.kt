/*
 * Describes an entity with an id, names, a score, images and optional home and away teams, parsed
 * from JSON by Gson and passed between components as a Parcelable. writeToParcel and
 * VEEntityCreator share one field order: id, images, long name, score, short name, type,
 * namespace, home team, away team. Images use a presence flag, a size and the elements; each team
 * uses a presence flag followed by SportsTeamEntity's own layout.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class VEEntity(
    @SerializedName("id") var id: String? = null,
    @SerializedName("images") var images: List<VEImageData>? = null,
    @SerializedName("long_name") var longName: String? = null,
    @SerializedName("score") var score: Int = 0,
    @SerializedName("short_name") var shortName: String? = null,
    @SerializedName("type") var type: String? = null,
    @SerializedName("ns") var namespace: String? = null,
    @SerializedName("home_team") var homeTeam: SportsTeamEntity? = null,
    @SerializedName("away_team") var awayTeam: SportsTeamEntity? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Score is a non-null Int and is written without a flag; each team is written inline by its
     * own writeToParcel with no class name, so the reader must call SportsTeamEntity.CREATOR
     * directly rather than readParcelable.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        if (images == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(images!!.size)
            images?.forEach { it.writeToParcel(out, flags) }
        }
        writeString(longName)
        writeInt(score)
        writeString(shortName)
        writeString(type)
        writeString(namespace)
        if (homeTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            homeTeam?.writeToParcel(out, flags)
        }
        if (awayTeam == null) {
            writeInt(0)
        } else {
            writeInt(1)
            awayTeam!!.writeToParcel(out, flags)
        }
    }

    /**
     * Gson maps these JSON strings to the constants; this enum is not written to the parcel.
     */
    enum class EntityIdType {
        @SerializedName("portfolio")
        PORTFOLIO,
        @SerializedName("recent_quotes")
        RECENT_QUOTES,
        @SerializedName("team_ids")
        TEAM_IDS
    }

    /**
     * Constructor arguments are evaluated left to right, so each flag read here lines up with the
     * matching write.
     */
    private class VEEntityCreator : Parcelable.Creator<VEEntity> {
        override fun createFromParcel(parcel: Parcel) = VEEntity(
            parcel.readString(),
            if (parcel.readInt() == 0) null else arrayListOf<VEImageData>().apply {
                repeat(parcel.readInt()) { add(VEImageData.CREATOR.createFromParcel(parcel)) }
            },
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() == 0) null else SportsTeamEntity.CREATOR.createFromParcel(parcel),
            if (parcel.readInt() == 0) null else SportsTeamEntity.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<VEEntity?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VEEntity> = VEEntityCreator()
    }
}
