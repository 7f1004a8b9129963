/*
 * Holds one immutable set of fifteen boolean switches for the player's controls, built through the
 * nested Builder. Callers set every switch on a Builder and call build(), which checks that none
 * was left unset before it calls the private constructor. Each switch is read through an accessor
 * of the same name. equals, hashCode and toString all use the same fifteen values in the same
 * order, so two option sets with matching switches compare equal and hash alike.
 */
package com.yahoo.mobile.client.android.yvideosdk;

public final class AutoValue_YVideoPlayerControlOptions extends YVideoPlayerControlOptions {

  /**
   * Each field is assigned once in the private constructor and cannot change afterwards, so an
   * instance can be shared freely between callers.
   */
  public final boolean withTimeRemainingVisible;
  public final boolean withFullScreenToggleVisible;
  public final boolean withClosedCaptionsButtonVisible;
  public final boolean withPlayPauseButtonVisible;
  public final boolean withSeekBarVisible;
  public final boolean withSeekingEnabled;
  public final boolean withLoadingIndicator;
  public final boolean withErrorView;
  public final boolean withMuteIconVisible;
  public final boolean withPopOutVisible;
  public final boolean withMultiAudioVisible;
  public final boolean withCastVisible;
  public final boolean withLiveBadge;
  public final boolean withPoster;
  public final boolean withMoreInfo;

  /**
   * Two option sets are equal when all fifteen switches match, whatever the concrete class of the
   * other object. The other side is read through its accessors rather than its fields.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // A null argument fails this instanceof test and falls through to return false.
    if (o instanceof YVideoPlayerControlOptions) {
      YVideoPlayerControlOptions that = (YVideoPlayerControlOptions) o;
      return (this.withTimeRemainingVisible == that.withTimeRemainingVisible())
           && (this.withFullScreenToggleVisible == that.withFullScreenToggleVisible())
           && (this.withClosedCaptionsButtonVisible == that.withClosedCaptionsButtonVisible())
           && (this.withPlayPauseButtonVisible == that.withPlayPauseButtonVisible())
           && (this.withSeekBarVisible == that.withSeekBarVisible())
           && (this.withSeekingEnabled == that.withSeekingEnabled())
           && (this.withLoadingIndicator == that.withLoadingIndicator())
           && (this.withErrorView == that.withErrorView())
           && (this.withMuteIconVisible == that.withMuteIconVisible())
           && (this.withPopOutVisible == that.withPopOutVisible())
           && (this.withMultiAudioVisible == that.withMultiAudioVisible())
           && (this.withCastVisible == that.withCastVisible())
           && (this.withLiveBadge == that.withLiveBadge())
           && (this.withPoster == that.withPoster())
           && (this.withMoreInfo == that.withMoreInfo());
    }
    return false;
  }

  /**
   * Starts at 1, then for each switch in declaration order multiplies by 1000003 and XORs in 1231
   * for true or 1237 for false, which are the values Boolean.hashCode uses. For example, the first
   * step gives 1000003 ^ 1231 = 1001100 when withTimeRemainingVisible is true, and 1000003 ^ 1237
   * = 1001110 when it is false. Later multiplications overflow int and wrap silently, which is
   * harmless for a hash. Because equals compares the same fields, equal objects always get equal
   * hashes.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= withTimeRemainingVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withFullScreenToggleVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withClosedCaptionsButtonVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withPlayPauseButtonVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withSeekBarVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withSeekingEnabled ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withLoadingIndicator ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withErrorView ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withMuteIconVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withPopOutVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withMultiAudioVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withCastVisible ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withLiveBadge ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withPoster ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= withMoreInfo ? 1231 : 1237;
    return h$;
  }

  /**
   * Lists every switch as name=value in declaration order, separated by commas inside braces.
   */
  @Override
  public String toString() {
    return "YVideoPlayerControlOptions{"
        + "withTimeRemainingVisible=" + withTimeRemainingVisible + ", "
        + "withFullScreenToggleVisible=" + withFullScreenToggleVisible + ", "
        + "withClosedCaptionsButtonVisible=" + withClosedCaptionsButtonVisible + ", "
        + "withPlayPauseButtonVisible=" + withPlayPauseButtonVisible + ", "
        + "withSeekBarVisible=" + withSeekBarVisible + ", "
        + "withSeekingEnabled=" + withSeekingEnabled + ", "
        + "withLoadingIndicator=" + withLoadingIndicator + ", "
        + "withErrorView=" + withErrorView + ", "
        + "withMuteIconVisible=" + withMuteIconVisible + ", "
        + "withPopOutVisible=" + withPopOutVisible + ", "
        + "withMultiAudioVisible=" + withMultiAudioVisible + ", "
        + "withCastVisible=" + withCastVisible + ", "
        + "withLiveBadge=" + withLiveBadge + ", "
        + "withPoster=" + withPoster + ", "
        + "withMoreInfo=" + withMoreInfo
        + "}";
  }

