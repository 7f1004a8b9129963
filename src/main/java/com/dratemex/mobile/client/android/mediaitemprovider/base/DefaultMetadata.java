/*
 * Supplies empty metadata for an item known only by its stream. Every text field is null, the
 * duration is 0 and the cue list is empty. Since the class holds no state, parcelling writes
 * nothing and reading builds a new instance, so every copy behaves the same.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.ArrayList;
import java.util.List;

/** The metadata of a plain URL item: nothing is known about it but its stream. */
public class DefaultMetadata implements MetaData {

    public DefaultMetadata() {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public float getDuration() {
        return 0;
    }

    @Override
    public String getPosterUrl() {
        return null;
    }

    @Override
    public List<Cue> getCues() {
        // A new list on each call, so a caller that adds cues changes only its own copy.
        return new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written because there are no fields, and createFromParcel reads nothing back to
     * match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<DefaultMetadata> CREATOR = new Parcelable.Creator<DefaultMetadata>() {
        @Override
        public DefaultMetadata createFromParcel(Parcel source) {
            return new DefaultMetadata();
        }

        @Override
        public DefaultMetadata[] newArray(int size) {
            return new DefaultMetadata[size];
        }
    };
}
