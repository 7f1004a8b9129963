/*
 * Makes a SapiSource value parcelable so it can be passed between Android components.
 * writeToParcel writes the fields in a fixed order, and CREATOR.createFromParcel reads them back
 * in that same order into the constructor, which hands them to the parent class. Each of the three
 * optional strings has a leading int flag: 0 means a string follows, and 1 means null with nothing
 * after it.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;

import java.util.List;

public final class AutoValue_SapiSource extends $AutoValue_SapiSource {

    public static final Parcelable.Creator<AutoValue_SapiSource> CREATOR
            = new Parcelable.Creator<AutoValue_SapiSource>() {
        @Override
        public AutoValue_SapiSource createFromParcel(Parcel in) {
            // Reads must follow writeToParcel field for field: streaming URL, manifest, item list,
            // content type, then lightray data.
            return new AutoValue_SapiSource(
                    in.readInt() == 0 ? in.readString() : null,
                    in.readInt() == 0 ? in.readString() : null,
                    in.readArrayList(SapiSource.class.getClassLoader()),
                    in.readInt() == 0 ? in.readString() : null,
                    (LightrayData) in.readParcelable(SapiSource.class.getClassLoader()));
        }

        @Override
        public AutoValue_SapiSource[] newArray(int size) {
            return new AutoValue_SapiSource[size];
        }
    };

    public AutoValue_SapiSource(
            @Nullable String streamingUrl,
            @Nullable String manifest,
            @Nullable List<SapiSourceItem> sourceItemList,
            @Nullable String contentType,
            @Nullable LightrayData lightrayData) {
        super(streamingUrl, manifest, sourceItemList, contentType, lightrayData);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reordering any write here shifts every later read in createFromParcel.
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
        // No presence flag precedes the list, because Parcel records a null list itself.
        dest.writeList(getSourceItemList());
        if (getContentType() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getContentType());
        }
        // writeParcelable also records null on its own, so the lightray data needs no flag.
        dest.writeParcelable(getLightrayData(), flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
