/*
 * Holds the streams of one source item and carries them across a Parcel. The list is written with
 * writeTypedList and read back with createTypedArrayList through DefaultStream.CREATOR, so every
 * element must be a DefaultStream and the two calls must change together. Equality and hash depend
 * only on the stream list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;

import java.util.List;
import java.util.Objects;

public class DefaultSourceItem implements SourceItem<DefaultStream> {

    /**
     * Kept as passed, without a copy, so later changes to the caller's list show here.
     */
    public final List<DefaultStream> streams;

    public DefaultSourceItem(List<DefaultStream> streams) {
        this.streams = streams;
    }

    protected DefaultSourceItem(Parcel in) {
        this.streams = in.createTypedArrayList(DefaultStream.CREATOR);
    }

    @Override
    public List<DefaultStream> getStreams() {
        return streams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(streams);
    }

    public static final Parcelable.Creator<DefaultSourceItem> CREATOR = new Parcelable.Creator<DefaultSourceItem>() {
        @Override
        public DefaultSourceItem createFromParcel(Parcel source) {
            return new DefaultSourceItem(source);
        }

        @Override
        public DefaultSourceItem[] newArray(int size) {
            return new DefaultSourceItem[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Needs an exact class match, so a subclass instance never equals a DefaultSourceItem,
        // even with the same streams.
        if (o == null || DefaultSourceItem.class != o.getClass()) return false;
        return Objects.equals(streams, ((DefaultSourceItem) o).streams);
    }

    @Override
    public int hashCode() {
        return Objects.hash(streams);
    }
}