  /**
   * Each accessor returns the value fixed at construction and does no other work.
   */
  @Override
  public boolean withTimeRemainingVisible() {
    return withTimeRemainingVisible;
  }

  @Override
  public boolean withFullScreenToggleVisible() {
    return withFullScreenToggleVisible;
  }

  @Override
  public boolean withClosedCaptionsButtonVisible() {
    return withClosedCaptionsButtonVisible;
  }

  @Override
  public boolean withPlayPauseButtonVisible() {
    return withPlayPauseButtonVisible;
  }

  @Override
  public boolean withSeekBarVisible() {
    return withSeekBarVisible;
  }

  @Override
  public boolean withSeekingEnabled() {
    return withSeekingEnabled;
  }

  @Override
  public boolean withLoadingIndicator() {
    return withLoadingIndicator;
  }

  @Override
  public boolean withErrorView() {
    return withErrorView;
  }

  @Override
  public boolean withMuteIconVisible() {
    return withMuteIconVisible;
  }

  @Override
  public boolean withPopOutVisible() {
    return withPopOutVisible;
  }

  @Override
  public boolean withMultiAudioVisible() {
    return withMultiAudioVisible;
  }

  @Override
  public boolean withCastVisible() {
    return withCastVisible;
  }

  @Override
  public boolean withLiveBadge() {
    return withLiveBadge;
  }

  @Override
  public boolean withPoster() {
    return withPoster;
  }

  @Override
  public boolean withMoreInfo() {
    return withMoreInfo;
  }

  /**
   * Private, so build() in the nested Builder is the only way to create an instance. It takes
   * primitive booleans, so nothing passed here can be null.
   */
  private AutoValue_YVideoPlayerControlOptions(
      boolean withTimeRemainingVisible,
      boolean withFullScreenToggleVisible,
      boolean withClosedCaptionsButtonVisible,
      boolean withPlayPauseButtonVisible,
      boolean withSeekBarVisible,
      boolean withSeekingEnabled,
      boolean withLoadingIndicator,
      boolean withErrorView,
      boolean withMuteIconVisible,
      boolean withPopOutVisible,
      boolean withMultiAudioVisible,
      boolean withCastVisible,
      boolean withLiveBadge,
      boolean withPoster,
      boolean withMoreInfo) {
    this.withTimeRemainingVisible = withTimeRemainingVisible;
    this.withFullScreenToggleVisible = withFullScreenToggleVisible;
    this.withClosedCaptionsButtonVisible = withClosedCaptionsButtonVisible;
    this.withPlayPauseButtonVisible = withPlayPauseButtonVisible;
    this.withSeekBarVisible = withSeekBarVisible;
    this.withSeekingEnabled = withSeekingEnabled;
    this.withLoadingIndicator = withLoadingIndicator;
    this.withErrorView = withErrorView;
    this.withMuteIconVisible = withMuteIconVisible;
    this.withPopOutVisible = withPopOutVisible;
    this.withMultiAudioVisible = withMultiAudioVisible;
    this.withCastVisible = withCastVisible;
    this.withLiveBadge = withLiveBadge;
    this.withPoster = withPoster;
    this.withMoreInfo = withMoreInfo;
  }

