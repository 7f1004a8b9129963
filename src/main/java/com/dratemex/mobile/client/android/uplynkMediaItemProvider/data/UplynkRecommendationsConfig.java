package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data;

import com.google.auto.value.AutoValue;
import com.dratemex.mobile.client.android.mediaitemprovider.data.RecommendationsConfig;

@AutoValue
public abstract class UplynkRecommendationsConfig implements RecommendationsConfig {

    @Override
    public abstract int getStart();

    @Override
    public abstract int getCount();

    /**
     * Returns an {@link Builder} instance to create {@link UplynkRecommendationsConfig}
     *
     * @return an {@link Builder} instance
     */
    public static Builder builder() {
        // No defaults are preset. Start and count are primitives, so build() throws
        // IllegalStateException unless both have been set.
        return new AutoValue_UplynkRecommendationsConfig.Builder();
    }

    /**
     * Builder interface which enables us to create instances of {@link UplynkRecommendationsConfig} class.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder start(int start);

        public abstract Builder count(int count);


        /**
         * Builds and returns a UplynkRecommendationsConfig instance
         *
         * @return the created {@link UplynkRecommendationsConfig} instance
         */
        public abstract UplynkRecommendationsConfig build();
    }
}
