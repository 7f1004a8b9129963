/*
 * Defines the immutable saved state of a player as an AutoValue class with a builder. builder()
 * presets the four required properties, so a caller sets only what differs. Telemetry, id and
 * items stay optional and null by default. The concrete class and its builder are
 * $AutoValue_VDMSPlayerState.
 */
package com.dratemex.mobile.client.android.player;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.google.android.exoplayer2.C;
import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * What a player needs to resume where it was: its id, playlist, current item (window) and
 * position, whether it was paused, and its telemetry sessions.
 */
@AutoValue
public abstract class VDMSPlayerState implements Parcelable {

    public abstract long getPosition();

    public abstract long getDuration();

    public abstract int getWindowIndex();

    public abstract boolean isPaused();

    @Nullable
    public abstract TelemetryEventDecorator getTelemetryEventDecorator();

    @Nullable
    public abstract String getId();

    @Nullable
    public abstract List<MediaItem> getMediaItems();

    /** A builder that starts at the first item, at 0 ms, playing, with an unknown duration. */
    public static Builder builder() {
        // C.TIME_UNSET is ExoPlayer's marker for an unknown time, so the duration reads as unknown
        // until it is set.
        return new $AutoValue_VDMSPlayerState.Builder()
                .position(0L)
                .duration(C.TIME_UNSET)
                .windowIndex(0)
                .paused(false);
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder position(long position);

        public abstract Builder duration(long duration);

        public abstract Builder windowIndex(int windowIndex);

        public abstract Builder paused(boolean paused);

        public abstract Builder telemetryEventDecorator(@Nullable TelemetryEventDecorator telemetryEventDecorator);

        public abstract Builder id(@Nullable String id);

        public abstract Builder mediaItems(@Nullable List<MediaItem> mediaItems);

        /**
         * Throws IllegalStateException if a required property was never set; builders from
         * builder() always have all of them.
         */
        public abstract VDMSPlayerState build();
    }
}
