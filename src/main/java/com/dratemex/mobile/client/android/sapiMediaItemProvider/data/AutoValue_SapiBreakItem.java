/*
 * Makes a break item parcelable so it can be passed between Android components. writeToParcel
 * flattens the six properties in a fixed order, and CREATOR rebuilds an instance by reading them
 * back in that same order and passing them to the constructor, which hands them to the superclass.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.Map;

@SuppressWarnings("ALL")
final class AutoValue_SapiBreakItem extends $AutoValue_SapiBreakItem {

  public static final Parcelable.Creator<AutoValue_SapiBreakItem> CREATOR = new Creator<AutoValue_SapiBreakItem>() {
    @Override
    public AutoValue_SapiBreakItem createFromParcel(Parcel in) {
        // Reads must mirror writeToParcel field for field; each nullable string is preceded by an
        // int marker, where 0 means a string follows and any other value means null.
        return new AutoValue_SapiBreakItem(
            in.readInt() == 0 ? in.readString() : null, 
            (Source)in.readParcelable(SapiBreakItem.class.getClassLoader()), 
            in.readInt() == 0 ? in.readString() : null, 
            in.readFloat(), 
            (SapiInteractionConfig)in.readParcelable(SapiBreakItem.class.getClassLoader()), 
            in.readHashMap(SapiBreakItem.class.getClassLoader())
        );
    }

    @Override
    public AutoValue_SapiBreakItem[] newArray(int size) {
        return new AutoValue_SapiBreakItem[size];
    }
};

  AutoValue_SapiBreakItem(
      @Nullable String id,
      @Nullable Source source,
      @Nullable String type,
      float duration,
      @Nullable SapiInteractionConfig config,
      @Nullable Map<String, String> customInfo) {
    super(id, source, type, duration, config, customInfo);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // An id of "abc" is written as 0 then "abc"; a null id is written as 1 alone, so the reader
    // skips readString.
    if (getId() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getId());
    }
    dest.writeParcelable(getSource(), flags);
    if (getType() == null) {
      dest.writeInt(1);
    } else {
      dest.writeInt(0);
      dest.writeString(getType());
    }
    dest.writeFloat(getDuration());
    dest.writeParcelable(getConfig(), flags);
    dest.writeMap(getCustomInfo());
  }

}
