/*
 * Closed caption track record, read from JSON by Gson and passed between Android components as a
 * Parcelable. It holds a language, URL and content type, and equals and hashCode both use all
 * three so that identical tracks compare equal. Writing to and reading from the parcel use the
 * same field order, which both sides must keep.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class ClosedCaption implements Parcelable {
    @SerializedName("lang")
    public String lang;
    @SerializedName("url")
    public String url;
    @SerializedName("content_type")
    public String contentType;

    public ClosedCaption(String lang, String url, String contentType) {
        this.lang = lang;
        this.url = url;
        this.contentType = contentType;
    }

    /**
     * Compares exact classes instead of using instanceof, so a subclass instance is never equal to
     * a ClosedCaption; Objects.equals lets a field be null on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            final Class<?> otherClass = o.getClass();
            if (ClosedCaption.class == otherClass) {
                final ClosedCaption thatClosedCaptions = (ClosedCaption) o;
                if (!Objects.equals(this.lang, thatClosedCaptions.lang)) {
                    return false;
                }
                if (!Objects.equals(this.url, thatClosedCaptions.url)) {
                    return false;
                }
                if (!Objects.equals(this.contentType, thatClosedCaptions.contentType)) {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same three fields as equals, so equal captions give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                lang,
                url,
                contentType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor: lang, url, then contentType.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lang);
        dest.writeString(url);
        dest.writeString(contentType);
    }

    public static final Creator<ClosedCaption> CREATOR =
            new Creator<ClosedCaption>() {
                @Override
                public ClosedCaption createFromParcel(Parcel in) {
                    return new ClosedCaption(in);
                }

                @Override
                public ClosedCaption[] newArray(int size) {
                    return new ClosedCaption[size];
                }
            };

    /**
     * Reads the strings back in the order writeToParcel wrote them; changing one side alone would
     * swap field values.
     */
    public ClosedCaption(Parcel in) {
        this.lang = in.readString();
        this.url = in.readString();
        this.contentType = in.readString();
    }
};
