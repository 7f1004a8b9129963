/*
 * Describes where a stream comes from: the playback URL, a content type, an optional master
 * manifest and a list of source items. The URL is the only mutable field and updateSourceUrl
 * changes it in place. The object travels through a Parcel and is compared on all four fields.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DefaultSource implements Source<DefaultSourceItem> {
    public String streamingUrl;
    public final String sourceType;
    public final String masterManifest;
    public final List<DefaultSourceItem> sourceItems;

    /**
     * Manifest is null and the item list is a new empty ArrayList, so getSourceItemList never
     * returns null for objects made here.
     */
    public DefaultSource(String streamingUrl, String sourceType) {
        this(streamingUrl, sourceType, null, new ArrayList<DefaultSourceItem>());
    }

    public DefaultSource(Parcel parcel) {
        this.streamingUrl = parcel.readString();
        this.sourceType = parcel.readString();
        this.masterManifest = parcel.readString();
        this.sourceItems = parcel.createTypedArrayList(DefaultSourceItem.CREATOR);
    }

    /**
     * Keeps the given list reference rather than copying it.
     */
    public DefaultSource(String streamingUrl, String sourceType, String masterManifest, List<DefaultSourceItem> sourceItems) {
        this.streamingUrl = streamingUrl;
        this.sourceType = sourceType;
        this.masterManifest = masterManifest;
        this.sourceItems = sourceItems;
    }

    @Override
    public String getStreamingUrl() {
        return streamingUrl;
    }

    /**
     * Changes this object and returns it for chaining. Because equals and hashCode include the
     * URL, a source already stored in a hash-based collection should not be updated this way.
     */
    @Override
    public DefaultSource updateSourceUrl(String url) {
        this.streamingUrl = url;
        return this;
    }

    @Override
    public String getContentType() {
        return sourceType;
    }

    @Override
    public String getManifest() {
        return masterManifest;
    }

    @Override
    public List<DefaultSourceItem> getSourceItemList() {
        return this.sourceItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.streamingUrl);
        dest.writeString(this.sourceType);
        dest.writeString(this.masterManifest);
        // Items are written with writeTypedList, which matches createTypedArrayList with
        // DefaultSourceItem.CREATOR in the Parcel constructor. The four writes must keep this
        // order.
        dest.writeTypedList(this.sourceItems);
    }



    public static final Parcelable.Creator<DefaultSource> CREATOR = new Parcelable.Creator<DefaultSource>() {
        @Override
        public DefaultSource createFromParcel(Parcel source) {
            return new DefaultSource(source);
        }

        @Override
        public DefaultSource[] newArray(int size) {
            return new DefaultSource[size];
        }
    };

    /**
     * Item lists are compared element by element through List.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DefaultSource.class != o.getClass()) return false;
        DefaultSource that = (DefaultSource) o;
        return Objects.equals(streamingUrl, that.streamingUrl) &&
                Objects.equals(sourceType, that.sourceType) &&
                Objects.equals(masterManifest, that.masterManifest) &&
                Objects.equals(sourceItems, that.sourceItems);
    }

    @Override
    public int hashCode() {

        return Objects.hash(streamingUrl, sourceType, masterManifest, sourceItems);
    }
}
