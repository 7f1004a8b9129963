/*
 * Defines the abstract cue type and its Builder contract; the concrete classes supply storage,
 * equality and parcel support.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import com.google.gson.JsonObject;
import app.text.cues.CueDefaults;

public abstract class Id3MessageCue implements Cue {

  /**
   * Presets both start times and the duration to NOT_FOUND and cueIndex to -1, so only
   * underlyingType must still be set before build.
   */
  public static Builder builder() {
    return new $AutoValue_Id3MessageCue.Builder()
        .rawStartTimeMS(NOT_FOUND)
        .startTimeMS(NOT_FOUND)
        .durationMS(NOT_FOUND)
        .cueIndex(-1);
  }

  /**
   * Returns a new cue equal to this one except for parsedContent; this cue is left unchanged.
   */
  public Id3MessageCue copyWithParsedContent(JsonObject parsedContent) {
    return toBuilder()
        .parsedContent(parsedContent)
        .build();
  }

  @Override
  public final JsonObject getUnderlyingContent() {
    return getParsedContent();
  }

  @Override
  public boolean hasValidRawData() {
    return CueDefaults.$default$hasValidRawData(this);
  }

  public abstract static class Builder {

    public abstract Builder type(String type);
    public abstract Builder underlyingType(String underlyingType);

    public abstract Builder startTimeMS(long startTimeMS);
    public abstract Builder rawStartTimeMS(long rawStartTimeMS);
    public abstract Builder durationMS(long durationMS);
    public abstract Builder cueIndex(int cueIndex);

    public abstract Builder parsedContent(JsonObject parsedContent);
    public abstract Builder rawData(byte[] rawData);

    public abstract Id3MessageCue build();
  }

  public abstract Builder toBuilder();

}
