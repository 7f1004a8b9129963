/*
 * Holds playback interaction settings as an immutable record: two boolean flags, a float skip
 * offset and three optional strings for a click URL and an ad-choice URL and icon. The nested
 * Builder keeps the flags and offset boxed, and build() refuses to create an instance until all
 * three are set. The three strings may remain null, and equals, hashCode and toString treat null
 * as an ordinary value. Equality accepts any SapiInteractionConfig and reads its values through
 * getters, so matching settings from another implementation compare equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/**
 * Interaction configuration.
 */
public abstract class $AutoValue_SapiInteractionConfig extends SapiInteractionConfig {

  public final boolean allowSeek;

  /**
   * Compared and hashed by its Float.floatToIntBits pattern, so a NaN offset equals another NaN
   * and -0.0f differs from 0.0f.
   */
  public final float allowSkipOffset;

  public final boolean chromeLess;

  public final String clickUrl;

  public final String adChoiceUrl;

  public final String adChoiceIcon;

  public $AutoValue_SapiInteractionConfig(
      boolean allowSeek,
      float allowSkipOffset,
      boolean chromeLess,
      String clickUrl,
      String adChoiceUrl,
      String adChoiceIcon) {
    this.allowSeek = allowSeek;
    this.allowSkipOffset = allowSkipOffset;
    this.chromeLess = chromeLess;
    this.clickUrl = clickUrl;
    this.adChoiceUrl = adChoiceUrl;
    this.adChoiceIcon = adChoiceIcon;
  }

  @Override
  public boolean getAllowSeek() {
    return allowSeek;
  }

  @Override
  public float getAllowSkipOffset() {
    return allowSkipOffset;
  }

  @Override
  public boolean getChromeLess() {
    return chromeLess;
  }

  @Override
  public String getClickUrl() {
    return clickUrl;
  }

  @Override
  public String getAdChoiceUrl() {
    return adChoiceUrl;
  }

  @Override
  public String getAdChoiceIcon() {
    return adChoiceIcon;
  }

  @Override
  public String toString() {
    return "SapiInteractionConfig{"
        + "allowSeek=" + allowSeek + ", "
        + "allowSkipOffset=" + allowSkipOffset + ", "
        + "chromeLess=" + chromeLess + ", "
        + "clickUrl=" + clickUrl + ", "
        + "adChoiceUrl=" + adChoiceUrl + ", "
        + "adChoiceIcon=" + adChoiceIcon
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiInteractionConfig) {
      SapiInteractionConfig that = (SapiInteractionConfig) o;
      // Each comparison mirrors a step in hashCode, so equal configs always hash the same. The
      // strings are null-safe: null equals only null.
      return (this.allowSeek == that.getAllowSeek())
          && (Float.floatToIntBits(this.allowSkipOffset) == Float.floatToIntBits(that.getAllowSkipOffset()))
          && (this.chromeLess == that.getChromeLess())
          && ((this.clickUrl == null) ? (that.getClickUrl() == null) : this.clickUrl.equals(that.getClickUrl()))
          && ((this.adChoiceUrl == null) ? (that.getAdChoiceUrl() == null) : this.adChoiceUrl.equals(that.getAdChoiceUrl()))
          && ((this.adChoiceIcon == null) ? (that.getAdChoiceIcon() == null) : this.adChoiceIcon.equals(that.getAdChoiceIcon()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Booleans mix in 1231 for true and 1237 for false, as Boolean.hashCode does, and a null
    // string adds 0.
    h$ ^= allowSeek ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= Float.floatToIntBits(allowSkipOffset);
    h$ *= 1000003;
    h$ ^= chromeLess ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (clickUrl == null) ? 0 : clickUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adChoiceUrl == null) ? 0 : adChoiceUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (adChoiceIcon == null) ? 0 : adChoiceIcon.hashCode();
    return h$;
  }

  public static final class Builder extends SapiInteractionConfig.Builder {
    /**
     * Boxed so that null marks a flag or offset the caller never set; false and 0.0f count as set.
     */
    public Boolean allowSeek;
    public Float allowSkipOffset;
    public Boolean chromeLess;
    public String clickUrl;
    public String adChoiceUrl;
    public String adChoiceIcon;
    @Override
    public SapiInteractionConfig.Builder allowSeek(boolean allowSeek) {
      this.allowSeek = allowSeek;
      return this;
    }
    @Override
    public SapiInteractionConfig.Builder allowSkipOffset(float allowSkipOffset) {
      this.allowSkipOffset = allowSkipOffset;
      return this;
    }
    @Override
    public SapiInteractionConfig.Builder chromeLess(boolean chromeLess) {
      this.chromeLess = chromeLess;
      return this;
    }
    @Override
    public SapiInteractionConfig.Builder clickUrl(String clickUrl) {
      this.clickUrl = clickUrl;
      return this;
    }
    @Override
    public SapiInteractionConfig.Builder adChoiceUrl(String adChoiceUrl) {
      this.adChoiceUrl = adChoiceUrl;
      return this;
    }
    @Override
    public SapiInteractionConfig.Builder adChoiceIcon(String adChoiceIcon) {
      this.adChoiceIcon = adChoiceIcon;
      return this;
    }
    @Override
    public SapiInteractionConfig build() {
      // Only the two flags and the offset are required; a builder with just allowSeek and clickUrl
      // set throws "Missing required properties: allowSkipOffset chromeLess".
      String missing = "";
      if (this.allowSeek == null) {
        missing += " allowSeek";
      }
      if (this.allowSkipOffset == null) {
        missing += " allowSkipOffset";
      }
      if (this.chromeLess == null) {
        missing += " chromeLess";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The three strings are passed along exactly as set, so any the caller skipped arrive as
      // null.
      return new AutoValue_SapiInteractionConfig(
          this.allowSeek,
          this.allowSkipOffset,
          this.chromeLess,
          this.clickUrl,
          this.adChoiceUrl,
          this.adChoiceIcon);
    }
  }

}
