/*
 * Parcels SapiVideoStreamMetaData as three plain ints: width, height and bitrate. writeToParcel
 * and CREATOR must keep that order because the parcel holds no field names. If the order were
 * swapped, the values would be exchanged without any error, so a 1280x720 stream would be read
 * back as 720x1280.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

public final class AutoValue_SapiVideoStreamMetaData extends $AutoValue_SapiVideoStreamMetaData {

    public static final Parcelable.Creator<AutoValue_SapiVideoStreamMetaData> CREATOR
            = new Parcelable.Creator<AutoValue_SapiVideoStreamMetaData>() {
        @Override
        public AutoValue_SapiVideoStreamMetaData createFromParcel(Parcel in) {
            return new AutoValue_SapiVideoStreamMetaData(
                    in.readInt(),
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public AutoValue_SapiVideoStreamMetaData[] newArray(int size) {
            return new AutoValue_SapiVideoStreamMetaData[size];
        }
    };

    public AutoValue_SapiVideoStreamMetaData(
            int width,
            int height,
            int bitrate) {
        super(width, height, bitrate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive ints are never null, so no presence flag is written, unlike the string fields
        // of the other parcelables.
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        dest.writeInt(getBitrate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
