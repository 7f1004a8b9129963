package com.valsatec.mobile.growth.verizonmediagrowth;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Stand-in for the growth SDK (not served by any registry), compiled into the app: its entry
 * point as FeatureManager reads it, per name space a map of remote features. Nothing in this app
 * sets any, so every name space answers with no features.
 */
public final class GrowthManager {
    public static final GrowthManager INSTANCE = new GrowthManager();

    private GrowthManager() {
    }

    public NameSpaceConfig getNameSpaceConfig(String nameSpace) {
        return new NameSpaceConfig(null);
    }

    public static final class NameSpaceConfig {
        @Nullable
        private final Map<String, Object> features;

        public NameSpaceConfig(@Nullable Map<String, Object> features) {
            this.features = features;
        }

        @Nullable
        public Map<String, Object> getFeatures() {
            return features;
        }
    }
}
