package app.ads.stitch;

import android.os.Handler;

import h.g.a.c.c1.y;
import h.g.a.c.o0;
import h.g.a.c.z0.a0;
import h.g.a.c.z0.b0;
import h.g.a.c.z0.c0;
import h.g.a.c.z0.d0;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a playlist of ad sources and hides timeline updates while playback sits on an empty ad
 * window.
 */
public class AdMediaSourceWrapper implements c0, c0.b {

    public final h.g.a.c.z0.v playlist = new h.g.a.c.z0.v();
    public c0.b sourceInfoListener;
    public AdPositionListener positionListener;
    public boolean skipAdsAtStart;
    public h.g.a.c.v player;

    public AdMediaSourceWrapper(h.g.a.c.v player, boolean skipAdsAtStart) {
        this.player = player;
        this.skipAdsAtStart = skipAdsAtStart;
    }

    @Override
    public a0 a(c0.a id, h.g.a.c.c1.d allocator, long startPositionUs) {
        return playlist.a(id, allocator, startPositionUs);
    }

    @Override
    public synchronized void b(c0.b caller, y mediaTransferListener) {
        this.sourceInfoListener = caller;

        // When the first entry is an error placeholder, the listener is registered so playback
        // steps off that window.
        if (positionListener != null && getMediaSource(0) instanceof ErrorMediaSource) {
            // Seeds the starting window so the first direction check in updateAdPosition has a
            // reference.
            positionListener.previousWindowIndex = player.s();
            player.p(positionListener);
        }

        playlist.b(this, mediaTransferListener);
    }

    @Override
    public void c(Handler eventHandler, d0 eventListener) {
        playlist.c(eventHandler, eventListener);
    }

    @Override
    public void d(d0 eventListener) {
        playlist.d(eventListener);
    }

    @Override
    public void e(c0.b caller) {
        if (player != null) {
            player.r(positionListener);
        }

        // The playlist is only released for the caller that prepared this source.
        if (caller == sourceInfoListener) {
            playlist.e(this);
        }

        positionListener = null;
        player = null;
    }

    @Override
    public void f() throws IOException {
        if (this.playlist == null) {
            throw null;
        }
    }

    @Override
    public void g(a0 mediaPeriod) {
        playlist.g(mediaPeriod);
    }

    @Override
    public synchronized void i(c0 mediaSource, o0 timeline, Object manifest) {
        // Empty timelines and those positioned on an empty ad are not passed on.
        if (!timeline.r()) {
            if (sourceInfoListener != null) {
                if (!isAtEmptyAd(timeline)) {
                    sourceInfoListener.i(this, timeline, manifest);
                }
            }
        }
    }

    public void addMediaSource(c0 mediaSource) {
        synchronized (playlist) {
            // Appends at the end of the playlist; locked on the playlist so concurrent appends
            // keep their order.
            playlist.r(playlist.n.size(), Collections.singletonList(mediaSource), null, null);
        }
    }

    public List<c0> getMediaSources() {
        List<c0> mediaSources = new ArrayList<>();
        for (int i = 0; i < playlist.v(); i++) {
            mediaSources.add(playlist.u(i));
        }
        return mediaSources;
    }

    public c0 getMediaSource(int index) {
        return playlist.u(index);
    }

    public int getSize() {
        return playlist.v();
    }

    @Override
    public Object getTag() {
        return b0.a(this);
    }

    // -9223372036854775807L is the player's "time unset" value
    public final boolean isEmptyWindow(o0.c window) {
        // A window with unset default position, start and duration, not seekable but dynamic, is
        // treated as an empty ad.
        return window.i == -9223372036854775807L
                && window.b == -9223372036854775807L
                && window.c == -9223372036854775807L
                && !window.d
                && window.e;
    }

    public final boolean isAtEmptyAd(o0 timeline) {
        // Only with skipAdsAtStart and a live player is the current window checked; otherwise
        // window 0 decides.
        if (skipAdsAtStart && player != null) {
            int windowIndex = player.s();
            boolean windowIdxValid = windowIndex != -1;

            if (windowIdxValid) {
                o0 timelineBeforeAd = player.z();

                if (timelineBeforeAd != null && windowIndex < timelineBeforeAd.q()) {
                    o0.c window = timelineBeforeAd.n(windowIndex, new o0.c());

                    // If the window was already filled in the previous timeline, this is not an
                    // empty ad.
                    if (!isEmptyWindow(window)) {
                        return false;
                    }
                }
                if (windowIndex < timeline.q()) {
                    o0.c window = timeline.n(windowIndex, new o0.c());
                    return isEmptyWindow(window);
                }
            }
        }

        // Reached when the current window index is unset or out of range for the new timeline.
        o0.c window = timeline.n(0, new o0.c());
        return isEmptyWindow(window);
    }

    public void removeMediaSources(List<Integer> adIndices) {
        // Removes from the highest index down so earlier removals do not shift later ones; the
        // caller's list is sorted in place.
        Collections.sort(adIndices);
        for (int index = adIndices.size() - 1; index >= 0; index--) {
            playlist.y(adIndices.get(index));
        }
    }

    public class AdPositionListener extends AdPlayerEventListener {
        public int previousWindowIndex;

        @Override
        public void q(int reason) {
            h.g.a.c.v player = AdMediaSourceWrapper.this.player;
            if (player == null) {
                return;
            }
            updateAdPosition(player);
            previousWindowIndex = player.s();
        }

        @Override
        public void N0(o0 timeline, Object manifest, int reason) {
            h.g.a.c.v player = AdMediaSourceWrapper.this.player;
            if (player == null) {
                return;
            }
            updateAdPosition(player);
        }

        public final void updateAdPosition(h.g.a.c.v player) {
            o0 currentTimeline = player.z();
            int currentWindowIdx = player.s();
            int nextWindowIdx = player.v();
            int previousWindowIdx = player.y();

            // Move in the direction of travel, falling back to the other direction
            int targetWindowIdx = previousWindowIndex > currentWindowIdx ? nextWindowIdx : previousWindowIdx;
            if (targetWindowIdx == -1) {
                // Equal indices also prefer the previous window when the primary direction has
                // none.
                int fallbackWindowIdx = previousWindowIndex >= currentWindowIdx ? previousWindowIdx : nextWindowIdx;
                if (fallbackWindowIdx == -1) {
                    return;
                }
                targetWindowIdx = fallbackWindowIdx;
            }

            // Assumes the player timeline is an ItemTimeline; any other type throws
            // ClassCastException.
            ItemMediaSource.ItemTimeline timeline = (ItemMediaSource.ItemTimeline) currentTimeline;
            boolean isAdMediaSource = getSize() > 0 && getMediaSource(0) instanceof ErrorMediaSource &&
                    timeline.playlist.getMediaSource(currentWindowIdx) == getMediaSource(0);
            if (isAdMediaSource) {
                // Leave the ad window when playback lands on it
                player.t(targetWindowIdx);
            }
        }
    }
}
