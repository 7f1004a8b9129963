/*
 * Holds one ad break: its timing floats, a map of custom text, an active flag and an owned list of
 * break items. It is Parcelable, and writeToParcel and the Parcel constructor must handle the
 * fields in the same order, because a Parcel is read back by position. The items list is not a
 * constructor argument: it starts empty, and callers fill it through getBreakItems, which returns
 * the live list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultBreak implements Break<DefaultBreakItem> {

    public final String id;
    public final String type;
    public final float startOffset;
    public final float startTime;
    public final float backToLiveDuration;
    public final Map<String, String> customInfo;
    public final boolean active;
    /**
     * The reference is final but the contents can change; a new break always starts with no items.
     */
    public final List<DefaultBreakItem> breakItems = new ArrayList<>();

    public DefaultBreak(String id, String type, float startOffset, float startTime,
                        float backToLiveDuration, Map<String, String> customInfo, boolean active) {
        this.id = id;
        this.type = type;
        this.startOffset = startOffset;
        this.startTime = startTime;
        this.backToLiveDuration = backToLiveDuration;
        this.customInfo = customInfo;
        this.active = active;
    }

    protected DefaultBreak(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.startOffset = in.readFloat();
        this.startTime = in.readFloat();
        this.backToLiveDuration = in.readFloat();
        this.customInfo = new HashMap<>();
        // Reads into a fresh HashMap, so after a round trip customInfo is a HashMap whatever map
        // type was passed in.
        in.readMap(this.customInfo, Map.class.getClassLoader());
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.active = in.readByte() != 0;
        // Items come last in the stream and are rebuilt with DefaultBreakItem.CREATOR into the
        // list, which is still empty at this point.
        in.readTypedList(this.breakItems, DefaultBreakItem.CREATOR);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Map<String, String> getCustomInfo() {
        return customInfo;
    }

    @Override
    public float getStartOffset() {
        return startOffset;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getBackToLiveDuration() {
        return backToLiveDuration;
    }

    @Override
    public boolean getActive() {
        return active;
    }

    @Override
    public List<DefaultBreakItem> getBreakItems() {
        return breakItems;
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeFloat(startOffset);
        dest.writeFloat(startTime);
        dest.writeFloat(backToLiveDuration);
        dest.writeMap(customInfo);
        dest.writeByte(active ? (byte) 1 : (byte) 0);
        // Must stay last, to match the read order in the Parcel constructor.
        dest.writeTypedList(breakItems);
    }

    /**
     * Android rebuilds a DefaultBreak from a Parcel through this creator, which calls the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DefaultBreak> CREATOR = new Parcelable.Creator<DefaultBreak>() {
        @Override
        public DefaultBreak createFromParcel(Parcel source) {
            return new DefaultBreak(source);
        }

        @Override
        public DefaultBreak[] newArray(int size) {
            return new DefaultBreak[size];
        }
    };
}
