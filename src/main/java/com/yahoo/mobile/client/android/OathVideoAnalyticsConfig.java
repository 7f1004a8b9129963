/*
 * Holds two optional strings that are fixed at build time. The only way in is builder(): its
 * setters chain, and build() copies the values set so far into a new config that cannot change.
 */
package com.yahoo.mobile.client.android;

import androidx.annotation.Nullable;

/**
 * Site name and analytics host that the video analytics send with every event.
 */
public final class OathVideoAnalyticsConfig {

    @Nullable
    private final String appName;
    @Nullable
    private final String hostName;

    private OathVideoAnalyticsConfig(@Nullable String appName, @Nullable String hostName) {
        this.appName = appName;
        this.hostName = hostName;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    public String appName() {
        return appName;
    }

    @Nullable
    public String hostName() {
        return hostName;
    }

    /**
     * Fields never set stay null, and build() may be called again after more setter calls, giving
     * a separate config each time.
     */
    public static final class Builder {
        private String appName;
        private String hostName;

        private Builder() {
        }

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setHostName(String hostName) {
            this.hostName = hostName;
            return this;
        }

        public OathVideoAnalyticsConfig build() {
            return new OathVideoAnalyticsConfig(appName, hostName);
        }
    }
}
