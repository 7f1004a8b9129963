/*
 * Holds nine optional properties that identify a media item to be loaded, as an immutable value
 * with field-by-field equality, hashing and a readable string form. Instances come from the nested
 * Builder, either empty or seeded from an existing identifier through toBuilder, and build passes
 * the builder's current values to the concrete subclass constructor. Getters only return the
 * stored fields, so equals, hashCode and toString all read the same nine values in the same order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import java.util.List;

/**
 * A unique identifier that represents a media item to be loaded.
 */
public abstract class $AutoValue_SapiMediaItemIdentifier extends SapiMediaItemIdentifier {

  /**
   * Each field is public and final: it can be read directly but is set only once, in the
   * constructor. Any of them may be null, because no code here checks for it.
   */
  public final String id;
  public final String baseUrl;
  public final String channelId;
  public final String channelName;
  /**
   * Holds the reference exactly as it was passed in, so later changes to that list through another
   * reference show up here and in equals and hashCode.
   */
  public final List<String> uuidList;
  public final String recommendedMediaItemsBaseUrl;
  public final String adDebug;
  public final SapiMediaItemInstrumentation mediaItemInstrumentation;
  public final String annotationType;

  /**
   * Takes the values without checking or copying them; the parameter order must match the argument
   * order used in Builder.build.
   */
  public $AutoValue_SapiMediaItemIdentifier(
      String id,
      String baseUrl,
      String channelId,
      String channelName,
      List<String> uuidList,
      String recommendedMediaItemsBaseUrl,
      String adDebug,
      SapiMediaItemInstrumentation mediaItemInstrumentation,
      String annotationType) {
    this.id = id;
    this.baseUrl = baseUrl;
    this.channelId = channelId;
    this.channelName = channelName;
    this.uuidList = uuidList;
    this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
    this.adDebug = adDebug;
    this.mediaItemInstrumentation = mediaItemInstrumentation;
    this.annotationType = annotationType;
  }

  /**
   * The unique identifier of the media item.
   */
  @Override
  public String getId() {
    return id;
  }

  /**
   * Optional base url of the API.
   */
  @Override
  public String getBaseUrl() {
    return baseUrl;
  }

  /**
   * Optional channel id of the media item
   */
  @Override
  public String getChannelId() {
    return channelId;
  }

  /**
   * Optional channel name of the media item
   */
  @Override
  public String getChannelName() {
    return channelName;
  }

  /**
   * Optional list of uuids applied to the media item
   */
  @Override
  public List<String> getUuidList() {
    return uuidList;
  }

  /**
   * Optional end point that provides a list of recommended media items for this media item.
   */
  @Deprecated
  @Override
  public String getRecommendedMediaItemsBaseUrl() {
    // Although deprecated, this value still takes part in equals, hashCode, toString and the
    // builder copy.
    return recommendedMediaItemsBaseUrl;
  }

  /**
   * Optional text for the ad debug attribute
   */
  @Override
  public String getAdDebug() {
    return adDebug;
  }

  /**
   * Optional instrumentation to be associated with the media item
   */
  @Override
  public SapiMediaItemInstrumentation getMediaItemInstrumentation() {
    return mediaItemInstrumentation;
  }

  /**
   * Optional text for the annotation type attribute
   */
  @Override
  public String getAnnotationType() {
    return annotationType;
  }

