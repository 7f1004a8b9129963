/*
 * AutoValue generates the immutable implementation, with equals and hashCode over the three ints.
 * builder() returns the generated builder, and build() throws if any of samplingRate, channels or
 * bitrate was never set.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.AudioStreamMetaData;

/** A SAPI stream's audio properties. */
@AutoValue
public abstract class SapiAudioStreamMetaData implements AudioStreamMetaData {

    public static Builder builder() {
        return new $AutoValue_SapiAudioStreamMetaData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder samplingRate(int samplingRate);

        public abstract Builder channels(int channels);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiAudioStreamMetaData build();
    }
}
