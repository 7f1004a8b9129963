/*
 * Parcels a SapiStream. writeToParcel and CREATOR write and read the stream URL, the optional MIME
 * type, the manifest and the optional video and audio metadata in the same order. Only the MIME
 * type gets a presence flag: 0 followed by the string, or 1 for null. The URL and manifest are
 * marked non-null and are written directly. The two metadata objects go through writeParcelable,
 * which records null itself.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

public final class AutoValue_SapiStream extends $AutoValue_SapiStream {

    public static final Parcelable.Creator<AutoValue_SapiStream> CREATOR
            = new Parcelable.Creator<AutoValue_SapiStream>() {
        @Override
        public AutoValue_SapiStream createFromParcel(Parcel in) {
            // Argument order mirrors writeToParcel, and the two metadata casts depend on the
            // parcelable at each position having that type.
            return new AutoValue_SapiStream(
                    in.readString(),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readString(),
                    (VideoStreamMetaData) in.readParcelable(SapiStream.class.getClassLoader()),
                    (AudioStreamMetaData) in.readParcelable(SapiStream.class.getClassLoader()));
        }

        @Override
        public AutoValue_SapiStream[] newArray(int size) {
            return new AutoValue_SapiStream[size];
        }
    };

    public AutoValue_SapiStream(
            @NonNull String streamUrl,
            @Nullable String mimeType,
            @NonNull String manifest,
            @Nullable VideoStreamMetaData videoStreamMetaData,
            @Nullable AudioStreamMetaData audioStreamMetaData) {
        super(streamUrl, mimeType, manifest, videoStreamMetaData, audioStreamMetaData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getStreamUrl());
        // The flag is read first on the other side, so it must be written before the string.
        if (getMimeType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMimeType());
        }
        dest.writeString(getManifest());
        dest.writeParcelable(getVideoStreamMetaData(), flags);
        dest.writeParcelable(getAudioStreamMetaData(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
