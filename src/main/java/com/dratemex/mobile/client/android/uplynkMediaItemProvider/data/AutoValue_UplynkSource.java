/*
 * Lets UplynkSource values pass through an Android Parcel. writeToParcel writes the streaming URL,
 * manifest, source item list and content type in that order, and CREATOR reads them back in that
 * same order. The strings use a null marker and the list relies on Parcel's own null handling.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;

final class AutoValue_UplynkSource extends $AutoValue_UplynkSource {

    public static final Parcelable.Creator<AutoValue_UplynkSource> CREATOR
            = new Parcelable.Creator<AutoValue_UplynkSource>() {
        @Override
        public AutoValue_UplynkSource createFromParcel(Parcel in) {
            // A marker of 0 means a string follows and 1 means null. The list read uses
            // UplynkSource's class loader so SourceItem elements can be rebuilt.
            return new AutoValue_UplynkSource(
                    (in.readInt() == 0) ? in.readString() : null,
                    (in.readInt() == 0) ? in.readString() : null,
                    (List<SourceItem>) in.readArrayList(UplynkSource.class.getClassLoader()),
                    (in.readInt() == 0) ? in.readString() : null);
        }

        @Override
        public AutoValue_UplynkSource[] newArray(int size) {
            return new AutoValue_UplynkSource[size];
        }
    };

    AutoValue_UplynkSource(
            @Nullable String streamingUrl,
            @Nullable String manifest,
            @Nullable List<SourceItem> sourceItemList,
            @Nullable String contentType) {
        super(streamingUrl, manifest, sourceItemList, contentType);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Items built by the delegate set only the streaming URL, so the manifest and content type
        // markers are 1 and no string is written for them.
        if (getStreamingUrl() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getStreamingUrl());
        }
        if (getManifest() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getManifest());
        }
        // A null list is encoded by writeList itself and read back as null.
        dest.writeList(getSourceItemList());
        if (getContentType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getContentType());
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
