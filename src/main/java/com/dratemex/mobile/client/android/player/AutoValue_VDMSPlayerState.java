/*
 * Makes the player state Parcelable. writeToParcel writes position, duration, window index, paused
 * flag, telemetry decorator, id and media items in a fixed order. CREATOR reads them back in that
 * same order and rebuilds the state through the superclass constructor.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

final class AutoValue_VDMSPlayerState extends $AutoValue_VDMSPlayerState {
    public static final Parcelable.Creator< AutoValue_VDMSPlayerState > CREATOR = new Parcelable.Creator < AutoValue_VDMSPlayerState >() {
        // The read order must match writeToParcel exactly. The paused flag travels as an int,
        // where 1 means paused, and the decorator and the list are read with VDMSPlayerState's
        // class loader.
        @Override
        public final AutoValue_VDMSPlayerState createFromParcel(final Parcel parcel) { return new AutoValue_VDMSPlayerState(parcel.readLong(), parcel.readLong(), parcel.readInt(), parcel.readInt() == 1, (TelemetryEventDecorator) parcel.readParcelable(VDMSPlayerState.class.getClassLoader()), parcel.readString(), parcel.readArrayList(VDMSPlayerState.class.getClassLoader())); }
        @Override
        public final AutoValue_VDMSPlayerState[] newArray(final int size) { return new AutoValue_VDMSPlayerState[size]; }
    };

    AutoValue_VDMSPlayerState(final long position, final long duration, final int windowIndex, final boolean isPaused, @Nullable final TelemetryEventDecorator telemetryEventDecorator, final String contentId, @Nullable final List< MediaItem > mediaItems) { super(position, duration, windowIndex, isPaused, telemetryEventDecorator, contentId, mediaItems); }

    @Override
    public final void writeToParcel(final Parcel dest, final int flags) {
        // Any field added to the state needs a write here and a read at the same position in
        // createFromParcel, or every later value is read out of step.
        dest.writeLong(getPosition()); dest.writeLong(getDuration()); dest.writeInt(getWindowIndex()); dest.writeInt(isPaused() ? 1 : 0); dest.writeParcelable(getTelemetryEventDecorator(), flags); dest.writeString(getId()); dest.writeList(getMediaItems());
    }

    @Override
    public final int describeContents() { return 0; }
}
