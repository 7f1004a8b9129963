/*
 * Lets UplynkBreakEvent values pass through an Android Parcel. writeToParcel writes the eight
 * fields in a fixed order, and CREATOR reads them back in that same order into the constructor.
 * Seven fields are string lists and one is a nullable string.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

final class AutoValue_UplynkBreakEvent extends $AutoValue_UplynkBreakEvent {

    /**
     * The reads must follow the write order exactly. Because seven fields share the type
     * List<String>, swapping two reads would compile and silently exchange, say, midpoints and
     * completes.
     */
    public static final Parcelable.Creator<AutoValue_UplynkBreakEvent> CREATOR
            = new Parcelable.Creator<AutoValue_UplynkBreakEvent>() {
        @Override
        public AutoValue_UplynkBreakEvent createFromParcel(Parcel in) {
            return new AutoValue_UplynkBreakEvent(
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()),
                    (List<String>) in.readArrayList(UplynkBreakEvent.class.getClassLoader()));
        }

        @Override
        public AutoValue_UplynkBreakEvent[] newArray(int size) {
            return new AutoValue_UplynkBreakEvent[size];
        }
    };

    AutoValue_UplynkBreakEvent(
            @Nullable List<String> firstQuartiles,
            @Nullable List<String> clickTrackings,
            @Nullable String generic,
            @Nullable List<String> midPoints,
            @Nullable List<String> thirdQuartiles,
            @Nullable List<String> impressions,
            @Nullable List<String> completes,
            @Nullable List<String> clickThroughs) {
        super(firstQuartiles, clickTrackings, generic, midPoints, thirdQuartiles, impressions, completes, clickThroughs);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeList encodes a null list itself, and readArrayList returns null for it, so
        // these fields need no separate marker.
        dest.writeList(getFirstQuartiles());
        dest.writeList(getClickTrackings());
        // The marker 1 for null and 0 for present must match the check in createFromParcel;
        // writing a string without the 0 marker would shift every later read.
        if (getGeneric() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getGeneric());
        }
        dest.writeList(getMidPoints());
        dest.writeList(getThirdQuartiles());
        dest.writeList(getImpressions());
        dest.writeList(getCompletes());
        dest.writeList(getClickThroughs());
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
