/*
 * Holds four fixed playback-interaction settings: whether seeking is allowed, a skip offset, a
 * chrome-less flag and a click URL. The settings move between Android components through a Parcel,
 * so writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

public class DefaultInteractionConfig implements InteractionConfig {
    public final boolean allowSeek;
    public final float skipOffset;
    public final boolean chromeLess;
    public final String clickUrl;

    public DefaultInteractionConfig(boolean allowSeek, float skipOffset, boolean chromeLess, String clickUrl) {
        this.allowSeek = allowSeek;
        this.skipOffset = skipOffset;
        this.chromeLess = chromeLess;
        this.clickUrl = clickUrl;
    }

    @Override
    public boolean getAllowSeek() {
        return allowSeek;
    }

    @Override
    public float getAllowSkipOffset() {
        return skipOffset;
    }

    @Override
    public boolean getChromeLess() {
        return chromeLess;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false, and the reader below
        // treats any nonzero byte as true. The order here (seek, offset, chrome-less, URL) must
        // match the Parcel constructor.
        dest.writeByte(this.allowSeek ? (byte) 1 : (byte) 0);
        dest.writeFloat(this.skipOffset);
        dest.writeByte(this.chromeLess ? (byte) 1 : (byte) 0);
        dest.writeString(this.clickUrl);
    }

    public DefaultInteractionConfig(Parcel in) {
        this.allowSeek = in.readByte() != 0;
        this.skipOffset = in.readFloat();
        this.chromeLess = in.readByte() != 0;
        this.clickUrl = in.readString();
    }

    /**
     * The Android framework uses this to rebuild instances from a Parcel; it passes straight to
     * the Parcel constructor.
     */
    public static final Parcelable.Creator<DefaultInteractionConfig> CREATOR = new Parcelable.Creator<DefaultInteractionConfig>() {
        @Override
        public DefaultInteractionConfig createFromParcel(Parcel source) {
            return new DefaultInteractionConfig(source);
        }

        @Override
        public DefaultInteractionConfig[] newArray(int size) {
            return new DefaultInteractionConfig[size];
        }
    };
}
