/*
 * Holds an immutable pair of optional strings, requestId and paId, with a Builder that sets them
 * through chained calls and passes them to a new AutoValue_InstrumentationParams in autoBuild.
 * Neither the constructor nor the builder checks for null, so a build with nothing set succeeds
 * with both values null.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

public abstract class $AutoValue_InstrumentationParams extends com.yahoo.mobile.client.android.yvideosdk.api.data.InstrumentationParams {

    public final String paId;
    public final String requestId;

    public $AutoValue_InstrumentationParams(
            String requestId,
            String paId) {
        this.requestId = requestId;
        this.paId = paId;
    }

    @Override
    public String getPaId() {
        return paId;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    private boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same multiply-by-1000003-then-XOR fold as InputOptions, with 0 for null. With
        // both values null, h goes from 1 to 1000003, then to 1000003 squared wrapped to an int,
        // which is -721379959.
        int h = 1;
        h *= 1000003;
        h ^= requestId == null ? 0 : requestId.hashCode();
        h *= 1000003;
        h ^= paId == null ? 0 : paId.hashCode();
        return h;
    }

    /**
     * Compares the specified object with this object and returns true if they are equal. The
     * object must be an instance of {@link InstrumentationParams}. Two objects are
     * equal if they have all the same properties.
     */
    @Override
    public boolean equals(Object o) {
        // Compares through getters using the null-safe eq, so any InstrumentationParams whose two
        // values are equal, or both null, matches.
        return
            (o == this) ||
            ((o instanceof InstrumentationParams) &&
                eq(requestId, ((InstrumentationParams) o).getRequestId()) &&
                eq(paId, ((InstrumentationParams) o).getPaId()));
    }

    public static final class Builder extends InstrumentationParams.Builder {

        public String paId;
        public String requestId;

        public Builder() {
        }

        /**
         * Builds even if neither setter was called, because no value is required.
         */
        @Override
        public InstrumentationParams autoBuild() {
            return new AutoValue_InstrumentationParams(
                this.requestId,
                this.paId);
        }

        @Override
        public InstrumentationParams.Builder paId(String paId) {
            this.paId = paId;
            return this;
        }

        @Override
        public InstrumentationParams.Builder requestId(String requestId) {
            this.requestId = requestId;
            return this;
        }
    }

}
