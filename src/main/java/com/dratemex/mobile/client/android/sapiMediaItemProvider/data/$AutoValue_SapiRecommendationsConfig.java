/*
 * Holds a start and count pair as final ints, with value-based equals, hashCode and toString, and
 * a Builder that requires both values before building. This class offers no copy constructor and
 * no toBuilder override, so each Builder begins empty.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

public abstract class $AutoValue_SapiRecommendationsConfig extends SapiRecommendationsConfig {

    public final int start;
    public final int count;

    public $AutoValue_SapiRecommendationsConfig(
            final int start,
            final int count) {
        this.start = start;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Reads the other side through its getters, so any SapiRecommendationsConfig with the same
        // start and count compares equal.
        if (o instanceof SapiRecommendationsConfig) {
            SapiRecommendationsConfig that = (SapiRecommendationsConfig) o;
            return this.start == that.getStart()
                    && this.count == that.getCount();
        }
        return false;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public int getStart() {
        return start;
    }

    /**
     * Uses the same multiply-by-1000003-then-XOR fold, with int overflow wrapping; start 0 and
     * count 0 give 1000003 * 1000003, which wraps to -721379959.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= start;
        h *= 1000003;
        h ^= count;
        return h;
    }

    @Override
    public String toString() {
        return "SapiRecommendationsConfig{"
                + "start=" + start + ", "
                + "count=" + count
                + "}";
    }

    public static final class Builder
            extends SapiRecommendationsConfig.Builder {
        /**
         * Boxed Integer, so null means the value has not been set yet.
         */
        public Integer count;
        public Integer start;

        @Override
        public SapiRecommendationsConfig.Builder start(int start) {
            this.start = start;
            return this;
        }

        @Override
        public SapiRecommendationsConfig.Builder count(int count) {
            this.count = count;
            return this;
        }

        /**
         * The message lists start before count because that is the order of the checks; a Builder
         * with neither set throws "Missing required properties: start count".
         */
        @Override
        public SapiRecommendationsConfig build() {
            String missing = "";
            if (this.start == null) {
                missing += " start";
            }
            if (this.count == null) {
                missing += " count";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SapiRecommendationsConfig(
                    this.start,
                    this.count);
        }
    }

}
