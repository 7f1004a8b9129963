/*
 * Holds one ad inside a break: its source, type, duration, interaction config and a map of custom
 * text. It is Parcelable so it can travel inside a DefaultBreak's item list. Writing and reading
 * use the same field order, with source and config as nested Parcelables. The Parcel constructor
 * also always builds a map for customInfo.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.HashMap;
import java.util.Map;

public class DefaultBreakItem implements BreakItem {

    public final String id;
    public final Source source;
    public final String type;
    public final float duration;
    public final InteractionConfig config;
    public final Map<String, String> customInfo;

    /** A null customInfo gives an empty map, since the break item defaults write into it. */
    public DefaultBreakItem(String id, Source source, String type, long duration,
                            InteractionConfig config, Map<String, String> customInfo) {
        this.id = id;
        this.source = source;
        this.type = type;
        // The long duration is widened to float, so 30 becomes 30.0f, and the Parcel carries that
        // float.
        this.duration = duration;
        this.config = config;
        this.customInfo = customInfo == null ? new HashMap<String, String>() : customInfo;
    }

    protected DefaultBreakItem(Parcel in) {
        this.id = in.readString();
        // Nested Parcelables are read with their own class loader, and a null written by
        // writeParcelable reads back as null.
        this.source = in.readParcelable(Source.class.getClassLoader());
        this.type = in.readString();
        this.duration = in.readFloat();
        this.config = in.readParcelable(InteractionConfig.class.getClassLoader());
        this.customInfo = new HashMap<>();
        // A new HashMap is built each time, so after a round trip customInfo is a HashMap even if
        // another map type was used.
        in.readMap(this.customInfo, Map.class.getClassLoader());
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public Source getSource() {
        return source;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    public InteractionConfig getConfig() {
        return config;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // flags is passed on unchanged to the nested Parcelables.
        dest.writeParcelable(source, flags);
        dest.writeString(type);
        dest.writeFloat(duration);
        dest.writeParcelable(config, flags);
        // The last field written, matching the last field read in the Parcel constructor.
        dest.writeMap(customInfo);
    }

    public static final Parcelable.Creator<DefaultBreakItem> CREATOR = new Parcelable.Creator<DefaultBreakItem>() {
        @Override
        public DefaultBreakItem createFromParcel(Parcel source) {
            return new DefaultBreakItem(source);
        }

        @Override
        public DefaultBreakItem[] newArray(int size) {
            return new DefaultBreakItem[size];
        }
    };
}
