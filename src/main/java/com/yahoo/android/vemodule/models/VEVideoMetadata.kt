/*
 * Holds one video's metadata as Gson fills it from JSON keys, and lets it be passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle fields
 * in the same order. Each nullable object or collection is preceded by an int flag, 0 for null and
 * 1 for present, and collections also carry their size. getDate converts the ISO 8601 dateString
 * into a Date once and keeps it in cachedDate. equals and hashCode depend on videoId alone.
 */
package com.yahoo.android.vemodule.models

import android.os.Parcel
import android.os.Parcelable
import com.yahoo.android.vemodule.injection.Injector
import com.google.gson.annotations.SerializedName
import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date

open class VEVideoMetadata(
        @SerializedName("entities") var entities: ArrayList<VEEntity>? = null,
        @SerializedName("game_id") var gameId: String? = null,
        @SerializedName("game_start_time") var gameStartTime: String? = null,
        @SerializedName("lang") var lang: String? = null,
        @SerializedName("date") var dateString: String? = null,
        @SerializedName("playlist_config") var playlistConfig: VEPlaylistConfig? = null,
        @SerializedName("thumbnail_url") var thumbnailUrl: String? = null,
        @SerializedName("title") var title: String? = null,
        @SerializedName("video_type") var videoType: String? = null,
        @SerializedName("description") var description: String? = null,
        @SerializedName("uuid") var videoId: String = "",
        @SerializedName("duration") var duration: Long = 0L,
        @SerializedName("provider_publish_time") var providerPublishTime: String? = null,
        @SerializedName("provider") var provider: VEVideoProvider? = null,
        @SerializedName("canonical_url") var canonicalUrl: String? = null,
        @SerializedName("source_canonical_url") var sourceCanonicalUrl: String? = null,
        @SerializedName("marker_type") var markerType: String? = null,
        @SerializedName("segment_titles") var segmentTitles: MutableMap<String, String>? = null,
        @SerializedName("is_curated") var isCurated: Boolean = false,
        @SerializedName("bet_stream") var betStream: Boolean = false,
        @SerializedName("aspect_ratio") var aspectRatio: String? = "16x9") : Parcelable {

    // Asks the watch history whether this video id has been watched
    val isUuidValid: Boolean
        get() {
            // An empty id, which is the default, reports false without consulting the watch
            // history.
            if (videoId.isEmpty()) {
                return false
            }
            return Injector.get().watchHistoryManager.isWatched(videoId)
        }

    val playlistSection: VEPlaylistSection?
        get() {
            // Null whenever there is no playlistConfig.
            return playlistConfig?.playlistSection
        }

    // Set by the first getDate call and never cleared, so later changes to dateString do not
    // change what getDate returns.
    private var cachedDate: Date? = null

    fun getDate(): Date {
        cachedDate?.let {
            return it
        }

        // Missing, empty or unparseable date strings all fall back to Date(0), the epoch, rather
        // than null, so callers always get a Date. For example, the text "soon" throws
        // ParseException and yields the epoch, while a full ISO 8601 timestamp with offset parses
        // to that instant.
        if (!dateString.isNullOrEmpty()) {
            try {
                // ParsePosition(0) starts parsing at the first character of the string.
                cachedDate = ISO8601Utils.parse(dateString!!, ParsePosition(0))
            } catch (exception: ParseException) {
                cachedDate = Date(0)
            }
        } else {
            cachedDate = Date(0)
        }
        return cachedDate!!
    }

    // Reads fields in exactly the order writeToParcel writes them. Each flag int is consumed
    // before the value it guards, and a list flag of 1 is followed by a size and then that many
    // items. For example, flag 1 and size 2 for entities reads two VEEntity objects through its
    // CREATOR.
    constructor(parcel: Parcel) : this(
            entities = if (parcel.readInt() == 0) null else ArrayList<VEEntity>().apply {
                (0 until parcel.readInt()).map { add(VEEntity.CREATOR.createFromParcel(parcel)) }
            },
            gameId = parcel.readString(),
            gameStartTime = parcel.readString(),
            lang = parcel.readString(),
            dateString = parcel.readString(),
            playlistConfig = if (parcel.readInt() == 0) null else VEPlaylistConfig.CREATOR.createFromParcel(parcel),
            thumbnailUrl = parcel.readString(),
            title = parcel.readString(),
            videoType = parcel.readString(),
            description = parcel.readString(),
            videoId = parcel.readString(),
            duration = parcel.readLong(),
            providerPublishTime = parcel.readString(),
            provider = if (parcel.readInt() == 0) null else VEVideoProvider.CREATOR.createFromParcel(parcel),
            canonicalUrl = parcel.readString(),
            sourceCanonicalUrl = parcel.readString(),
            markerType = parcel.readString(),
            segmentTitles = if (parcel.readInt() == 0) null else (0 until parcel.readInt()).associate { Pair(parcel.readString(), parcel.readString()) }.toMutableMap(),
            isCurated = parcel.readInt() != 0,
            betStream = parcel.readInt() != 0
    ) {
        // aspectRatio is read last, matching its last place in writeToParcel. It replaces the
        // "16x9" default set by the primary constructor, and becomes null if null was written.
        aspectRatio = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Layout is 0 for null, or 1, then the size, then each entity written inline without a
        // class name, which is why the reader calls VEEntity.CREATOR directly.
        if (entities == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(entities!!.size)
            entities!!.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeString(gameId)
        parcel.writeString(gameStartTime)
        parcel.writeString(lang)
        parcel.writeString(dateString)
        // Same flag-then-value layout as entities, without a size.
        if (playlistConfig == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            playlistConfig!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(thumbnailUrl)
        parcel.writeString(title)
        parcel.writeString(videoType)
        parcel.writeString(description)
        parcel.writeString(videoId)
        parcel.writeLong(duration)
        parcel.writeString(providerPublishTime)
        if (provider == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            provider!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(canonicalUrl)
        parcel.writeString(sourceCanonicalUrl)
        parcel.writeString(markerType)
        // Each entry is written as key then value, matching the reader's pairs. The map's
        // iteration order sets the order on the wire, and the reader rebuilds the map in that
        // order.
        if (segmentTitles == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(segmentTitles!!.size)
            for (entry in segmentTitles!!.entries) {
                parcel.writeString(entry.key)
                parcel.writeString(entry.value)
            }
        }
        // Booleans travel as ints, 1 for true and 0 for false. The reader treats any non-zero int
        // as true.
        parcel.writeInt(if (isCurated) 1 else 0)
        parcel.writeInt(if (betStream) 1 else 0)
        parcel.writeString(aspectRatio)
    }

    // No file descriptors are carried, so no content flags are reported.
    override fun describeContents(): Int {
        return 0
    }

    // Equality is based only on videoId, so two metadata objects with the same uuid are equal even
    // if other fields differ. hashCode is likewise based only on videoId.
    override fun equals(other: Any?): Boolean {
        if (other !is VEVideoMetadata)
            return false
        return other.videoId == this.videoId
    }

    override fun hashCode(): Int {
        return videoId.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VEVideoMetadata> {
            override fun createFromParcel(parcel: Parcel): VEVideoMetadata {
                return VEVideoMetadata(parcel)
            }

            override fun newArray(size: Int): Array<VEVideoMetadata?> {
                return arrayOfNulls(size)
            }
        }
    }

}
