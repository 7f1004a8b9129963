/*
 * Stores one stream's URL, MIME type, manifest and optional video and audio metadata as an
 * immutable value. The URL and manifest are required: both the constructor and the Builder setters
 * throw NullPointerException on null, and build() throws IllegalStateException if either was never
 * set. As a result every instance holds non-null values for them. The other three may be null and
 * are handled with null-aware checks in equals and hashCode. build() passes the collected fields,
 * in constructor order, to AutoValue_SapiStream.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

public abstract class $AutoValue_SapiStream extends SapiStream {
    public final String streamUrl;
    public final String mimeType;
    public final String manifest;
    public final VideoStreamMetaData videoStreamMetaData;
    public final AudioStreamMetaData audioStreamMetaData;

    public $AutoValue_SapiStream(
            String streamUrl,
            String mimeType,
            String manifest,
            VideoStreamMetaData videoStreamMetaData,
            AudioStreamMetaData audioStreamMetaData) {
        // Required field: the check runs before assignment, so construction aborts before anything
        // is stored.
        if (streamUrl == null) {
            throw new NullPointerException("Null streamUrl");
        }
        this.streamUrl = streamUrl;
        this.mimeType = mimeType;
        if (manifest == null) {
            throw new NullPointerException("Null manifest");
        }
        this.manifest = manifest;
        this.videoStreamMetaData = videoStreamMetaData;
        this.audioStreamMetaData = audioStreamMetaData;
    }

    @Override
    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getManifest() {
        return manifest;
    }

    @Override
    public VideoStreamMetaData getVideoStreamMetaData() {
        return videoStreamMetaData;
    }

    @Override
    public AudioStreamMetaData getAudioStreamMetaData() {
        return audioStreamMetaData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SapiStream) {
            SapiStream that = (SapiStream) o;
            // streamUrl and manifest are dereferenced directly because the constructor forbids
            // null. The other three fields use null-safe comparisons in which two nulls count as
            // equal. Reading through the getters lets any SapiStream implementation compare equal.
            return (this.streamUrl.equals(that.getStreamUrl()))
                && ((this.mimeType == null) ? (that.getMimeType() == null) : this.mimeType.equals(that.getMimeType()))
                && (this.manifest.equals(that.getManifest()))
                && ((this.videoStreamMetaData == null) ? (that.getVideoStreamMetaData() == null) : this.videoStreamMetaData.equals(that.getVideoStreamMetaData()))
                && ((this.audioStreamMetaData == null) ? (that.getAudioStreamMetaData() == null) : this.audioStreamMetaData.equals(that.getAudioStreamMetaData()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in the next field's hash, in declaration order.
        // Null optional fields contribute 0, and int overflow wraps. Objects that are equal by
        // equals therefore hash alike.
        int h = 1;
        h *= 1000003;
        h ^= this.streamUrl.hashCode();
        h *= 1000003;
        h ^= (mimeType == null) ? 0 : mimeType.hashCode();
        h *= 1000003;
        h ^= this.manifest.hashCode();
        h *= 1000003;
        h ^= (videoStreamMetaData == null) ? 0 : videoStreamMetaData.hashCode();
        h *= 1000003;
        h ^= (audioStreamMetaData == null) ? 0 : audioStreamMetaData.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "SapiStream{"
                + "streamUrl=" + streamUrl + ", "
                + "mimeType=" + mimeType + ", "
                + "manifest=" + manifest + ", "
                + "videoStreamMetaData=" + videoStreamMetaData + ", "
                + "audioStreamMetaData=" + audioStreamMetaData
                + "}";
    }
    public static final class Builder extends SapiStream.Builder {
        public String streamUrl;
        public String mimeType;
        public String manifest;
        public VideoStreamMetaData videoStreamMetaData;
        public AudioStreamMetaData audioStreamMetaData;
        @Override
        public SapiStream.Builder streamUrl(String streamUrl) {
            // Rejects null eagerly, so a null is reported at the setter call rather than later in
            // build().
            if (streamUrl == null) {
                throw new NullPointerException("Null streamUrl");
            }
            this.streamUrl = streamUrl;
            return this;
        }
        @Override
        public SapiStream.Builder mimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }
        @Override
        public SapiStream.Builder manifest(String manifest) {
            if (manifest == null) {
                throw new NullPointerException("Null manifest");
            }
            this.manifest = manifest;
            return this;
        }
        @Override
        public SapiStream.Builder videoStreamMetaData(VideoStreamMetaData videoStreamMetaData) {
            this.videoStreamMetaData = videoStreamMetaData;
            return this;
        }
        @Override
        public SapiStream.Builder audioStreamMetaData(AudioStreamMetaData audioStreamMetaData) {
            this.audioStreamMetaData = audioStreamMetaData;
            return this;
        }
        @Override
        public SapiStream build() {
            // Collects the names of unset required fields so one exception reports all of them;
            // with neither set, the message reads "Missing required properties: streamUrl
            // manifest".
            String missing = "";
            if (this.streamUrl == null) {
                missing += " streamUrl";
            }
            if (this.manifest == null) {
                missing += " manifest";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Arguments follow the constructor's order: URL, MIME type, manifest, video metadata,
            // then audio metadata.
            return new AutoValue_SapiStream(
                    this.streamUrl,
                    this.mimeType,
                    this.manifest,
                    this.videoStreamMetaData,
                    this.audioStreamMetaData);
        }
    }
}
