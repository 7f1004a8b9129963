/*
 * Parcels a SapiSourceItem, whose only field is its list of streams. writeToParcel writes that
 * list with writeList, and CREATOR reads it back with readArrayList, using SapiSourceItem's class
 * loader to rebuild the elements.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

public final class AutoValue_SapiSourceItem extends $AutoValue_SapiSourceItem {

    public static final Parcelable.Creator<AutoValue_SapiSourceItem> CREATOR
            = new Parcelable.Creator<AutoValue_SapiSourceItem>() {
        @Override
        public AutoValue_SapiSourceItem createFromParcel(Parcel in) {
            // A list written as null comes back as null here, so no extra flag is needed.
            return new AutoValue_SapiSourceItem(
                    in.readArrayList(SapiSourceItem.class.getClassLoader()));
        }

        @Override
        public AutoValue_SapiSourceItem[] newArray(int size) {
            return new AutoValue_SapiSourceItem[size];
        }
    };

    public AutoValue_SapiSourceItem(
            @Nullable List<SapiStream> streams) {
        super(streams);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(getStreams());
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
