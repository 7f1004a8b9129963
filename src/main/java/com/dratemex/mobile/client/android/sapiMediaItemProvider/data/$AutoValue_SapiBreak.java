/*
 * Describes one break as an immutable record: an id and two type strings, three float timing
 * values, a list of break items, an active flag, a string-to-string info map and a width and
 * height. The nested Builder stores each property in a boxed or reference field. build() insists
 * on the six properties backed by primitives and lets the five reference properties stay null.
 * Those may be null, and equals, hashCode and toString all handle null as an ordinary value.
 * Equality accepts any SapiBreak and reads its values through getters, so the field-by-field rules
 * below apply across implementations.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import java.util.List;
import java.util.Map;

public abstract class $AutoValue_SapiBreak extends SapiBreak {

  public final String id;

  public final String type;

  public final float startOffset;

  public final float startTime;

  public final float backToLiveDuration;

  /**
   * Compared with List.equals, so two breaks with the same items in a different order are not
   * equal.
   */
  public final List<SapiBreakItem> breakItems;

  public final boolean active;

  /**
   * Compared with Map.equals, so entry order is irrelevant and only the key-value pairs matter.
   */
  public final Map<String, String> customInfo;

  public final String breakType;

  public final int width;

  public final int height;

  public $AutoValue_SapiBreak(
      String id,
      String type,
      float startOffset,
      float startTime,
      float backToLiveDuration,
      List<SapiBreakItem> breakItems,
      boolean active,
      Map<String, String> customInfo,
      String breakType,
      int width,
      int height) {
    this.id = id;
    this.type = type;
    this.startOffset = startOffset;
    this.startTime = startTime;
    this.backToLiveDuration = backToLiveDuration;
    this.breakItems = breakItems;
    this.active = active;
    this.customInfo = customInfo;
    this.breakType = breakType;
    this.width = width;
    this.height = height;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public float getStartOffset() {
    return startOffset;
  }

  @Override
  public float getStartTime() {
    return startTime;
  }

  @Override
  public float getBackToLiveDuration() {
    return backToLiveDuration;
  }

  @Override
  public List<SapiBreakItem> getBreakItems() {
    return breakItems;
  }

  @Override
  public boolean getActive() {
    return active;
  }

  @Override
  public Map<String, String> getCustomInfo() {
    return customInfo;
  }

  @Override
  public String getBreakType() {
    return breakType;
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
  public String toString() {
    return "SapiBreak{"
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "startOffset=" + startOffset + ", "
        + "startTime=" + startTime + ", "
        + "backToLiveDuration=" + backToLiveDuration + ", "
        + "breakItems=" + breakItems + ", "
        + "active=" + active + ", "
        + "customInfo=" + customInfo + ", "
        + "breakType=" + breakType + ", "
        + "width=" + width + ", "
        + "height=" + height
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiBreak) {
      SapiBreak that = (SapiBreak) o;
      // Null reference fields equal only null. The floats are compared by Float.floatToIntBits
      // rather than ==, so NaN equals NaN while 0.0f and -0.0f differ. This uses the same bit
      // pattern that hashCode mixes in, which keeps equal breaks hashing equally.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && ((this.type == null) ? (that.getType() == null) : this.type.equals(that.getType()))
          && (Float.floatToIntBits(this.startOffset) == Float.floatToIntBits(that.getStartOffset()))
          && (Float.floatToIntBits(this.startTime) == Float.floatToIntBits(that.getStartTime()))
          && (Float.floatToIntBits(this.backToLiveDuration) == Float.floatToIntBits(that.getBackToLiveDuration()))
          && ((this.breakItems == null) ? (that.getBreakItems() == null) : this.breakItems.equals(that.getBreakItems()))
          && (this.active == that.getActive())
          && ((this.customInfo == null) ? (that.getCustomInfo() == null) : this.customInfo.equals(that.getCustomInfo()))
          && ((this.breakType == null) ? (that.getBreakType() == null) : this.breakType.equals(that.getBreakType()))
          && (this.width == that.getWidth())
          && (this.height == that.getHeight());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null reference contributes 0, so a null id and an id whose hashCode is 0 hash alike but
    // are still told apart by equals.
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startOffset);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(startTime);
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(backToLiveDuration);
    h$ *= 1000003;
    h$ ^= (breakItems == null) ? 0 : breakItems.hashCode();
    h$ *= 1000003;
    // Mixes in 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    h$ ^= active ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (customInfo == null) ? 0 : customInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (breakType == null) ? 0 : breakType.hashCode();
    h$ *= 1000003;
    h$ ^= width;
    h$ *= 1000003;
    h$ ^= height;
    return h$;
  }

  public static final class Builder extends SapiBreak.Builder {
    public String id;
    public String type;
    /**
     * Boxed so that null means "never set"; the primitive setter arguments are autoboxed on
     * assignment.
     */
    public Float startOffset;
    public Float startTime;
    public Float backToLiveDuration;
    public List<SapiBreakItem> breakItems;
    public Boolean active;
    public Map<String, String> customInfo;
    public String breakType;
    public Integer width;
    public Integer height;
    @Override
    public SapiBreak.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiBreak.Builder type(String type) {
      this.type = type;
      return this;
    }
    @Override
    public SapiBreak.Builder startOffset(float startOffset) {
      this.startOffset = startOffset;
      return this;
    }
    @Override
    public SapiBreak.Builder startTime(float startTime) {
      this.startTime = startTime;
      return this;
    }
    @Override
    public SapiBreak.Builder backToLiveDuration(float backToLiveDuration) {
      this.backToLiveDuration = backToLiveDuration;
      return this;
    }
    @Override
    public SapiBreak.Builder breakItems(List<SapiBreakItem> breakItems) {
      this.breakItems = breakItems;
      return this;
    }
    @Override
    public SapiBreak.Builder active(boolean active) {
      this.active = active;
      return this;
    }
    @Override
    public SapiBreak.Builder customInfo(Map<String, String> customInfo) {
      this.customInfo = customInfo;
      return this;
    }
    @Override
    public SapiBreak.Builder breakType(String breakType) {
      this.breakType = breakType;
      return this;
    }
    @Override
    public SapiBreak.Builder width(int width) {
      this.width = width;
      return this;
    }
    @Override
    public SapiBreak.Builder height(int height) {
      this.height = height;
      return this;
    }
    @Override
    public SapiBreak build() {
      // Checks only startOffset, startTime, backToLiveDuration, active, width and height. A
      // builder that sets everything except width and height throws "Missing required properties:
      // width height", while one that omits id, type, breakItems, customInfo and breakType still
      // builds.
      String missing = "";
      if (this.startOffset == null) {
        missing += " startOffset";
      }
      if (this.startTime == null) {
        missing += " startTime";
      }
      if (this.backToLiveDuration == null) {
        missing += " backToLiveDuration";
      }
      if (this.active == null) {
        missing += " active";
      }
      if (this.width == null) {
        missing += " width";
      }
      if (this.height == null) {
        missing += " height";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiBreak(
          this.id,
          this.type,
          this.startOffset,
          this.startTime,
          this.backToLiveDuration,
          this.breakItems,
          this.active,
          this.customInfo,
          this.breakType,
          this.width,
          this.height);
    }
  }

}
