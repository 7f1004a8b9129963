/*
 * Holds one static helper taking a VideoFrameListener, two timestamps and a Format; its empty body
 * calls no listener.
 */
package app.player.events;

import com.google.android.exoplayer2.Format;

public final class VideoFrameNotifier {

    // Does nothing.
    public static void notifyVideoFrame(final VideoFrameListener listener,
                                        final long presentationTimeUs,
                                        final long releaseTimeNs,
                                        final Format format) {
    }
}
