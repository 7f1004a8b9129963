/*
 * Adds Android Parcelable support to the cue: writeToParcel flattens the fields in a fixed order,
 * and CREATOR reads them back in that same order into a new instance. Each nullable field is
 * preceded by an int flag, 0 when a value follows and 1 when it is null. underlyingType has no
 * flag because construction forbids null. The JsonObject is written and read through the shared
 * JsonObjectTypeAdapter.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.autoparcel.JsonObjectTypeAdapter;

import com.google.gson.JsonObject;

public final class AutoValue_Id3MessageCue extends $AutoValue_Id3MessageCue {
    
   public static final JsonObjectTypeAdapter JSON_OBJECT_TYPE_ADAPTER = new JsonObjectTypeAdapter();
    
  public static final Parcelable.Creator<AutoValue_Id3MessageCue> CREATOR = new Parcelable.Creator<AutoValue_Id3MessageCue>() {
    @Override
    public AutoValue_Id3MessageCue createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the reads happen in the exact order
      // writeToParcel wrote them; reordering any argument would misread the stream.
      return new AutoValue_Id3MessageCue(
          in.readInt() == 0 ? in.readString() : null,
            in.readString(),
            in.readLong(),
            in.readLong(),
            in.readLong(),
            in.readInt(),
          in.readInt() == 0 ? ((JsonObject) (JSON_OBJECT_TYPE_ADAPTER.fromParcel(in))) : null,
          in.readInt() == 0 ? in.createByteArray() : null
      );
    }

    @Override
    public AutoValue_Id3MessageCue[] newArray(int size) {
      return new AutoValue_Id3MessageCue[size];
    }
  };

  public AutoValue_Id3MessageCue(String type, String underlyingType, long startTimeMS, long rawStartTimeMS, long durationMS, int cueIndex, JsonObject parsedContent, byte[] rawData) {
    super(type, underlyingType, startTimeMS, rawStartTimeMS, durationMS, cueIndex, parsedContent, rawData);

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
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
        dest.writeInt(getCueIndex());
            // For example, a cue with parsedContent null and rawData non-null writes 1, then 0
            // followed by the byte array.
            if (getParsedContent() == null) {
                dest.writeInt(1);
                } else {
                    dest.writeInt(0);
                    ((JsonObjectTypeAdapter) JSON_OBJECT_TYPE_ADAPTER).toParcel(getParsedContent(), dest);
                }
            if (getRawData() == null) {
                dest.writeInt(1);
                } else {
                    dest.writeInt(0);
                    dest.writeByteArray(getRawData());
                }
    }
}
