/*
 * Value object naming a media item by id, base URL and query string, with optional instrumentation
 * data. The convenience constructors derive the id by joining the base URL and the query string.
 * Instances pass between components through a Parcel, and equality and hashing look only at the
 * three strings.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.DefaultMediaItemInstrumentation;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemIdentifier;

import java.util.Objects;

public class DefaultMediaItemIdentifier implements MediaItemIdentifier {
    public final String id;
    public final String baseUrl;
    public final String queryString;
    public final DefaultMediaItemInstrumentation mediaItemInstrumentation;

    /**
     * Wraps a bare id: base URL and query string become empty strings and there is no
     * instrumentation.
     */
    public DefaultMediaItemIdentifier(String id) {
        this(id, "", "", null);
    }


    /**
     * The id is the base URL plus the query string, so "v.m3u8" and "?t=1" give "v.m3u8?t=1".
     * TextUtils.isEmpty treats null as empty, so a null query string gives the base URL alone
     * instead of appending the text "null".
     */
    public DefaultMediaItemIdentifier(String baseUrl, String queryString, DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this(baseUrl + (
                TextUtils.isEmpty(queryString) ? "" : queryString),
                baseUrl, queryString, mediaItemInstrumentation);
    }

    /**
     * Derives the id the same way as above, without instrumentation.
     */
    public DefaultMediaItemIdentifier(String baseUrl, String queryString) {
        this(baseUrl + (
                TextUtils.isEmpty(queryString) ? "" : queryString),
                baseUrl, queryString, null);
    }

    /**
     * Stores all four values as given. The query string is kept separately even when the
     * constructors above have already folded it into the id.
     */
    public DefaultMediaItemIdentifier(String id, String baseUrl, String queryString, DefaultMediaItemInstrumentation mediaItemInstrumentation) {
        this.id = id;
        this.baseUrl = baseUrl;
        this.queryString = queryString;
        this.mediaItemInstrumentation = mediaItemInstrumentation;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getQueryString() {
        return queryString;
    }

    @Override
    public DefaultMediaItemInstrumentation getMediaItemInstrumentation() {
        return mediaItemInstrumentation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.baseUrl);
        dest.writeString(this.queryString);
        // Instrumentation, which may be null, is written as a parcelable and read back with its
        // own class loader, so the order must match the Parcel constructor.
        dest.writeParcelable(this.mediaItemInstrumentation, flags);
    }

    public DefaultMediaItemIdentifier(Parcel in) {
        this.id = in.readString();
        this.baseUrl = in.readString();
        this.queryString = in.readString();
        this.mediaItemInstrumentation = (DefaultMediaItemInstrumentation) in.readParcelable(DefaultMediaItemInstrumentation.class.getClassLoader());
    }

    public static final Parcelable.Creator<DefaultMediaItemIdentifier> CREATOR = new Parcelable.Creator<DefaultMediaItemIdentifier>() {
        @Override
        public DefaultMediaItemIdentifier createFromParcel(Parcel source) {
            return new DefaultMediaItemIdentifier(source);
        }

        @Override
        public DefaultMediaItemIdentifier[] newArray(int size) {
            return new DefaultMediaItemIdentifier[size];
        }
    };

    /**
     * Instrumentation is left out, so identifiers that differ only in it are equal; hashCode uses
     * the same three fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DefaultMediaItemIdentifier.class != o.getClass()) return false;
        DefaultMediaItemIdentifier that = (DefaultMediaItemIdentifier) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(baseUrl, that.baseUrl) &&
                Objects.equals(queryString, that.queryString);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, baseUrl, queryString);
    }
}
