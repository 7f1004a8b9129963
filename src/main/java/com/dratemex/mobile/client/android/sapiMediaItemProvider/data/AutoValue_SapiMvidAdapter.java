/*
 * Immutable holder for three nullable strings: an id, ad breaks and an ad response. It is filled
 * through the nested Builder, whose build() copies its fields into the private constructor.
 * Equality, hashing and toString all use those same three values, so instances with equal strings
 * behave the same as map keys or set members.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

@SuppressWarnings("ALL")
final class AutoValue_SapiMvidAdapter extends SapiMvidAdapter {

  private final String id;

  private final String adBreaks;

  private final String adResponse;

  private AutoValue_SapiMvidAdapter(
      @Nullable String id,
      @Nullable String adBreaks,
      @Nullable String adResponse) {
    this.id = id;
    this.adBreaks = adBreaks;
    this.adResponse = adResponse;
  }

  @Nullable
  @Override
  final String getId() {
    return id;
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
  public String toString() {
    return "SapiMvidAdapter{"
        + "id=" + id + ", "
        + "adBreaks=" + adBreaks + ", "
        + "adResponse=" + adResponse
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SapiMvidAdapter) {
      SapiMvidAdapter that = (SapiMvidAdapter) o;
      // Compares through the other object's getters, so it matches any SapiMvidAdapter, not only
      // this class; two null fields count as equal.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.adBreaks == null) ? (that.getAdBreaks() == null) : this.adBreaks.equals(that.getAdBreaks()))
           && ((this.adResponse == null) ? (that.getAdResponse() == null) : this.adResponse.equals(that.getAdResponse()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field's hash, with null adding 0; int
    // overflow just wraps, and the order of the fields changes the result.
    int h = 1;
    h *= 1000003;
    h ^= (id == null) ? 0 : id.hashCode();
    h *= 1000003;
    h ^= (adBreaks == null) ? 0 : adBreaks.hashCode();
    h *= 1000003;
    h ^= (adResponse == null) ? 0 : adResponse.hashCode();
    return h;
  }

  /**
   * Builder fields that are never set stay null, so build() never fails; calling a setter again
   * overwrites the earlier value.
   */
  static final class Builder extends SapiMvidAdapter.Builder {
    private String id;
    private String adBreaks;
    private String adResponse;
    Builder() {
    }
    @Override
    public SapiMvidAdapter.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adBreaks(String adBreaks) {
      this.adBreaks = adBreaks;
      return this;
    }
    @Override
    public SapiMvidAdapter.Builder adResponse(String adResponse) {
      this.adResponse = adResponse;
      return this;
    }
    @Override
    public SapiMvidAdapter build() {
      return new AutoValue_SapiMvidAdapter(
          this.id,
          this.adBreaks,
          this.adResponse);
    }
  }

}
