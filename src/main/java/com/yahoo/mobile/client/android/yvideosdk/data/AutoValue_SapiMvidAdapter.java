/*
 * Immutable value implementation of SapiMvidAdapter holding an id, a duration and two ad strings,
 * with equality, hashing and toString based on those values. Instances come only from the nested
 * Builder, whose build() checks that duration was set before it calls the private constructor. The
 * other three properties may stay null.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import androidx.annotation.Nullable;

final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final String id;
  private final int duration;
  private final String adBreaks;
  private final String adResponse;

  /**
   * Private, so build() is the only way in and its duration check cannot be bypassed.
   */
  private AutoValue_SapiMvidAdapter(
      @Nullable String id,
      int duration,
      @Nullable String adBreaks,
      @Nullable String adResponse) {
    this.id = id;
    this.duration = duration;
    this.adBreaks = adBreaks;
    this.adResponse = adResponse;
  }

  @Nullable
  @Override
  final String getId() {
    return id;
  }

  @Override
  final int getDuration() {
    return duration;
  }

  @Nullable
  @Override
  final String getAdBreaks() {
    return adBreaks;
  }

  @Nullable
  @Override
  final String getAdResponse() {
    return adResponse;
  }

  @Override
  public final String toString() {
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "duration=" + duration + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adResponse=" + adResponse
        + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      // Reads the other side through its getters rather than its fields, so any SapiMvidAdapter
      // with equal values compares equal, and a null field matches only null.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
          && (this.duration == that.getDuration())
          && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
          && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Folds each property in declaration order by multiplying by 1000003 and XOR-ing, with null
    // counting as 0, so values that are equal under equals always hash alike. Int overflow just
    // wraps.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= duration;
    h *= 1000003;
    h ^= (adBreaks == null) ? 0 : adBreaks.hashCode();
    h *= 1000003;
    h ^= (adResponse == null) ? 0 : adResponse.hashCode();
    return h;
  }

  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    /**
     * Boxed so that null can mean "never set", which build() reports as missing.
     */
    private Integer duration;
    private String adBreaks;
    private String adResponse;
    Builder() {
    }
    @Override
    public final SapiMvidAdapter.Builder id(@Nullable String id) {
      this.id = id;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder duration(int duration) {
      this.duration = duration;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder adBreaks(@Nullable String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public final SapiMvidAdapter.Builder adResponse(@Nullable String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    @Override
    public final SapiMvidAdapter build() {
      // Collects the names of unset required properties. Duration is the only one checked, so a
      // failure reads "Missing required properties: duration".
      String missing = "";
      if (this.duration == null) {
        missing += " duration";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing duration is safe here because the check above has already thrown if it was null.
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.duration,
          this.adBreaks,
          this.adResponse);
    }
  }

}
