/*
 * Implements MediaItemInstrumentation with one immutable field. The field is written and read as a
 * single string, so a parcelled copy has the same request type.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcel;

/** The instrumentation of a plain URL item: only the kind of request that made it. */
public class DefaultMediaItemInstrumentation implements MediaItemInstrumentation {

    public final String videoReqType;

    public DefaultMediaItemInstrumentation(String videoReqType) {
        this.videoReqType = videoReqType;
    }

    @Override
    public String getVideoReqType() {
        return videoReqType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value in the parcel. createFromParcel reads it back with readString, and a null
        // type comes back as null.
        dest.writeString(videoReqType);
    }

    public static final Creator<DefaultMediaItemInstrumentation> CREATOR = new Creator<DefaultMediaItemInstrumentation>() {
        @Override
        public DefaultMediaItemInstrumentation createFromParcel(Parcel in) {
            return new DefaultMediaItemInstrumentation(in.readString());
        }

        @Override
        public DefaultMediaItemInstrumentation[] newArray(int size) {
            return new DefaultMediaItemInstrumentation[size];
        }
    };
}
