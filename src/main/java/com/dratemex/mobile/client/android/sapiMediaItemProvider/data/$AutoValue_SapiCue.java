/*
 * Represents a timed cue as an immutable record: optional and required type strings, three long
 * millisecond values, optional parsed JSON content, raw bytes and an int index. underlyingType is
 * the only reference property that may never be null. The builder setter and the constructor both
 * throw NullPointerException on null, and build() also rejects an underlyingType that was never
 * set. The byte array is treated by content rather than identity in toString, equals and hashCode,
 * via java.util.Arrays. Builder fields are nullable so build() can list every required value left
 * unset.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.gson.JsonObject;

import java.util.Arrays;

public abstract class $AutoValue_SapiCue extends SapiCue {

  public final String type;

  public final String underlyingType;

  public final long startTimeMS;

  public final long rawStartTimeMS;

  public final long durationMS;

  public final JsonObject parsedContent;

  public final byte[] rawData;

  public final int cueIndex;

  public $AutoValue_SapiCue(
      String type,
      String underlyingType,
      long startTimeMS,
      long rawStartTimeMS,
      long durationMS,
      JsonObject parsedContent,
      byte[] rawData,
      int cueIndex) {
    this.type = type;
    // Guarantees every instance has a non-null underlyingType. equals and hashCode rely on this
    // when they call underlyingType.equals and underlyingType.hashCode without a null guard.
    if (underlyingType == null) {
      throw new NullPointerException("Null underlyingType");
    }
    this.underlyingType = underlyingType;
    this.startTimeMS = startTimeMS;
    this.rawStartTimeMS = rawStartTimeMS;
    this.durationMS = durationMS;
    this.parsedContent = parsedContent;
    // Stores the caller's array reference, and getRawData returns that same reference, so writing
    // into the array afterwards changes this cue's contents, equality and hash.
    this.rawData = rawData;
    this.cueIndex = cueIndex;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getUnderlyingType() {
    return underlyingType;
  }

  @Override
  public long getStartTimeMS() {
    return startTimeMS;
  }

  @Override
  public long getRawStartTimeMS() {
    return rawStartTimeMS;
  }

  @Override
  public long getDurationMS() {
    return durationMS;
  }

  @Override
  public JsonObject getParsedContent() {
    return parsedContent;
  }

  @Override
  public byte[] getRawData() {
    return rawData;
  }

  @Override
  public int getCueIndex() {
    return cueIndex;
  }

  @Override
  public String toString() {
    // Arrays.toString prints the byte values, e.g. "[1, 2]", or "null" for a null array, instead
    // of the array's identity.
    return "SapiCue{"
        + "type=" + type + ", "
        + "underlyingType=" + underlyingType + ", "
        + "startTimeMS=" + startTimeMS + ", "
        + "rawStartTimeMS=" + rawStartTimeMS + ", "
        + "durationMS=" + durationMS + ", "
        + "parsedContent=" + parsedContent + ", "
        + "rawData=" + Arrays.toString(rawData) + ", "
        + "cueIndex=" + cueIndex
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiCue) {
      SapiCue that = (SapiCue) o;
      return ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && (this.underlyingType.equals(that.getUnderlyingType()))
          && (this.startTimeMS == that.getStartTimeMS())
          && (this.rawStartTimeMS == that.getRawStartTimeMS())
          && (this.durationMS == that.getDurationMS())
          && ((this.parsedContent == null) ? (that.getParsedContent() == null) : this.parsedContent.equals(that.getParsedContent()))
          && (Arrays.equals(this.rawData, (o instanceof $AutoValue_SapiCue) ? (($AutoValue_SapiCue) o).rawData : that.getRawData()))
          && (this.cueIndex == that.getCueIndex());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= underlyingType.hashCode();
    h$ *= 1000003;
    // Folds the long into the hash by XORing its high 32 bits into its low ones; the compound ^=
    // keeps only the low 32 bits. For example, 5000 ms has zero high bits and contributes exactly
    // 5000.
    h$ ^= (startTimeMS >>> 32) ^ startTimeMS;
    h$ *= 1000003;
    h$ ^= (rawStartTimeMS >>> 32) ^ rawStartTimeMS;
    h$ *= 1000003;
    h$ ^= (durationMS >>> 32) ^ durationMS;
    h$ *= 1000003;
    h$ ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
    h$ *= 1000003;
    // Arrays.hashCode hashes the elements, matching the content-based equals; a null array gives
    // 0.
    h$ ^= Arrays.hashCode(rawData);
    h$ *= 1000003;
    h$ ^= cueIndex;
    return h$;
  }

  public static final class Builder extends SapiCue.Builder {
    public String type;
    public String underlyingType;
    public Long startTimeMS;
    public Long rawStartTimeMS;
    public Long durationMS;
    public JsonObject parsedContent;
    public byte[] rawData;
    public Integer cueIndex;
    @Override
    public SapiCue.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiCue.Builder underlyingType(String underlyingType) {
      // Fails right at the setter, so the underlyingType check in build() fires only when this
      // setter was never called.
      if (underlyingType == null) {
        throw new NullPointerException("Null underlyingType");
      }
      this.underlyingType = underlyingType;
      return this;
    }
    @Override
    public SapiCue.Builder startTimeMS(long startTimeMS) {
      this.startTimeMS = startTimeMS;
      return this;
    }
    @Override
    public SapiCue.Builder rawStartTimeMS(long rawStartTimeMS) {
      this.rawStartTimeMS = rawStartTimeMS;
      return this;
    }
    @Override
    public SapiCue.Builder durationMS(long durationMS) {
      this.durationMS = durationMS;
      return this;
    }
    @Override
    public SapiCue.Builder parsedContent(JsonObject parsedContent) {
      this.parsedContent = parsedContent;
      return this;
    }
    @Override
    public SapiCue.Builder rawData(byte[] rawData) {
      this.rawData = rawData;
      return this;
    }
    @Override
    public SapiCue.Builder cueIndex(int cueIndex) {
      this.cueIndex = cueIndex;
      return this;
    }
    @Override
    public SapiCue build() {
      // Requires underlyingType plus the three millisecond values and cueIndex, while type,
      // parsedContent and rawData may stay null. A builder with only underlyingType set throws
      // "Missing required properties: startTimeMS rawStartTimeMS durationMS cueIndex".
      String missing = "";
      if (this.underlyingType == null) {
        missing += " underlyingType";
      }
      if (this.startTimeMS == null) {
        missing += " startTimeMS";
      }
      if (this.rawStartTimeMS == null) {
        missing += " rawStartTimeMS";
      }
      if (this.durationMS == null) {
        missing += " durationMS";
      }
      if (this.cueIndex == null) {
        missing += " cueIndex";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiCue(
          this.type,
          this.underlyingType,
          this.startTimeMS,
          this.rawStartTimeMS,
          this.durationMS,
          this.parsedContent,
          this.rawData,
          this.cueIndex);
    }
  }

}
