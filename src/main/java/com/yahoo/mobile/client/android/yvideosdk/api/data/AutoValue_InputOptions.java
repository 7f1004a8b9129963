/*
 * Immutable, parcel-ready holder for the video input options, serialised field by field and
 * rebuilt through the generated parent class. `writeToParcel` and `CREATOR` must walk the fields
 * in exactly the same order with the same encodings, because a parcel carries no field names. A
 * nullable string or scale type is preceded by an int flag: 0 means a value follows and 1 means
 * null. Booleans travel as ints, and nested objects travel as parcelables.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;

import java.util.List;
import java.util.Map;

public final class AutoValue_InputOptions extends $AutoValue_InputOptions {

    /**
     * Rebuilds an instance from a parcel written by `writeToParcel`. Parcels are also created
     * through this field when arrays of the type are unparcelled.
     */
    public static final Parcelable.Creator<AutoValue_InputOptions> CREATOR = new Parcelable.Creator<AutoValue_InputOptions>() {
        @Override
        public AutoValue_InputOptions createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so each read here consumes the
            // next value in the order `writeToParcel` wrote it. Reordering one argument shifts
            // every later read. A flagged field reads its int first and reads the string only when
            // the flag is 0.
            return new AutoValue_InputOptions(
                    in.readHashMap(InputOptions.class.getClassLoader()),
                    in.readInt() == 0 ? android.widget.ImageView.ScaleType.valueOf(in.readString()) : null,
                    in.readInt() == 0 ? android.widget.ImageView.ScaleType.valueOf(in.readString()) : null,
                    in.readInt(),
                    in.readInt(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readString(),
                    in.readString(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    (Location) in.readParcelable(InputOptions.class.getClassLoader()),
                    in.readInt(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(InputOptions.class.getClassLoader()),
                    in.readArrayList(InputOptions.class.getClassLoader()),
                    in.readString(),
                    in.readInt() == 1,
                    in.readHashMap(InputOptions.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readFloat(),
                    in.readHashMap(InputOptions.class.getClassLoader()),
                    (InstrumentationParams) in.readParcelable(InputOptions.class.getClassLoader()));
        }

        @Override
        public AutoValue_InputOptions[] newArray(int size) {
            return new AutoValue_InputOptions[size];
        }
    };

    /**
     * Passes all values unchanged to the parent in the same order that `createFromParcel` reads
     * them. Keep the two orders matched if a property is added.
     */
    public AutoValue_InputOptions(Map<String, String> networkHeaders, @Nullable android.widget.ImageView.ScaleType videoScaleType, @Nullable android.widget.ImageView.ScaleType imageScaleType, int rawVideoScaleType, int rawImageScaleType, @Nullable String videoUUid, String experienceName, String experienceType, @Nullable String videoUrl, @Nullable String posterUrl, @Nullable Location location, int mimeType, @Nullable String channelId, @Nullable String channelAlias, @Nullable List<String> videoUUidList, @Nullable List<YVideoMetadata> videoMetadataList, String lightboxVideosMode, boolean repeatMode, Map<String, String> videoSegmentTitlesMap, boolean isVertical, boolean continuousPlayEnabled, @Nullable String adDebug, float aspectRatio, Map<String, String> customOptions, InstrumentationParams instrumentationParamOptions) {
        super(networkHeaders, videoScaleType, imageScaleType, rawVideoScaleType, rawImageScaleType, videoUUid, experienceName, experienceType, videoUrl, posterUrl, location, mimeType, channelId, channelAlias, videoUUidList, videoMetadataList, lightboxVideosMode, repeatMode, videoSegmentTitlesMap, isVertical, continuousPlayEnabled, adDebug, aspectRatio, customOptions, instrumentationParamOptions);
    }

    @Override
    public int describeContents() {
        // Zero tells the parcel framework that no special objects, such as file descriptors, are
        // flattened here.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The first value written must be the first value read, which is the network headers map.
        dest.writeMap(getNetworkHeaders());
        // Writes the presence flag: 1 marks null with nothing following, and 0 is followed by the
        // value. For example, a `FIT_CENTER` scale type is written as 0 and then "FIT_CENTER".
        if (getVideoScaleType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            // Writes the enum constant's name so `ScaleType.valueOf` can restore it. Renaming a
            // constant would break parcels already written.
            dest.writeString(getVideoScaleType().name());
        }
        if (getImageScaleType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getImageScaleType().name());
        }
        // The raw int scale types carry no flag because primitives cannot be null.
        dest.writeInt(getRawVideoScaleType());
        dest.writeInt(getRawImageScaleType());
        if (getVideoUUid() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVideoUUid());
        }
        // Experience name and type are written without a presence flag, and `createFromParcel`
        // reads them the same way.
        dest.writeString(getExperienceName());
        dest.writeString(getExperienceType());
        if (getVideoUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getVideoUrl());
        }
        if (getPosterUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPosterUrl());
        }
        // The location is read back with the `InputOptions` class loader.
        dest.writeParcelable(getLocation(), flags);
        dest.writeInt(getMimeType());
        if (getChannelId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelId());
        }
        if (getChannelAlias() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getChannelAlias());
        }
        // The lists also carry no presence flag, matching the plain `readArrayList` calls on the
        // reading side.
        dest.writeList(getVideoUUidList());
        dest.writeList(getVideoMetadataList());
        dest.writeString(getLightboxVideosMode());
        // The boolean is stored as 1 for true and 0 for false. It is read back as `readInt() ==
        // 1`.
        dest.writeInt(getRepeatMode() ? 1 : 0);
        dest.writeMap(getVideoSegmentTitlesMap());
        dest.writeInt(getIsVertical() ? 1 : 0);
        dest.writeInt(isContinuousPlayEnabled() ? 1 : 0);
        if (getAdDebug() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getAdDebug());
        }
        dest.writeFloat(getAspectRatio());
        dest.writeMap(getCustomOptions());
        // The instrumentation params are written last and must stay the last read in
        // `createFromParcel`.
        dest.writeParcelable(getInstrumentationParamOptions(), flags);
    }

}
