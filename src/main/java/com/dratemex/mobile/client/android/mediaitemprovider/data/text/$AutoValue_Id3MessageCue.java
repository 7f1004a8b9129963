/*
 * Holds a cue as eight final fields and gives it value semantics: equals and hashCode cover every
 * field, with rawData compared by array contents, and toString prints those contents too. The
 * nested Builder keeps values in boxed fields so that null means unset. Its build method checks
 * the required ones and creates an AutoValue_Id3MessageCue. toBuilder goes the other way, seeding
 * a Builder from an existing cue so one property can be changed and a new cue built.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.text;

import com.google.gson.JsonObject;

import java.util.Arrays;

public abstract class $AutoValue_Id3MessageCue extends Id3MessageCue {

  public final String type;

  public final String underlyingType;

  public final long startTimeMS;

  public final long rawStartTimeMS;

  public final long durationMS;

  public final int cueIndex;

  public final JsonObject parsedContent;

  public final byte[] rawData;

  /**
   * Only underlyingType is null-checked; type, parsedContent and rawData may be null, and the
   * array is stored as passed, not copied.
   */
  public $AutoValue_Id3MessageCue(
      String type,
      String underlyingType,
      long startTimeMS,
      long rawStartTimeMS,
      long durationMS,
      int cueIndex,
      JsonObject parsedContent,
      byte[] rawData) {
    this.type = type;
    if (underlyingType == null) {
      throw new NullPointerException("Null underlyingType");
    }
    this.underlyingType = underlyingType;
    this.startTimeMS = startTimeMS;
    this.rawStartTimeMS = rawStartTimeMS;
    this.durationMS = durationMS;
    this.cueIndex = cueIndex;
    this.parsedContent = parsedContent;
    this.rawData = rawData;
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
  public int getCueIndex() {
    return cueIndex;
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
  public String toString() {
    return "Id3MessageCue{"
        + "type=" + type + ", "
        + "underlyingType=" + underlyingType + ", "
        + "startTimeMS=" + startTimeMS + ", "
        + "rawStartTimeMS=" + rawStartTimeMS + ", "
        + "durationMS=" + durationMS + ", "
        + "cueIndex=" + cueIndex + ", "
        + "parsedContent=" + parsedContent + ", "
        + "rawData=" + Arrays.toString(rawData)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Id3MessageCue and reads the other side through its getters, except that for an
    // instance of this class rawData is read straight from the field.
    if (o instanceof Id3MessageCue) {
      Id3MessageCue that = (Id3MessageCue) o;
      // Nullable fields need the null test before equals; rawData uses Arrays.equals, so two
      // distinct arrays with the same bytes count as equal.
      return ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && this.underlyingType.equals(that.getUnderlyingType())
          && this.startTimeMS == that.getStartTimeMS()
          && this.rawStartTimeMS == that.getRawStartTimeMS()
          && this.durationMS == that.getDurationMS()
          && this.cueIndex == that.getCueIndex()
          && ((this.parsedContent == null) ? (that.getParsedContent() == null) : this.parsedContent.equals(that.getParsedContent()))
          && Arrays.equals(this.rawData, (that instanceof $AutoValue_Id3MessageCue) ? (((($AutoValue_Id3MessageCue) that)).rawData) : (that.getRawData()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and xors in one field, in the same order and with the same
    // null handling as equals, so equal cues hash alike.
    int h = 1;
    h *= 1000003;
    h ^= (type == null) ? 0 : type.hashCode();
    h *= 1000003;
    h ^= underlyingType.hashCode();
    h *= 1000003;
    // The long is folded into an int by xoring its high 32 bits into its low ones, and the
    // compound assignment narrows the result; for example 5000000000 is 0x12A05F200, which gives
    // 0x2A05F201.
    h ^= (startTimeMS >>> 32) ^ startTimeMS;
    h *= 1000003;
    h ^= (rawStartTimeMS >>> 32) ^ rawStartTimeMS;
    h *= 1000003;
    h ^= (durationMS >>> 32) ^ durationMS;
    h *= 1000003;
    h ^= cueIndex;
    h *= 1000003;
    h ^= (parsedContent == null) ? 0 : parsedContent.hashCode();
    h *= 1000003;
    h ^= Arrays.hashCode(rawData);
    return h;
  }

  @Override
  public Id3MessageCue.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Numeric properties are boxed so that null can mark a value never set; the primitive setters
   * autobox into them.
   */
  public static final class Builder extends Id3MessageCue.Builder {
    public String type;
    public String underlyingType;
    public Long startTimeMS;
    public Long rawStartTimeMS;
    public Long durationMS;
    public Integer cueIndex;
    public JsonObject parsedContent;
    public byte[] rawData;
    public Builder() {
    }
    /**
     * Copies every property from source through its getters; for a source of this class the
     * rawData array is shared, not cloned.
     */
    public Builder(Id3MessageCue source) {
      this.type = source.getType();
      this.underlyingType = source.getUnderlyingType();
      this.startTimeMS = source.getStartTimeMS();
      this.rawStartTimeMS = source.getRawStartTimeMS();
      this.durationMS = source.getDurationMS();
      this.cueIndex = source.getCueIndex();
      this.parsedContent = source.getParsedContent();
      this.rawData = source.getRawData();
    }
    @Override
    public Id3MessageCue.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public Id3MessageCue.Builder underlyingType(String underlyingType) {
      // Rejects null at set time, so an explicit null fails here rather than only at build.
      if (underlyingType == null) {
        throw new NullPointerException("Null underlyingType");
      }
      this.underlyingType = underlyingType;
      return this;
    }
    @Override
    public Id3MessageCue.Builder startTimeMS(long startTimeMS) {
      this.startTimeMS = startTimeMS;
      return this;
    }
    @Override
    public Id3MessageCue.Builder rawStartTimeMS(long rawStartTimeMS) {
      this.rawStartTimeMS = rawStartTimeMS;
      return this;
    }
    @Override
    public Id3MessageCue.Builder durationMS(long durationMS) {
      this.durationMS = durationMS;
      return this;
    }
    @Override
    public Id3MessageCue.Builder cueIndex(int cueIndex) {
      this.cueIndex = cueIndex;
      return this;
    }
    @Override
    public Id3MessageCue.Builder parsedContent(JsonObject parsedContent) {
      this.parsedContent = parsedContent;
      return this;
    }
    @Override
    public Id3MessageCue.Builder rawData(byte[] rawData) {
      this.rawData = rawData;
      return this;
    }
    @Override
    public Id3MessageCue build() {
      // Collects the name of every unset required property so that one exception lists them all;
      // for example a Builder with only underlyingType set fails with 'Missing required
      // properties: startTimeMS rawStartTimeMS durationMS cueIndex'.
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
      // The boxed values are unboxed here and are known to be non-null from the checks above;
      // type, parsedContent and rawData may still be null.
      return new AutoValue_Id3MessageCue(
          this.type,
          this.underlyingType,
          this.startTimeMS,
          this.rawStartTimeMS,
          this.durationMS,
          this.cueIndex,
          this.parsedContent,
          this.rawData);
    }
  }

}
