/*
 * Wraps a single content source so that each timeline it reports carries the media item as its
 * window tag. The content source is added as the child in b and looked up in the playlist and
 * removed in e. addMediaSource is overridden to throw, so no other children can be added through
 * this class, and i rewraps every child timeline in a MediaItemTimeline.
 */
package app.ads.stitch;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import h.g.a.c.c1.y;
import h.g.a.c.o0;
import h.g.a.c.z0.c0;

public class MediaItemMediaSource extends AdMediaSourceWrapper {

    public final c0 contentSource;
    public final MediaItem mediaItem;

    public MediaItemMediaSource(c0 contentSource, MediaItem mediaItem, h.g.a.c.v mediaSourceEventListenerWrapper) {
        super(mediaSourceEventListenerWrapper, false);

        this.contentSource = contentSource;
        this.mediaItem = mediaItem;
    }

    public static class MediaItemTimeline extends h.g.a.c.z0.y {

        public MediaItem mediaItem;

        public MediaItemTimeline(MediaItem mediaItem, o0 timeline) {
            super(timeline);
            this.mediaItem = mediaItem;
        }

        @Override
        public o0.c p(int windowIndex, o0.c window, boolean setTag, long defaultPositionProjectionUs) {
            o0.c tempWindow = super.p(windowIndex, window, setTag, defaultPositionProjectionUs);
            // The tag is replaced only when the caller asks for tags and the existing tag is not
            // already a MediaItem, so a MediaItem set further down is kept.
            if (setTag && !(tempWindow.a instanceof MediaItem)) {
                tempWindow.a = mediaItem;
            }

            return tempWindow;
        }
    }

    @Override
    public void b(c0.b mediaPeriodId, y mediaTransferListener) {
        super.b(mediaPeriodId, mediaTransferListener);
        // Goes through super because this class's own addMediaSource always throws.
        super.addMediaSource(contentSource);
    }

    @Override
    public void e(c0.b mediaPeriodId) {
        super.e(mediaPeriodId);
        // Remove content source
        c0 contentSource = this.contentSource;
        // Scans indices below playlist.v() for the same object as contentSource; only the first
        // match is passed to playlist.y.
        for (int i = 0; i < playlist.v(); ++i) {
            if (playlist.u(i) == contentSource) {
                playlist.y(i);
                break;
            }
        }

    }

    @Override
    public synchronized void i(c0 source, o0 timeline, Object manifest) {
        super.i(source, new MediaItemTimeline(mediaItem, timeline), manifest);
    }

    @Override
    public void addMediaSource(c0 source) {
        throw new IllegalStateException("One does not simply add a media source. Set via constructor mediaSource argument");
    }
}
