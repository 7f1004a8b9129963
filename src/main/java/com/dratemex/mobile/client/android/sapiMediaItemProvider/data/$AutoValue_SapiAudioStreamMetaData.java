/*
 * Holds an audio stream's sampling rate, channel count and bitrate as three immutable int fields,
 * with value-based equals, hashCode and a readable toString built from the same three fields. The
 * nested Builder keeps each property in a nullable Integer, so build() can tell a property that
 * was never set from one set to zero. Only when all three are set does it hand them to the
 * AutoValue_SapiAudioStreamMetaData constructor. Equality reads the other side through its
 * getters, so any SapiAudioStreamMetaData with the same three values compares equal.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

/**
 * Audio stream metadata.
 */
public abstract class $AutoValue_SapiAudioStreamMetaData extends SapiAudioStreamMetaData {

  public final int samplingRate;

  public final int channels;

  public final int bitrate;

  public $AutoValue_SapiAudioStreamMetaData(
      int samplingRate,
      int channels,
      int bitrate) {
    this.samplingRate = samplingRate;
    this.channels = channels;
    this.bitrate = bitrate;
  }

  @Override
  public int getSamplingRate() {
    return samplingRate;
  }

  @Override
  public int getChannels() {
    return channels;
  }

  @Override
  public int getBitrate() {
    return bitrate;
  }

  @Override
  public String toString() {
    return "SapiAudioStreamMetaData{"
        + "samplingRate=" + samplingRate + ", "
        + "channels=" + channels + ", "
        + "bitrate=" + bitrate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against the base type rather than this class, reading the other object only through
    // getters, so two different implementations holding the same numbers are equal.
    if (o instanceof SapiAudioStreamMetaData) {
      SapiAudioStreamMetaData that = (SapiAudioStreamMetaData) o;
      return (this.samplingRate == that.getSamplingRate())
          && (this.channels == that.getChannels())
          && (this.bitrate == that.getBitrate());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in the
    // value, so swapping two field values usually changes the hash; the int products overflow and
    // wrap, which is harmless for hashing.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= samplingRate;
    h$ *= 1000003;
    h$ ^= channels;
    h$ *= 1000003;
    h$ ^= bitrate;
    return h$;
  }

  public static final class Builder extends SapiAudioStreamMetaData.Builder {
    public Integer samplingRate;
    public Integer channels;
    public Integer bitrate;
    @Override
    public SapiAudioStreamMetaData.Builder samplingRate(int samplingRate) {
      this.samplingRate = samplingRate;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData.Builder channels(int channels) {
      this.channels = channels;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData.Builder bitrate(int bitrate) {
      this.bitrate = bitrate;
      return this;
    }
    @Override
    public SapiAudioStreamMetaData build() {
      // Gathers the name of every unset property so one exception reports them all, e.g. a builder
      // with only channels set throws "Missing required properties: samplingRate bitrate".
      String missing = "";
      if (this.samplingRate == null) {
        missing += " samplingRate";
      }
      if (this.channels == null) {
        missing += " channels";
      }
      if (this.bitrate == null) {
        missing += " bitrate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SapiAudioStreamMetaData(
          this.samplingRate,
          this.channels,
          this.bitrate);
    }
  }

}
