/*
 * Unchangeable description of one stream: its URL, MIME type, manifest text and optional video and
 * audio metadata. Instances are created directly or rebuilt from a Parcel through CREATOR. Two
 * streams are equal only when all five values match.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

import java.util.Objects;

public class DefaultStream implements Stream {

    public final String streamUrl;
    public final String mimeType;
    public final String manifest;
    public final VideoStreamMetaData videoStreamMetaData;
    public final AudioStreamMetaData audioStreamMetaData;

    /**
     * Stores every argument as given, and either metadata object may be null. Both nested values
     * are compared with Objects.equals, which treats two nulls as equal.
     */
    public DefaultStream(String streamUrl,
                         String mimeType,
                         String manifest,
                         VideoStreamMetaData videoStreamMetaData,
                         AudioStreamMetaData audioStreamMetaData) {
        this.streamUrl = streamUrl;
        this.mimeType = mimeType;
        this.manifest = manifest;
        this.videoStreamMetaData = videoStreamMetaData;
        this.audioStreamMetaData = audioStreamMetaData;
    }

    @Override
    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getManifest() {
        return manifest;
    }

    @Override
    public VideoStreamMetaData getVideoStreamMetaData() {
        return videoStreamMetaData;
    }

    @Override
    public AudioStreamMetaData getAudioStreamMetaData() {
        return audioStreamMetaData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The strings go first, then the two metadata objects as parcelables, which records their
     * class so they can be rebuilt. The Parcel constructor must read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.streamUrl);
        dest.writeString(this.mimeType);
        dest.writeString(this.manifest);
        dest.writeParcelable(this.videoStreamMetaData, flags);
        dest.writeParcelable(this.audioStreamMetaData, flags);
    }

    /**
     * Reads each metadata object with the class loader of its interface type, so the framework can
     * locate the concrete class recorded at write time.
     */
    public DefaultStream(Parcel in) {
        this.streamUrl = in.readString();
        this.mimeType = in.readString();
        this.manifest = in.readString();
        this.videoStreamMetaData = in.readParcelable(VideoStreamMetaData.class.getClassLoader());
        this.audioStreamMetaData = in.readParcelable(AudioStreamMetaData.class.getClassLoader());
    }

    /**
     * Lets the Android framework create instances and arrays when unpacking a Parcel; both methods
     * delegate directly.
     */
    public static final Parcelable.Creator<DefaultStream> CREATOR = new Parcelable.Creator<DefaultStream>() {
        @Override
        public DefaultStream createFromParcel(Parcel source) {
            return new DefaultStream(source);
        }

        @Override
        public DefaultStream[] newArray(int size) {
            return new DefaultStream[size];
        }
    };

    /**
     * The exact class is required, so a subclass instance never equals a DefaultStream. hashCode
     * uses the same five fields so equal streams hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DefaultStream.class != o.getClass()) return false;
        DefaultStream that = (DefaultStream) o;
        return Objects.equals(streamUrl, that.streamUrl) &&
                Objects.equals(mimeType, that.mimeType) &&
                Objects.equals(manifest, that.manifest) &&
                Objects.equals(videoStreamMetaData, that.videoStreamMetaData) &&
                Objects.equals(audioStreamMetaData, that.audioStreamMetaData);
    }

    @Override
    public int hashCode() {

        return Objects.hash(streamUrl, mimeType, manifest, videoStreamMetaData, audioStreamMetaData);
    }
}
