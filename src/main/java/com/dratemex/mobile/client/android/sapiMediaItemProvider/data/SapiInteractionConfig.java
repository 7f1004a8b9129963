/*
 * AutoValue value class: each setter on the builder from builder() fills one property and returns
 * the builder for chaining, and build() returns the finished value, which adds the two ad-choices
 * strings to the InteractionConfig properties.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.InteractionConfig;

/** A SAPI break item's interaction settings, with the ad-choices link and icon. */
@AutoValue
public abstract class SapiInteractionConfig implements InteractionConfig {

    public static Builder builder() {
        return new $AutoValue_SapiInteractionConfig.Builder();
    }

    /**
     * Not marked nullable, so the builder rejects null here and build() throws if it was never
     * set; the same holds for getAdChoiceIcon.
     */
    public abstract String getAdChoiceUrl();

    public abstract String getAdChoiceIcon();

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder allowSeek(boolean allowSeek);

        public abstract Builder allowSkipOffset(float allowSkipOffset);

        public abstract Builder chromeLess(boolean chromeLess);

        public abstract Builder clickUrl(String clickUrl);

        public abstract Builder adChoiceUrl(String adChoiceUrl);

        public abstract Builder adChoiceIcon(String adChoiceIcon);

        public abstract SapiInteractionConfig build();
    }
}