  /**
   * Collects the switches one at a time before build() turns them into an immutable instance. It
   * keeps no other state.
   */
  public static final class Builder extends YVideoPlayerControlOptions.Builder {
    /**
     * These fields are boxed Boolean so that null can mean "never set". They are public, so code
     * can also assign them directly, including back to null, which build() then reports as
     * missing.
     */
    public Boolean withTimeRemainingVisible;
    public Boolean withFullScreenToggleVisible;
    public Boolean withClosedCaptionsButtonVisible;
    public Boolean withPlayPauseButtonVisible;
    public Boolean withSeekBarVisible;
    public Boolean withSeekingEnabled;
    public Boolean withLoadingIndicator;
    public Boolean withErrorView;
    public Boolean withMuteIconVisible;
    public Boolean withPopOutVisible;
    public Boolean withMultiAudioVisible;
    public Boolean withCastVisible;
    public Boolean withLiveBadge;
    public Boolean withPoster;
    public Boolean withMoreInfo;
    /**
     * Each setter stores its value and returns the same builder so that calls can be chained. A
     * later call for the same switch overwrites the earlier value.
     */
    @Override
    public YVideoPlayerControlOptions.Builder withTimeRemainingVisible(boolean withTimeRemainingVisible) {
      this.withTimeRemainingVisible = withTimeRemainingVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withFullScreenToggleVisible(boolean withFullScreenToggleVisible) {
      this.withFullScreenToggleVisible = withFullScreenToggleVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withClosedCaptionsButtonVisible(boolean withClosedCaptionsButtonVisible) {
      this.withClosedCaptionsButtonVisible = withClosedCaptionsButtonVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withPlayPauseButtonVisible(boolean withPlayPauseButtonVisible) {
      this.withPlayPauseButtonVisible = withPlayPauseButtonVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withSeekBarVisible(boolean withSeekBarVisible) {
      this.withSeekBarVisible = withSeekBarVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withSeekingEnabled(boolean withSeekingEnabled) {
      this.withSeekingEnabled = withSeekingEnabled;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withLoadingIndicator(boolean withLoadingIndicator) {
      this.withLoadingIndicator = withLoadingIndicator;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withErrorView(boolean withErrorView) {
      this.withErrorView = withErrorView;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withMuteIconVisible(boolean withMuteIconVisible) {
      this.withMuteIconVisible = withMuteIconVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withPopOutVisible(boolean withPopOutVisible) {
      this.withPopOutVisible = withPopOutVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withMultiAudioVisible(boolean withMultiAudioVisible) {
      this.withMultiAudioVisible = withMultiAudioVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withCastVisible(boolean withCastVisible) {
      this.withCastVisible = withCastVisible;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withLiveBadge(boolean withLiveBadge) {
      this.withLiveBadge = withLiveBadge;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withPoster(boolean withPoster) {
      this.withPoster = withPoster;
      return this;
    }
    @Override
    public YVideoPlayerControlOptions.Builder withMoreInfo(boolean withMoreInfo) {
      this.withMoreInfo = withMoreInfo;
      return this;
    }
    /**
     * build() does not reset the builder afterwards. Calling it again returns a new instance with
     * the same values, and changing one switch between calls affects only the later result.
     */
    @Override
    public YVideoPlayerControlOptions build() {
      // Each unset switch appends a space and its name. For example, if only withPoster and
      // withMoreInfo were left unset, this ends as " withPoster withMoreInfo".
      String missing = "";
      if (this.withTimeRemainingVisible == null) {
        missing += " withTimeRemainingVisible";
      }
      if (this.withFullScreenToggleVisible == null) {
        missing += " withFullScreenToggleVisible";
      }
      if (this.withClosedCaptionsButtonVisible == null) {
        missing += " withClosedCaptionsButtonVisible";
      }
      if (this.withPlayPauseButtonVisible == null) {
        missing += " withPlayPauseButtonVisible";
      }
      if (this.withSeekBarVisible == null) {
        missing += " withSeekBarVisible";
      }
      if (this.withSeekingEnabled == null) {
        missing += " withSeekingEnabled";
      }
      if (this.withLoadingIndicator == null) {
        missing += " withLoadingIndicator";
      }
      if (this.withErrorView == null) {
        missing += " withErrorView";
      }
      if (this.withMuteIconVisible == null) {
        missing += " withMuteIconVisible";
      }
      if (this.withPopOutVisible == null) {
        missing += " withPopOutVisible";
      }
      if (this.withMultiAudioVisible == null) {
        missing += " withMultiAudioVisible";
      }
      if (this.withCastVisible == null) {
        missing += " withCastVisible";
      }
      if (this.withLiveBadge == null) {
        missing += " withLiveBadge";
      }
      if (this.withPoster == null) {
        missing += " withPoster";
      }
      if (this.withMoreInfo == null) {
        missing += " withMoreInfo";
      }
      // Any unset switch aborts the build. With the example above, the message becomes "Missing
      // required properties: withPoster withMoreInfo".
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Every Boolean has been checked for null above, so unboxing into the primitive constructor
      // parameters cannot throw.
      return new AutoValue_YVideoPlayerControlOptions(
          this.withTimeRemainingVisible,
          this.withFullScreenToggleVisible,
          this.withClosedCaptionsButtonVisible,
          this.withPlayPauseButtonVisible,
          this.withSeekBarVisible,
          this.withSeekingEnabled,
          this.withLoadingIndicator,
          this.withErrorView,
          this.withMuteIconVisible,
          this.withPopOutVisible,
          this.withMultiAudioVisible,
          this.withCastVisible,
          this.withLiveBadge,
          this.withPoster,
          this.withMoreInfo);
    }
  }

}
