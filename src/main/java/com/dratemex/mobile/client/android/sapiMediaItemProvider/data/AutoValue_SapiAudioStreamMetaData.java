/*
 * Adds Parcelable support to the value class generated for SapiAudioStreamMetaData: writeToParcel
 * stores sampling rate, channels and bitrate, and CREATOR rebuilds an instance from them. The
 * parcel holds bare ints with no names, so the write order and the read order must stay identical,
 * or a value lands in the wrong field.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of the audio stream metadata: 3 ints in declaration order.
 */
public final class AutoValue_SapiAudioStreamMetaData extends $AutoValue_SapiAudioStreamMetaData {

    public static final Parcelable.Creator<AutoValue_SapiAudioStreamMetaData> CREATOR
            = new Parcelable.Creator<AutoValue_SapiAudioStreamMetaData>() {
        @Override
        public AutoValue_SapiAudioStreamMetaData createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the three reads fill samplingRate,
            // channels and bitrate in the order they were written.
            return new AutoValue_SapiAudioStreamMetaData(
                    in.readInt(),
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public AutoValue_SapiAudioStreamMetaData[] newArray(int size) {
            return new AutoValue_SapiAudioStreamMetaData[size];
        }
    };

    public AutoValue_SapiAudioStreamMetaData(
            int samplingRate,
            int channels,
            int bitrate) {
        super(samplingRate, channels, bitrate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getSamplingRate());
        dest.writeInt(getChannels());
        dest.writeInt(getBitrate());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
