/*
 * AutoValue value class: width, height and bitrate each set one int on the builder and return it
 * for chaining. build() throws if any of the three was skipped, since int properties have no
 * default.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.VideoStreamMetaData;

/** A SAPI stream's video properties. */
@AutoValue
public abstract class SapiVideoStreamMetaData implements VideoStreamMetaData {

    public static Builder builder() {
        return new $AutoValue_SapiVideoStreamMetaData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder width(int width);

        public abstract Builder height(int height);

        public abstract Builder bitrate(int bitrate);

        public abstract SapiVideoStreamMetaData build();
    }
}
