/*
 * Lets UplynkBreakItem values pass through an Android Parcel. writeToParcel writes twelve fields
 * in constructor order, and CREATOR reads them back in that same order. Nullable strings carry a
 * leading int marker, while the Parcelable, map and primitive fields are written directly.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

final class AutoValue_UplynkBreakItem extends $AutoValue_UplynkBreakItem {

    public static final Parcelable.Creator<AutoValue_UplynkBreakItem> CREATOR
            = new Parcelable.Creator<AutoValue_UplynkBreakItem>() {
        @Override
        public AutoValue_UplynkBreakItem createFromParcel(Parcel in) {
            // The read order is id, source, type, duration, config, customInfo, mimeType,
            // apiFramework, creative, width, height, breakEvent. It must match writeToParcel one
            // for one, or each later value is read from the wrong bytes.
            return new AutoValue_UplynkBreakItem(
                    (in.readInt() == 0) ? in.readString() : null,
                    (Source) in.readParcelable(UplynkBreakItem.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    in.readFloat(),
                    (InteractionConfig) in.readParcelable(UplynkBreakItem.class.getClassLoader()),
                    in.readHashMap(UplynkBreakItem.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    in.readInt(), in.readInt(),
                    (UplynkBreakEvent) in.readParcelable(UplynkBreakItem.class.getClassLoader()));
        }

        @Override
        public AutoValue_UplynkBreakItem[] newArray(int size) {
            return new AutoValue_UplynkBreakItem[size];
        }
    };

    AutoValue_UplynkBreakItem(
            @Nullable String id,
            @Nullable Source source,
            @Nullable String type,
            float duration,
            @Nullable InteractionConfig config,
            @Nullable Map<String, String> customInfo,
            @Nullable String mimeType,
            @Nullable String apiFramework,
            @Nullable String creative,
            int width, int height,
            @Nullable UplynkBreakEvent uplynkBreakEvent) {
        super(id, source, type, duration, config, customInfo, mimeType, apiFramework, creative, width, height, uplynkBreakEvent);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        if (getId() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getId());
        }
        // writeParcelable writes a null marker for a null source, and readParcelable turns it back
        // into null.
        dest.writeParcelable(getSource(), flags);
        if (getType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getType());
        }
        // Duration is a primitive float, so it is written with no null marker.
        dest.writeFloat(getDuration());
        dest.writeParcelable(getConfig(), flags);
        // A null map round-trips as null. A non-null one comes back as a HashMap whatever its
        // original type.
        dest.writeMap(getCustomInfo());
        if (getMimeType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getMimeType());
        }
        if (getApiFramework() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getApiFramework());
        }
        if (getCreative() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getCreative());
        }
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
        // The break event is nested as its own Parcelable and is rebuilt through its CREATOR on
        // read.
        dest.writeParcelable(getBreakEvent(), flags);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
