/*
 * Holds a video stream's width, height and bitrate as an immutable int triple with value equality,
 * hashing and a readable string. Its Builder stores each value boxed so build() can tell an unset
 * field (null) from a legitimate 0. build() throws IllegalStateException naming any unset fields,
 * and otherwise passes the three values to AutoValue_SapiVideoStreamMetaData.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

public abstract class $AutoValue_SapiVideoStreamMetaData extends SapiVideoStreamMetaData {
    public final int width;
    public final int height;
    public final int bitrate;

    public $AutoValue_SapiVideoStreamMetaData(
            int width,
            int height,
            int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public int getBitrate() {
        return bitrate;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SapiVideoStreamMetaData) {
            SapiVideoStreamMetaData that = (SapiVideoStreamMetaData) o;
            // Plain int comparison through the getters; primitives need no null handling.
            return (this.width == that.getWidth())
                && (this.height == that.getHeight())
                && (this.bitrate == that.getBitrate());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // Primitives are XORed in directly as their own hash; for example, width 1 turns 1000003
        // into 1000002 before the next multiply.
        h ^= this.width;
        h *= 1000003;
        h ^= this.height;
        h *= 1000003;
        h ^= this.bitrate;
        return h;
    }

    @Override
    public String toString() {
        return "SapiVideoStreamMetaData{"
                + "width=" + width + ", "
                + "height=" + height + ", "
                + "bitrate=" + bitrate
                + "}";
    }
    public static final class Builder extends SapiVideoStreamMetaData.Builder {
        /**
         * Boxed Integer rather than int, so that null can mean "never set".
         */
        public Integer width;
        public Integer height;
        public Integer bitrate;
        @Override
        public SapiVideoStreamMetaData.Builder width(int width) {
            this.width = width;
            return this;
        }
        @Override
        public SapiVideoStreamMetaData.Builder height(int height) {
            this.height = height;
            return this;
        }
        @Override
        public SapiVideoStreamMetaData.Builder bitrate(int bitrate) {
            this.bitrate = bitrate;
            return this;
        }
        @Override
        public SapiVideoStreamMetaData build() {
            // Every field is required; if only bitrate is missing, the message is "Missing
            // required properties: bitrate".
            String missing = "";
            if (this.width == null) {
                missing += " width";
            }
            if (this.height == null) {
                missing += " height";
            }
            if (this.bitrate == null) {
                missing += " bitrate";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Reached only when all three are non-null, so unboxing here cannot throw.
            return new AutoValue_SapiVideoStreamMetaData(
                    this.width,
                    this.height,
                    this.bitrate);
        }
    }
}
