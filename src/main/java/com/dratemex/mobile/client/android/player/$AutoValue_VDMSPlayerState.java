/*
 * Implements VDMSPlayerState as an immutable value with a builder. The builder keeps each required
 * property boxed, so null means not set. build refuses to create a state until position, duration,
 * window index and paused are all given, while telemetry, id and items stay optional. equals,
 * hashCode and toString cover all seven properties, and equals accepts any VDMSPlayerState by
 * comparing through its getters.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;
import java.util.Objects;

abstract class $AutoValue_VDMSPlayerState extends VDMSPlayerState {

    private final long position;
    private final long duration;
    private final int windowIndex;
    private final boolean isPaused;
    @Nullable
    private final TelemetryEventDecorator telemetryEventDecorator;
    @Nullable
    private final String id;
    /**
     * The list is kept as passed, so the state shares it with whoever built it.
     */
    @Nullable
    private final List<MediaItem> mediaItems;

    $AutoValue_VDMSPlayerState(long position, long duration, int windowIndex, boolean isPaused,
                               @Nullable TelemetryEventDecorator telemetryEventDecorator,
                               @Nullable String id, @Nullable List<MediaItem> mediaItems) {
        this.position = position;
        this.duration = duration;
        this.windowIndex = windowIndex;
        this.isPaused = isPaused;
        this.telemetryEventDecorator = telemetryEventDecorator;
        this.id = id;
        this.mediaItems = mediaItems;
    }

    @Override
    public long getPosition() {
        return position;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public int getWindowIndex() {
        return windowIndex;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Nullable
    @Override
    public TelemetryEventDecorator getTelemetryEventDecorator() {
        return telemetryEventDecorator;
    }

    @Nullable
    @Override
    public String getId() {
        return id;
    }

    @Nullable
    @Override
    public List<MediaItem> getMediaItems() {
        return mediaItems;
    }

    @Override
    public String toString() {
        // Lists all seven properties by name in declaration order; the items print with their own
        // toString.
        return "VDMSPlayerState{position=" + position + ", duration=" + duration
                + ", windowIndex=" + windowIndex + ", isPaused=" + isPaused
                + ", telemetryEventDecorator=" + telemetryEventDecorator + ", id=" + id
                + ", mediaItems=" + mediaItems + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof VDMSPlayerState)) {
            return false;
        }
        VDMSPlayerState that = (VDMSPlayerState) o;
        // Compares through the other object's getters rather than its fields, so any
        // VDMSPlayerState with equal values counts as equal. The three nullable properties use
        // Objects.equals.
        return position == that.getPosition()
                && duration == that.getDuration()
                && windowIndex == that.getWindowIndex()
                && isPaused == that.isPaused()
                && Objects.equals(telemetryEventDecorator, that.getTelemetryEventDecorator())
                && Objects.equals(id, that.getId())
                && Objects.equals(mediaItems, that.getMediaItems());
    }

    @Override
    public int hashCode() {
        // Boxes the primitives and combines all seven properties, which keeps it consistent with
        // equals.
        return Objects.hash(position, duration, windowIndex, isPaused, telemetryEventDecorator, id, mediaItems);
    }

    static final class Builder extends VDMSPlayerState.Builder {
        /**
         * Boxed so that null marks a required property the caller has not set yet.
         */
        private Long position;
        private Long duration;
        private Integer windowIndex;
        private Boolean paused;
        private TelemetryEventDecorator telemetryEventDecorator;
        private String id;
        private List<MediaItem> mediaItems;

        /**
         * Package-private. VDMSPlayerState.builder creates it and presets all four required
         * properties, so build on that builder never throws.
         */
        Builder() {
        }

        @Override
        public VDMSPlayerState.Builder position(long position) {
            this.position = position;
            return this;
        }

        @Override
        public VDMSPlayerState.Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        @Override
        public VDMSPlayerState.Builder windowIndex(int windowIndex) {
            this.windowIndex = windowIndex;
            return this;
        }

        @Override
        public VDMSPlayerState.Builder paused(boolean paused) {
            this.paused = paused;
            return this;
        }

        @Override
        public VDMSPlayerState.Builder telemetryEventDecorator(@Nullable TelemetryEventDecorator telemetryEventDecorator) {
            this.telemetryEventDecorator = telemetryEventDecorator;
            return this;
        }

        /**
         * Optional, like telemetry and items: null is allowed and build does not check it.
         */
        @Override
        public VDMSPlayerState.Builder id(@Nullable String id) {
            this.id = id;
            return this;
        }

        @Override
        public VDMSPlayerState.Builder mediaItems(@Nullable List<MediaItem> mediaItems) {
            this.mediaItems = mediaItems;
            return this;
        }

        @Override
        public VDMSPlayerState build() {
            // Collects the name of each unset required property, each with a leading space.
            String missing = "";
            if (position == null) {
                missing += " position";
            }
            if (duration == null) {
                missing += " duration";
            }
            if (windowIndex == null) {
                missing += " windowIndex";
            }
            if (paused == null) {
                missing += " paused";
            }
            if (!missing.isEmpty()) {
                // For example, a builder with only position set throws "Missing required
                // properties: duration windowIndex paused".
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing cannot meet a null here, because the check above has already thrown for any
            // unset property.
            return new AutoValue_VDMSPlayerState(position, duration, windowIndex, paused,
                    telemetryEventDecorator, id, mediaItems);
        }
    }
}
