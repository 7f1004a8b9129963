/*
 * Declares a per-frame callback with two timestamps and the frame's Format, plus a broadcaster
 * that relays each call to every registered listener in registration order over a copy-on-write
 * snapshot, keeping no frame for listeners registered later.
 */
package app.player.events;

import com.google.android.exoplayer2.Format;

public interface VideoFrameListener {

    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format);

    class VideoFrameBroadcaster extends ListenerList<VideoFrameListener> implements
            VideoFrameListener {

        @Override
        public void onVideoFrameAboutToBeRendered(final long presentationTimeUs,
                                                  final long releaseTimeNs,
                                                  final Format format) {
            for (final VideoFrameListener listener : mListeners) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs,
                        releaseTimeNs, format);
            }
        }
    }
}
