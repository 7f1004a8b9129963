/*
 * Implements AnalyticsConfig as an immutable value holding three nullable strings. The nested
 * Builder collects values through its setters, and build() hands them to the private constructor,
 * which is only called from there. equals, hashCode and toString all read the same three fields.
 */
package com.dratemex.mobile.client.android.videoconfig;

import androidx.annotation.Nullable;

final class AutoValue_AnalyticsConfig extends AnalyticsConfig {

  private final String nielsenAppId;
  private final String nielsenAppName;
  private final String nielsenAppVersion;

  private AutoValue_AnalyticsConfig(
      @Nullable String nielsenAppId,
      @Nullable String nielsenAppName,
      @Nullable String nielsenAppVersion) {
    this.nielsenAppId = nielsenAppId;
    this.nielsenAppName = nielsenAppName;
    this.nielsenAppVersion = nielsenAppVersion;
  }

  @Override
  @Nullable
  public final String getNielsenAppId() {
    return nielsenAppId;
  }

  @Override
  @Nullable
  public final String getNielsenAppName() {
    return nielsenAppName;
  }

  @Override
  @Nullable
  public final String getNielsenAppVersion() {
    return nielsenAppVersion;
  }

  @Override
  public final String toString() {
    // Null fields print as the word null.
    return "AnalyticsConfig{"
        + "nielsenAppId=" + nielsenAppId + ", "
        + "nielsenAppName=" + nielsenAppName + ", "
        + "nielsenAppVersion=" + nielsenAppVersion
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any AnalyticsConfig and reads the other side through its getters, so the other
    // object need not be this generated class.
    if (o instanceof AnalyticsConfig) {
      AnalyticsConfig that = (AnalyticsConfig) o;
      // Null-aware comparison for each field: two nulls match, and a null never matches a
      // non-null.
      return (this.nielsenAppId == null ? that.getNielsenAppId() == null : this.nielsenAppId.equals(that.getNielsenAppId()))
          && (this.nielsenAppName == null ? that.getNielsenAppName() == null : this.nielsenAppName.equals(that.getNielsenAppName()))
          && (this.nielsenAppVersion == null ? that.getNielsenAppVersion() == null : this.nielsenAppVersion.equals(that.getNielsenAppVersion()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int h$ = 1;
    // Multiplies by 1000003 before XORing in each field's hash, with null adding 0, so the order
    // of fields changes the result; with all three fields null the result is 1000003 cubed with
    // int overflow.
    h$ *= 1000003;
    h$ ^= (nielsenAppId == null) ? 0 : nielsenAppId.hashCode();
    h$ *= 1000003;
    h$ ^= (nielsenAppName == null) ? 0 : nielsenAppName.hashCode();
    h$ *= 1000003;
    h$ ^= (nielsenAppVersion == null) ? 0 : nielsenAppVersion.hashCode();
    return h$;
  }

  /**
   * Fields start null, so an unset value builds as null; build() can be called repeatedly, and
   * each call makes a new instance from the current values.
   */
  static final class Builder extends AnalyticsConfig.Builder {
    private String nielsenAppId;
    private String nielsenAppName;
    private String nielsenAppVersion;
    Builder() {
    }
    @Override
    public final AnalyticsConfig.Builder setNielsenAppId(String nielsenAppId) {
      this.nielsenAppId = nielsenAppId;
      return this;
    }
    @Override
    public final AnalyticsConfig.Builder setNielsenAppName(String nielsenAppName) {
      this.nielsenAppName = nielsenAppName;
      return this;
    }
    @Override
    public final AnalyticsConfig.Builder setNielsenAppVersion(String nielsenAppVersion) {
      this.nielsenAppVersion = nielsenAppVersion;
      return this;
    }
    @Override
    public final AnalyticsConfig build() {
      return new AutoValue_AnalyticsConfig(
          this.nielsenAppId,
          this.nielsenAppName,
          this.nielsenAppVersion);
    }
  }

}
