/*
 * Lets a SapiBreak travel in a Parcel. writeToParcel lays down eleven values, and createFromParcel
 * reads them back in the constructor's argument order. Java evaluates those arguments left to
 * right, so each read lands in the parameter its matching write came from. Strings that may be
 * null go through writeNullable, break items and custom info go through the generic list and map
 * writers, and the active flag goes as an int.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

/**
 * Parcelable form of the SapiBreak value; writeToParcel and CREATOR read and write the fields in
 * the same order.
 */
public final class AutoValue_SapiBreak extends $AutoValue_SapiBreak {

    public static final Parcelable.Creator<AutoValue_SapiBreak> CREATOR
            = new Parcelable.Creator<AutoValue_SapiBreak>() {
        @Override
        @SuppressWarnings("unchecked")
        public AutoValue_SapiBreak createFromParcel(Parcel in) {
            // Each nullable string is a flag int followed by the string only when the flag is 0:
            // an id of "x" is read as 0 then "x", and a null id is a lone 1 that gives null.
            return new AutoValue_SapiBreak(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readFloat(),
                    in.readFloat(),
                    in.readFloat(),
                    in.readArrayList(SapiBreakItem.class.getClassLoader()),
                    in.readInt() == 1,
                    (Map<String, String>) in.readHashMap(SapiBreak.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt(),
                    in.readInt());
        }

        @Override
        public AutoValue_SapiBreak[] newArray(int size) {
            return new AutoValue_SapiBreak[size];
        }
    };

    public AutoValue_SapiBreak(
            String id,
            String type,
            float startOffset,
            float startTime,
            float backToLiveDuration,
            List<SapiBreakItem> breakItems,
            boolean active,
            Map<String, String> customInfo,
            String breakType,
            int width,
            int height) {
        super(id, type, startOffset, startTime, backToLiveDuration, breakItems, active, customInfo,
                breakType, width, height);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeNullable(dest, getId());
        writeNullable(dest, getType());
        dest.writeFloat(getStartOffset());
        dest.writeFloat(getStartTime());
        dest.writeFloat(getBackToLiveDuration());
        dest.writeList(getBreakItems());
        // Written as 1 or 0, and the reader counts only 1 as true.
        dest.writeInt(getActive() ? 1 : 0);
        dest.writeMap(getCustomInfo());
        writeNullable(dest, getBreakType());
        dest.writeInt(getWidth());
        dest.writeInt(getHeight());
    }

    /**
     * The flag is written even for null, so the reader always consumes one int before deciding
     * whether a string follows.
     */
    private static void writeNullable(Parcel dest, String value) {
        if (value == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(value);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