  @Override
  public String toString() {
    // The label is the fixed text "SapiMediaItemIdentifier", not the runtime class name, and a
    // null field prints as "null".
    return "SapiMediaItemIdentifier{"
        + "id=" + id + ", "
        + "baseUrl=" + baseUrl + ", "
        + "channelId=" + channelId + ", "
        + "channelName=" + channelName + ", "
        + "uuidList=" + uuidList + ", "
        + "recommendedMediaItemsBaseUrl=" + recommendedMediaItemsBaseUrl + ", "
        + "adDebug=" + adDebug + ", "
        + "mediaItemInstrumentation=" + mediaItemInstrumentation + ", "
        + "annotationType=" + annotationType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    // A quick exit for the same instance, which skips the nine field comparisons.
    if (o == this) {
      return true;
    }
    // Accepts any SapiMediaItemIdentifier, not only this class, and reads the other side through
    // its getters, so a different subclass with the same values compares equal.
    if (o instanceof SapiMediaItemIdentifier) {
      SapiMediaItemIdentifier that = (SapiMediaItemIdentifier) o;
      // Each field must match: a null field equals only a null field, and a non-null field is
      // compared with its own equals, so a List compares by elements in order.
      return ((this.id == null) ? (that.getId() == null) : this.id.equals(that.getId()))
           && ((this.baseUrl == null) ? (that.getBaseUrl() == null) : this.baseUrl.equals(that.getBaseUrl()))
           && ((this.channelId == null) ? (that.getChannelId() == null) : this.channelId.equals(that.getChannelId()))
           && ((this.channelName == null) ? (that.getChannelName() == null) : this.channelName.equals(that.getChannelName()))
           && ((this.uuidList == null) ? (that.getUuidList() == null) : this.uuidList.equals(that.getUuidList()))
           && ((this.recommendedMediaItemsBaseUrl == null) ? (that.getRecommendedMediaItemsBaseUrl() == null) : this.recommendedMediaItemsBaseUrl.equals(that.getRecommendedMediaItemsBaseUrl()))
           && ((this.adDebug == null) ? (that.getAdDebug() == null) : this.adDebug.equals(that.getAdDebug()))
           && ((this.mediaItemInstrumentation == null) ? (that.getMediaItemInstrumentation() == null) : this.mediaItemInstrumentation.equals(that.getMediaItemInstrumentation()))
           && ((this.annotationType == null) ? (that.getAnnotationType() == null) : this.annotationType.equals(that.getAnnotationType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies by 1000003 and then XORs in each field's hash, in the same field order as equals.
    // A null field adds 0, so equal objects get equal hashes. For example, if id hashes to 5, the
    // first two steps give 1000003 and then 1000003 ^ 5 = 1000006.
    int h = 1;
    // Multiplying before each XOR makes the result depend on field position, so swapped values in
    // two fields usually hash differently; int overflow just wraps around.
    h *= 1000003;
    h ^= (id == null) ? 0 : this.id.hashCode();
    h *= 1000003;
    h ^= (baseUrl == null) ? 0 : this.baseUrl.hashCode();
    h *= 1000003;
    h ^= (channelId == null) ? 0 : this.channelId.hashCode();
    h *= 1000003;
    h ^= (channelName == null) ? 0 : this.channelName.hashCode();
    h *= 1000003;
    h ^= (uuidList == null) ? 0 : this.uuidList.hashCode();
    h *= 1000003;
    h ^= (recommendedMediaItemsBaseUrl == null) ? 0 : this.recommendedMediaItemsBaseUrl.hashCode();
    h *= 1000003;
    h ^= (adDebug == null) ? 0 : this.adDebug.hashCode();
    h *= 1000003;
    h ^= (mediaItemInstrumentation == null) ? 0 : this.mediaItemInstrumentation.hashCode();
    h *= 1000003;
    h ^= (annotationType == null) ? 0 : this.annotationType.hashCode();
    return h;
  }

  @Override
  public SapiMediaItemIdentifier.Builder toBuilder() {
    // Starts a new Builder with this object's nine values, so calling build without changes gives
    // an object equal to this one.
    return new Builder(this);
  }

  /**
   * A mutable, chainable builder: each setter stores one value and returns this builder. Any unset
   * field stays null.
   */
  public static final class Builder extends SapiMediaItemIdentifier.Builder {
    public String id;
    public String baseUrl;
    public String channelId;
    public String channelName;
    public List<String> uuidList;
    public String recommendedMediaItemsBaseUrl;
    public String adDebug;
    public SapiMediaItemInstrumentation mediaItemInstrumentation;
    public String annotationType;
    /**
     * With no source, all nine fields start as null.
     */
    public Builder() {
    }
    /**
     * Copies the values through the source's getters, so any SapiMediaItemIdentifier can seed a
     * builder. The uuid list is shared, not copied.
     */
    public Builder(SapiMediaItemIdentifier source) {
      this.id = source.getId();
      this.baseUrl = source.getBaseUrl();
      this.channelId = source.getChannelId();
      this.channelName = source.getChannelName();
      this.uuidList = source.getUuidList();
      this.recommendedMediaItemsBaseUrl = source.getRecommendedMediaItemsBaseUrl();
      this.adDebug = source.getAdDebug();
      this.mediaItemInstrumentation = source.getMediaItemInstrumentation();
      this.annotationType = source.getAnnotationType();
    }
    /**
     * Setters accept null and overwrite any earlier value, including one copied from a source.
     */
    @Override
    public SapiMediaItemIdentifier.Builder id(String id) {
      this.id = id;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder baseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder channelId(String channelId) {
      this.channelId = channelId;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder channelName(String channelName) {
      this.channelName = channelName;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder uuidList(List<String> uuidList) {
      this.uuidList = uuidList;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder recommendedMediaItemsBaseUrl(String recommendedMediaItemsBaseUrl) {
      this.recommendedMediaItemsBaseUrl = recommendedMediaItemsBaseUrl;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder adDebug(String adDebug) {
      this.adDebug = adDebug;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder mediaItemInstrumentation(SapiMediaItemInstrumentation mediaItemInstrumentation) {
      this.mediaItemInstrumentation = mediaItemInstrumentation;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier.Builder annotationType(String annotationType) {
      this.annotationType = annotationType;
      return this;
    }
    @Override
    public SapiMediaItemIdentifier build() {
      // Does no validation, so a null id passes through. Each call creates a new object from the
      // builder's current values, so the builder can be changed and built again without affecting
      // earlier results.
      return new AutoValue_SapiMediaItemIdentifier(
          this.id,
          this.baseUrl,
          this.channelId,
          this.channelName,
          this.uuidList,
          this.recommendedMediaItemsBaseUrl,
          this.adDebug,
          this.mediaItemInstrumentation,
          this.annotationType);
    }
  }

}
