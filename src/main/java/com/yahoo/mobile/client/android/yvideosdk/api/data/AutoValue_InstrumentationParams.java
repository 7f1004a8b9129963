/*
 * Parcel-ready holder for the two optional instrumentation ids. Each id is written as an int
 * presence flag (0 means present, 1 means null), followed by the string only when it is present.
 * The reader consumes the values in the same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public final class AutoValue_InstrumentationParams extends $AutoValue_InstrumentationParams {

    public static final Parcelable.Creator<AutoValue_InstrumentationParams> CREATOR = new Parcelable.Creator<AutoValue_InstrumentationParams>() {
        @Override
        public AutoValue_InstrumentationParams createFromParcel(Parcel in) {
            // The argument order is request id, then pa id, matching the write order. Each flag is
            // read before its string.
            return new AutoValue_InstrumentationParams(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public AutoValue_InstrumentationParams[] newArray(int size) {
            return new AutoValue_InstrumentationParams[size];
        }
    };

    public AutoValue_InstrumentationParams(@Nullable String requestId, @Nullable String paId) {
        super(requestId, paId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null request id writes only the flag 1. A set id writes 0 followed by the string, so
        // the reader knows whether to read a string.
        if (getRequestId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getRequestId());
        }
        if (getPaId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getPaId());
        }
    }

}
