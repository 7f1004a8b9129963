/*
 * Adds Android Parcel support to a cue value. writeToParcel flattens the eight fields in a fixed
 * order, and CREATOR.createFromParcel reads them back in that same order into a new
 * AutoValue_SapiCue. Nullable fields are preceded by an int flag, 0 for present and 1 for null.
 * The parsed JSON content goes through the shared JsonObjectTypeAdapter.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;
import com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel.JsonObjectTypeAdapter;

public final class AutoValue_SapiCue extends $AutoValue_SapiCue {
    /**
     * One shared adapter instance serves both the writing and the reading of the parsed JSON
     * content.
     */
    public static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();

    public static final Parcelable.Creator<AutoValue_SapiCue> CREATOR = new Parcelable.Creator<AutoValue_SapiCue>() {
        @Override
        public AutoValue_SapiCue createFromParcel(Parcel in) {
            // Reads must mirror writeToParcel exactly; a flag of 0 means a value follows, and any
            // other flag yields null without consuming more data.
            String trans$$TYPE = in.readInt() == 0 ? in.readString() : null;
            // underlyingType has no flag of its own and relies on Parcel's string encoding to
            // carry a null.
            String trans$$UNDERLYING_TYPE = in.readString();
            long trans$$START_TIME_M_S = in.readLong();
            long trans$$RAW_START_TIME_M_S = in.readLong();
            long trans$$DURATION_M_S = in.readLong();
            JsonObject trans$$PARSED_CONTENT = in.readInt() == 0 ? AutoValue_SapiCue.JSON_OBJECT_TYPE_ADAPTER.fromParcel(in) : null;
            byte[] trans$$RAW_DATA = in.readInt() == 0 ? in.createByteArray() : null;
            int trans$$CUE_INDEX = in.readInt();
            return new AutoValue_SapiCue(
                    trans$$TYPE,
                    trans$$UNDERLYING_TYPE,
                    trans$$START_TIME_M_S,
                    trans$$RAW_START_TIME_M_S,
                    trans$$DURATION_M_S,
                    trans$$PARSED_CONTENT,
                    trans$$RAW_DATA,
                    trans$$CUE_INDEX
            );
        }

        @Override
        public AutoValue_SapiCue[] newArray(int size) {
            return new AutoValue_SapiCue[size];
        }
    };

    public AutoValue_SapiCue(
            final String type,
            final String underlyingType,
            final long startTimeMS,
            final long rawStartTimeMS,
            final long durationMS,
            final JsonObject parsedContent,
            final byte[] rawData,
            final int cueIndex) {
        super(
                type,
                underlyingType,
                startTimeMS,
                rawStartTimeMS,
                durationMS,
                parsedContent,
                rawData,
                cueIndex
        );
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flag 1 marks null and nothing else is written, matching the read side, which reads a
        // value only after a 0.
        if (getType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getType());
        }
        dest.writeString(getUnderlyingType());
        dest.writeLong(getStartTimeMS());
        dest.writeLong(getRawStartTimeMS());
        dest.writeLong(getDurationMS());
        if (getParsedContent() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            JSON_OBJECT_TYPE_ADAPTER.toParcel(getParsedContent(), dest);
        }
        if (getRawData() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeByteArray(getRawData());
        }
        // Written last, so it must stay the last read in createFromParcel.
        dest.writeInt(getCueIndex());
    }

    /**
     * Returns 0 because none of the written contents is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

}
