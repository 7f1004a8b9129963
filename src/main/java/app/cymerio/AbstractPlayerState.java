/*
 * Immutable snapshot of playback state (position, duration, window index, paused flag, telemetry
 * decorator, id and media item list) with equality, hashing and a text form over all seven fields.
 * States are built through the nested Builder, which checks the required properties and then
 * constructs a ParcelablePlayerState, so every built state can be written to a Parcel. The id is
 * the only field the constructor rejects when null, which is why equals and hashCode can
 * dereference it without a check.
 */
package app.cymerio;

import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayerState;

import java.util.List;

public abstract class AbstractPlayerState extends VDMSPlayerState {
    public final long position;
    public final long duration;
    public final int windowIndex;
    public final boolean paused;
    public final TelemetryEventDecorator telemetry;
    public final String id;
    /**
     * May be null; equals and hashCode treat null as its own value, not as an empty list.
     */
    public final List<MediaItem> mediaItems;

    public AbstractPlayerState(long position, long duration, int windowIndex, boolean paused,
            TelemetryEventDecorator telemetry, String id, List<MediaItem> mediaItems) {
        this.position = position;
        this.duration = duration;
        this.windowIndex = windowIndex;
        this.paused = paused;
        this.telemetry = telemetry;
        if (id == null) {
            throw new NullPointerException("Null id");
        }
        this.id = id;
        this.mediaItems = mediaItems;
    }

    @Override
    public String toString() {
        // Labels the text with the base type name VDMSPlayerState rather than this class, and
        // prints the whole media item list.
        return "VDMSPlayerState{"
                + "position=" + position + ", "
                + "duration=" + duration + ", "
                + "windowIndex=" + windowIndex + ", "
                + "paused=" + paused + ", "
                + "telemetryEventDecorator=" + telemetry + ", "
                + "id=" + id + ", "
                + "mediaItems=" + mediaItems
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof VDMSPlayerState) {
            VDMSPlayerState that = (VDMSPlayerState) o;
            AbstractPlayerState other = (AbstractPlayerState) that;
            // Compares the same seven fields that hashCode mixes, so equal states always hash
            // alike; nullable fields match when both are null.
            return (this.position == other.position)
                    && (this.duration == other.duration)
                    && (this.windowIndex == other.windowIndex)
                    && (this.paused == other.paused)
                    && (this.telemetry == null ? other.telemetry == null
                        : this.telemetry.equals(other.telemetry))
                    && (this.id.equals(other.id))
                    && (this.mediaItems == null ? other.mediaItems == null
                        : this.mediaItems.equals(other.mediaItems));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        // Each field is folded in by multiplying the running value by the prime 1000003 and
        // XOR-ing the field's hash; a long becomes an int by XOR-ing its high and low 32 bits, so
        // position 5000 has a zero high half and contributes 5000.
        h *= 1000003;
        h ^= (int) ((position >>> 32) ^ position);
        h *= 1000003;
        h ^= (int) ((duration >>> 32) ^ duration);
        h *= 1000003;
        h ^= windowIndex;
        h *= 1000003;
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        h ^= paused ? 1231 : 1237;
        h *= 1000003;
        h ^= (telemetry == null) ? 0 : telemetry.hashCode();
        h *= 1000003;
        h ^= id.hashCode();
        h *= 1000003;
        h ^= (mediaItems == null) ? 0 : mediaItems.hashCode();
        return h;
    }

    public static final class Builder extends VDMSPlayerState.Builder {
        /**
         * Boxed so that null marks a property that was never set.
         */
        public Long position;
        public Long duration;
        public Integer windowIndex;
        public Boolean paused;
        public TelemetryEventDecorator telemetry;
        public String id;
        public List<MediaItem> mediaItems;

        @Override
        public VDMSPlayerState.Builder setPosition(long position) {
            this.position = position;
            return this;
        }
        @Override
        public VDMSPlayerState.Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }
        @Override
        public VDMSPlayerState.Builder setWindowIndex(int windowIndex) {
            this.windowIndex = windowIndex;
            return this;
        }
        @Override
        public VDMSPlayerState.Builder setPaused(boolean paused) {
            this.paused = paused;
            return this;
        }
        @Override
        public VDMSPlayerState.Builder setId(String id) {
            if (id == null) {
                throw new NullPointerException("Null id");
            }
            this.id = id;
            return this;
        }
        @Override
        public VDMSPlayerState build() {
            // Collects the name of each unset required property; with only position and id set,
            // the message ends " duration windowIndex paused". telemetry and mediaItems are not
            // required and may stay null.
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
            if (id == null) {
                missing += " id";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new ParcelablePlayerState(
                    position,  duration,  windowIndex,  paused,  telemetry, id, mediaItems);
        }
    }
}
