/*
 * AutoValue_YVideoPlayerControlOptions and its Builder supply the implementation of these abstract
 * getters and setters. builder() returns a builder with all fifteen flags preset, so build()
 * succeeds even when a caller sets none. A caller changes only the flags it wants off. A new flag
 * needs an abstract getter, a builder setter of the same name and a default here; otherwise
 * AutoValue's build() rejects callers that leave it unset.
 */
package com.yahoo.mobile.client.android.yvideosdk;

/**
 * Which player controls show and how they behave; every flag is on unless a caller turns it off.
 */
public abstract class YVideoPlayerControlOptions {

    public abstract boolean withTimeRemainingVisible();
    public abstract boolean withFullScreenToggleVisible();
    public abstract boolean withClosedCaptionsButtonVisible();
    public abstract boolean withPlayPauseButtonVisible();
    public abstract boolean withSeekBarVisible();
    public abstract boolean withSeekingEnabled();
    public abstract boolean withLoadingIndicator();
    public abstract boolean withErrorView();
    public abstract boolean withMuteIconVisible();
    public abstract boolean withPopOutVisible();
    public abstract boolean withMultiAudioVisible();
    public abstract boolean withCastVisible();
    public abstract boolean withLiveBadge();
    public abstract boolean withPoster();
    public abstract boolean withMoreInfo();

    /**
     * Every default is true. For example, builder().withCastVisible(false).build() gives options
     * with only the cast button hidden.
     */
    public static Builder builder() {
        return new AutoValue_YVideoPlayerControlOptions.Builder()
                .withTimeRemainingVisible(true)
                .withFullScreenToggleVisible(true)
                .withClosedCaptionsButtonVisible(true)
                .withPlayPauseButtonVisible(true)
                .withSeekBarVisible(true)
                .withSeekingEnabled(true)
                .withLoadingIndicator(true)
                .withErrorView(true)
                .withMuteIconVisible(true)
                .withPopOutVisible(true)
                .withMultiAudioVisible(true)
                .withCastVisible(true)
                .withLiveBadge(true)
                .withPoster(true)
                .withMoreInfo(true);
    }

    /**
     * Setter names match the getters one to one, and each setter returns the builder so calls
     * chain.
     */
    public abstract static class Builder {
        public abstract Builder withTimeRemainingVisible(boolean withTimeRemainingVisible);
        public abstract Builder withFullScreenToggleVisible(boolean withFullScreenToggleVisible);
        public abstract Builder withClosedCaptionsButtonVisible(boolean withClosedCaptionsButtonVisible);
        public abstract Builder withPlayPauseButtonVisible(boolean withPlayPauseButtonVisible);
        public abstract Builder withSeekBarVisible(boolean withSeekBarVisible);
        public abstract Builder withSeekingEnabled(boolean withSeekingEnabled);
        public abstract Builder withLoadingIndicator(boolean withLoadingIndicator);
        public abstract Builder withErrorView(boolean withErrorView);
        public abstract Builder withMuteIconVisible(boolean withMuteIconVisible);
        public abstract Builder withPopOutVisible(boolean withPopOutVisible);
        public abstract Builder withMultiAudioVisible(boolean withMultiAudioVisible);
        public abstract Builder withCastVisible(boolean withCastVisible);
        public abstract Builder withLiveBadge(boolean withLiveBadge);
        public abstract Builder withPoster(boolean withPoster);
        public abstract Builder withMoreInfo(boolean withMoreInfo);

        /**
         * Gathers the values on the builder, defaults included, into one options object.
         */
        public abstract YVideoPlayerControlOptions build();
    }
}
