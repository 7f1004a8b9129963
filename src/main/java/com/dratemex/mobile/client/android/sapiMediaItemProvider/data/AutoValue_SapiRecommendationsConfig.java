/*
 * Adds Parcelable support to the value class generated for SapiRecommendationsConfig:
 * writeToParcel writes start then count, and createFromParcel reads two ints back into the
 * constructor. Writer and reader must change together, because nothing in the parcel says which
 * int is which.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable form of the recommendations config: 2 ints in declaration order.
 */
public final class AutoValue_SapiRecommendationsConfig extends $AutoValue_SapiRecommendationsConfig {

    public static final Parcelable.Creator<AutoValue_SapiRecommendationsConfig> CREATOR
            = new Parcelable.Creator<AutoValue_SapiRecommendationsConfig>() {
        @Override
        public AutoValue_SapiRecommendationsConfig createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first read becomes start.
            return new AutoValue_SapiRecommendationsConfig(
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public AutoValue_SapiRecommendationsConfig[] newArray(int size) {
            return new AutoValue_SapiRecommendationsConfig[size];
        }
    };

    public AutoValue_SapiRecommendationsConfig(
            int start,
            int count) {
        super(start, count);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getStart());
        dest.writeInt(getCount());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
