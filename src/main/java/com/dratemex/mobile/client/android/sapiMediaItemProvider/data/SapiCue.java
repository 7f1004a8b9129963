/*
 * Immutable text cue value implementing Cue, built with its AutoValue builder. builder() presets
 * raw start time, start time and cue index to -1, so an unset value reads as -1 rather than 0.
 * Type, raw data, duration, parsed content and underlying type have no preset and must be set
 * before build. getUnderlyingContent exposes the parsed JSON content, and hasValidRawData
 * delegates to CueDefaults.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import app.text.cues.CueDefaults;
import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import com.google.gson.JsonObject;

@AutoValue
public abstract class SapiCue implements Cue {
    @NonNull
    @Override
    public abstract String getType();

    @NonNull
    @Override
    public abstract long getRawStartTimeMS();

    @NonNull
    @Override
    public abstract long getStartTimeMS();

    @NonNull
    @Override
    public abstract long getDurationMS();

    @NonNull
    @Override
    public abstract byte[] getRawData();

    @NonNull
    @Override
    public abstract int getCueIndex();

    @NonNull
    @Override
    public abstract JsonObject getParsedContent();

    @NonNull
    @Override
    public final JsonObject getUnderlyingContent() {
        return getParsedContent();
    }

    @NonNull
    @Override
    public abstract String getUnderlyingType();

    @Override
    public boolean hasValidRawData() {
        return CueDefaults.$default$hasValidRawData(this);
    }

    public static Builder builder() {
        // -1 marks a time or index that was never given. durationMS has no preset, so build fails
        // without it.
        return new AutoValue_SapiCue.Builder().rawStartTimeMS(-1).startTimeMS(-1).cueIndex(-1);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder type(String type);

        public abstract Builder rawData(byte[] rawData);

        public abstract Builder rawStartTimeMS(long rawStartTimeMS);

        public abstract Builder startTimeMS(long startTimeMS);

        public abstract Builder durationMS(long durationMS);

        public abstract Builder cueIndex(int cueIndex);

        public abstract Builder parsedContent(JsonObject parsedContent);

        public abstract Builder underlyingType(String cueType);

        public abstract SapiCue build();
    }
}
