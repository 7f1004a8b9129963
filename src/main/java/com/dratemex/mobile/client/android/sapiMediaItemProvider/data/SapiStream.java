/*
 * Immutable stream description that pairs video and audio stream metadata with an optional
 * manifest, MIME type and stream URL, created through its AutoValue-generated builder.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

@AutoValue
public abstract class SapiStream implements Stream {
    @Override
    public abstract VideoStreamMetaData getVideoStreamMetaData();

    @Override
    public abstract AudioStreamMetaData getAudioStreamMetaData();

    @Nullable
    @Override
    public abstract String getManifest();

    @Nullable
    @Override
    public abstract String getMimeType();

    @Nullable
    @Override
    public abstract String getStreamUrl();



    /**
     * Nothing is preset, so both metadata properties must be given before build(), which throws if
     * either is missing; manifest, MIME type and stream URL may stay null.
     */
    public static Builder builder() {
        return new $AutoValue_SapiStream.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder videoStreamMetaData(VideoStreamMetaData value);

        public abstract Builder audioStreamMetaData(AudioStreamMetaData value);

        public abstract Builder manifest(String value);

        public abstract Builder mimeType(String value);

        public abstract Builder streamUrl(String value);

        public abstract SapiStream build();
    }
}
