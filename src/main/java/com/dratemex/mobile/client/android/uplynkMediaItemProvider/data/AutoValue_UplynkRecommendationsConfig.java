/*
 * Parcels an UplynkRecommendationsConfig as two ints, start then count, and rebuilds it in that
 * same order.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_UplynkRecommendationsConfig extends $AutoValue_UplynkRecommendationsConfig {

    public static final Parcelable.Creator<AutoValue_UplynkRecommendationsConfig> CREATOR
            = new Parcelable.Creator<AutoValue_UplynkRecommendationsConfig>() {
        @Override
        public AutoValue_UplynkRecommendationsConfig createFromParcel(Parcel in) {
            // Start is read before count; reversing either side would swap them silently, since
            // both are plain ints.
            return new AutoValue_UplynkRecommendationsConfig(
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public AutoValue_UplynkRecommendationsConfig[] newArray(int size) {
            return new AutoValue_UplynkRecommendationsConfig[size];
        }
    };

    AutoValue_UplynkRecommendationsConfig(
            int start,
            int count) {
        super(start, count);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getStart());
        dest.writeInt(getCount());
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
