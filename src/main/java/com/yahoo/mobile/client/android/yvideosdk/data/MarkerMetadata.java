/*
 * Holds a marker's start time, color and expand-action label, and carries them through an Android
 * Parcel. writeToParcel writes the three fields in a fixed order (long, int, string), and CREATOR
 * rebuilds an instance by handing the Parcel to the private constructor, which reads them back in
 * that same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MarkerMetadata implements Parcelable {
    public long mStartTime;
    public int mColor;
    public String mExpandActionLabel;

    public int getColor() {
        return mColor;
    }

    public String getExpandActionLabel() {
        return mExpandActionLabel;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public MarkerMetadata(final long timeStamp, final int color, final String expandActionLabel) {
        mStartTime = timeStamp;
        mColor = color;
        mExpandActionLabel = expandActionLabel;
    }

    /**
     * Reads must follow writeToParcel's order exactly (start time, color, label); swapping any two
     * reads would misalign the parcel and give wrong values.
     */
    private MarkerMetadata(final Parcel in) {
        mStartTime = in.readLong();
        mColor = in.readInt();
        mExpandActionLabel = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(mStartTime);
        dest.writeInt(mColor);
        dest.writeString(mExpandActionLabel);
    }

    /**
     * Android looks up this public static CREATOR field by name when unparceling, so it has to
     * keep this name and signature.
     */
    public static final Parcelable.Creator<MarkerMetadata> CREATOR = new Parcelable.Creator<MarkerMetadata>() {
        public MarkerMetadata createFromParcel(final Parcel in) {
            return new MarkerMetadata(in);
        }

        public MarkerMetadata[] newArray(final int size) {
            return new MarkerMetadata[size];
        }
    };
}
