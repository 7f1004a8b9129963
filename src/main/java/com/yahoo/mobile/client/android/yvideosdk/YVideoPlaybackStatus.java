/*
 * Plain int constants rather than an enum, with toString mapping each back to its name. ERROR is
 * the only negative value; the rest run from 0 to 8 without gaps.
 */
package com.yahoo.mobile.client.android.yvideosdk;

/**
 * The playback states VideoPlayerEventManager reports to its listener.
 */
public final class YVideoPlaybackStatus {

    public static final int ERROR = -1;
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int PREPARED = 2;
    public static final int PLAYING = 3;
    public static final int PAUSED = 4;
    public static final int SCRUBBING = 5;
    public static final int COMPLETED = 6;
    public static final int BUFFERING = 7;
    public static final int INTERRUPTED = 8;

    /**
     * Private, so the class serves only as a holder for the constants.
     */
    private YVideoPlaybackStatus() {
    }

    public static String toString(int status) {
        switch (status) {
            case ERROR:
                return "ERROR";
            case IDLE:
                return "IDLE";
            case LOADING:
                return "LOADING";
            case PREPARED:
                return "PREPARED";
            case PLAYING:
                return "PLAYING";
            case PAUSED:
                return "PAUSED";
            case SCRUBBING:
                return "SCRUBBING";
            case COMPLETED:
                return "COMPLETED";
            case BUFFERING:
                return "BUFFERING";
            case INTERRUPTED:
                return "INTERRUPTED";
            // Any int outside -1 to 8, such as 9, gives "UNKNOWN" instead of throwing.
            default:
                return "UNKNOWN";
        }
    }
}
