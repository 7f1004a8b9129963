/*
 * Sends a YVideo through an Android Parcel. writeToParcel writes all 54 properties in the order of
 * the constructor's parameters. CREATOR.createFromParcel reads them back as inline constructor
 * arguments, relying on Java's left-to-right evaluation of arguments. Ints, floats and longs are
 * written raw, booleans become ints, and lists and maps use Parcel's own null-aware encoding. Any
 * change to one side must be made at the same position on the other side.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.google.gson.JsonObject;
import com.yahoo.mobile.client.android.yvideosdk.data.autoparcel.JsonObjectTypeAdapter;

import java.util.List;
import java.util.Map;

/**
 * Parcelable final half of YVideo, written from $AutoValue_YVideo (its build() creates it): the
 * parcel holds every property in constructor order; a leading int of 0 means a value follows and
 * 1 means null; the JsonObject properties travel through JsonObjectTypeAdapter.
 */
public final class AutoValue_YVideo extends $AutoValue_YVideo {
    /**
     * Single static adapter, shared by writeToParcel and CREATOR, that carries the
     * playlistInstrumentation and vrm values.
     */
    private static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();

    /**
     * Android looks up this public static field by name when unparcelling, so it must keep the
     * name CREATOR.
     */
    public static final Parcelable.Creator<AutoValue_YVideo> CREATOR = new Parcelable.Creator<AutoValue_YVideo>() {
        // readHashMap and readArrayList resolve element classes, such as MarkerMetadata and Cue,
        // through YVideo's class loader.
        @Override
        public AutoValue_YVideo createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, and each flag test runs before its read, so
            // the parcel is consumed in exactly the order writeToParcel wrote it. Example: a null
            // title arrives as a lone 1, the test fails and no string is read; "abc" arrives as 0
            // and then "abc". Booleans read as true only for the value 1.
            return new AutoValue_YVideo(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readHashMap(YVideo.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readLong() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    JSON_OBJECT_TYPE_ADAPTER.readCueParsedContent(in),
                    JSON_OBJECT_TYPE_ADAPTER.readCueParsedContent(in),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(YVideo.class.getClassLoader()),
                    in.readHashMap(YVideo.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readFloat(),
                    in.readLong(),
                    in.readInt() == 1,
                    in.readLong(),
                    in.readLong(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readHashMap(YVideo.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readLong(),
                    in.readInt() == 1,
                    in.readArrayList(YVideo.class.getClassLoader()));
        }

        // Required by Parcelable.Creator; it only allocates an array of nulls of the given size.
        @Override
        public AutoValue_YVideo[] newArray(int size) {
            return new AutoValue_YVideo[size];
        }
    };

    /**
     * Package-private, so instances come only from CREATOR or from code in this package; every
     * value is passed straight to the superclass.
     */
    AutoValue_YVideo(
            String statusCode,
            Map<String, String> networkHeaders,
            String statusMessage,
            String title,
            String roomId,
            String description,
            String streamingUrl,
            String cdn,
            String thumbnailUrl,
            int duration,
            String id,
            String isrc,
            String mmActivityId,
            List<String> featuredArtistList,
            List<String> directorList,
            List<String> mainArtistList,
            List<String> labelList,
            String showName,
            String lmsId,
            String providerId,
            String providerName,
            int eventType,
            String publishTime,
            Long midrollAdoptDur,
            String spaceId,
            String videoSessionId,
            String playerSessionId,
            String playlistId,
            String playlistSection,
            String videoReqType,
            JsonObject playlistInstrumentation,
            JsonObject vrm,
            String rcMode,
            List<MarkerMetadata> segments,
            String liveState,
            List<String> tags,
            Map<String, Double> financeTickers,
            String articleUrl,
            int width,
            int height,
            boolean isCastable,
            boolean nielsenBeacons,
            boolean isDrmProtected,
            float aspectRatio,
            long viewCount,
            boolean isLiveScrubbingAllowed,
            long eventStart,
            long eventEnd,
            String drmType,
            Map<String, String> videoSegmentTitlesMap,
            String liveLabel,
            long syncPointSec,
            boolean wifiAllowed,
            List<Cue> cues) {
        super(statusCode, networkHeaders, statusMessage, title, roomId, description, streamingUrl, cdn, thumbnailUrl, duration, id, isrc, mmActivityId, featuredArtistList, directorList, mainArtistList, labelList, showName, lmsId, providerId, providerName, eventType, publishTime, midrollAdoptDur, spaceId, videoSessionId, playerSessionId, playlistId, playlistSection, videoReqType, playlistInstrumentation, vrm, rcMode, segments, liveState, tags, financeTickers, articleUrl, width, height, isCastable, nielsenBeacons, isDrmProtected, aspectRatio, viewCount, isLiveScrubbingAllowed, eventStart, eventEnd, drmType, videoSegmentTitlesMap, liveLabel, syncPointSec, wifiAllowed, cues);
    }

    /**
     * The write order below is the wire format. It must match both the constructor's parameter
     * order and CREATOR's read order field for field, or every value after a mismatch is read from
     * the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (getStatusCode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getStatusCode());
        }
        // A map needs no presence flag: writeMap writes a null map as size -1, readHashMap turns
        // that back into null, and keys and values go through writeValue.
        dest.writeMap(getNetworkHeaders());
        if (getStatusMessage() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getStatusMessage());
        }
        if (getTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTitle());
        }
        if (getRoomId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRoomId());
        }
        if (getDescription() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDescription());
        }
        if (getStreamingUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getStreamingUrl());
        }
        if (getCdn() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCdn());
        }
        if (getThumbnailUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getThumbnailUrl());
        }
        // Raw int with no flag. On the read side it is the bare readInt between thumbnailUrl's
        // flag-and-value and id's flag.
        dest.writeInt(getDuration());
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        if (getIsrc() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getIsrc());
        }
        if (getMmActivityId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMmActivityId());
        }
        // writeList encodes null as -1, so readArrayList returns null for it, and an empty list
        // comes back empty.
        dest.writeList(getFeaturedArtistList());
        dest.writeList(getDirectorList());
        dest.writeList(getMainArtistList());
        dest.writeList(getLabelList());
        if (getShowName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getShowName());
        }
        if (getLmsId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLmsId());
        }
        if (getProviderId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getProviderId());
        }
        if (getProviderName() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getProviderName());
        }
        // Like duration, width and height, eventType is a raw int with no flag.
        dest.writeInt(getEventType());
        if (getPublishTime() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPublishTime());
        }
        // The only boxed number: flag 0 followed by a long, or flag 1 for null. The reader boxes
        // the long it reads, so null survives the round trip.
        if (getMidrollAdoptDur() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeLong(getMidrollAdoptDur());
        }
        if (getSpaceId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getSpaceId());
        }
        if (getVideoSessionId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVideoSessionId());
        }
        if (getPlayerSessionId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPlayerSessionId());
        }
        if (getPlaylistId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPlaylistId());
        }
        if (getPlaylistSection() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPlaylistSection());
        }
        if (getVideoReqType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVideoReqType());
        }
        // Both JsonObject values go to the adapter, whose readCueParsedContent must consume
        // exactly what toParcel writes here, at the same place between videoReqType and rcMode.
        JSON_OBJECT_TYPE_ADAPTER.toParcel(getPlaylistInstrumentation(), dest);
        JSON_OBJECT_TYPE_ADAPTER.toParcel(getVrm(), dest);
        if (getRcMode() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRcMode());
        }
        // writeList writes each MarkerMetadata through writeValue, so every element must be of a
        // type Parcel can write, or writing throws.
        dest.writeList(getSegments());
        if (getLiveState() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLiveState());
        }
        dest.writeList(getTags());
        dest.writeMap(getFinanceTickers());
        if (getArticleUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getArticleUrl());
        }
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        // Booleans are written as 1 or 0, and the reader treats only 1 as true.
        dest.writeInt(getIsCastable() ? 1 : 0);
        dest.writeInt(getNielsenBeacons() ? 1 : 0);
        dest.writeInt(getIsDrmProtected() ? 1 : 0);
        // aspectRatio is a raw float, and viewCount, eventStart and eventEnd are raw longs; as
        // primitives they can never be null.
        dest.writeFloat(getAspectRatio());
        dest.writeLong(getViewCount());
        dest.writeInt(getIsLiveScrubbingAllowed() ? 1 : 0);
        dest.writeLong(getEventStart());
        dest.writeLong(getEventEnd());
        if (getDrmType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getDrmType());
        }
        // Uses the same null-aware map encoding as networkHeaders and financeTickers.
        dest.writeMap(getVideoSegmentTitlesMap());
        if (getLiveLabel() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getLiveLabel());
        }
        dest.writeLong(getSyncPointSec());
        dest.writeInt(isWifiAllowed() ? 1 : 0);
        // Written last and read last. Adding a property anywhere shifts every later read unless
        // both sides change together.
        dest.writeList(getCues());
    }

    /**
     * 0 tells Android that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
