/*
 * Declares an immutable value type holding three nullable strings set through a builder. builder()
 * returns the generated builder, whose setters return the builder for chaining and whose build()
 * makes the instance; any value never set reads back as null.
 */
package com.dratemex.mobile.client.android.videoconfig;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class AnalyticsConfig {

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder setNielsenAppId(String nielsenAppId);

        public abstract Builder setNielsenAppName(String nielsenAppName);

        public abstract Builder setNielsenAppVersion(String nielsenAppVersion);

        public abstract AnalyticsConfig build();
    }


    public static Builder builder() {
        return new AutoValue_AnalyticsConfig.Builder();
    }

    @Nullable
    public abstract String getNielsenAppId();

    @Nullable
    public abstract String getNielsenAppName();

    @Nullable
    public abstract String getNielsenAppVersion();
}
