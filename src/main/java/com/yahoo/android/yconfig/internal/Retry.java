/*
 * One backoff step and its start time, both fixed at construction.
 */
package com.yahoo.android.yconfig.internal;

/**
 * One step of the retry backoff after a failed fetch.
 */
public class Retry {

    /** The steps, in order; ABANDON ends the retries. */
    public enum Backoff {
        FIRST(30),
        SECOND(120),
        THIRD(600),
        ABANDON(0);

        public final int seconds;

        Backoff(int seconds) {
            this.seconds = seconds;
        }

        public Backoff next() {
            // Goes FIRST, SECOND, THIRD, then ABANDON, which stays ABANDON; declaration order is
            // the backoff order.
            return this == ABANDON ? ABANDON : values()[ordinal() + 1];
        }
    }

    private final Backoff mBackoff;
    /** When this step started, in seconds since the epoch. */
    private final long mStartSeconds;

    public Retry(Backoff backoff) {
        mBackoff = backoff;
        // Integer division truncates to whole seconds.
        mStartSeconds = System.currentTimeMillis() / 1000L;
    }

    public Backoff getBackoff() {
        return mBackoff;
    }

    /** Seconds left until the retry is due; never negative. */
    public long getSecondsToRetry() {
        // E.g. SECOND (120) started at 1000: at 1050 this gives 70, and at 1200 it gives 0;
        // ABANDON gives 0 at once.
        return Math.max(0L, mBackoff.seconds + mStartSeconds - System.currentTimeMillis() / 1000L);
    }
}
