/*
 * AutoValue value class holding start and count. Callers chain start and count on builder() and
 * then call build(), which throws if either int was left unset.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

/** Which page of recommended videos to fetch. */
@AutoValue
public abstract class SapiRecommendationsConfig implements RecommendationsConfig {

    public static Builder builder() {
        return new $AutoValue_SapiRecommendationsConfig.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder start(int start);

        public abstract Builder count(int count);

        public abstract SapiRecommendationsConfig build();
    }
}
