/*
 * Decides when to keep loading and when enough is buffered to start playback, and owns the
 * allocator. e sums a per-renderer figure into targetBufferBytes, passes it to the allocator, and
 * samples a selected format's e value. g lets AdaptiveTrackSelection overwrite that value after
 * each selection. d applies min/max buffer hysteresis, and c chooses a start threshold from the
 * rebuffering flag and the ratio of the meter's c() to lastChunkDurationUs.
 */
package player.adaptive;

import com.google.android.exoplayer2.source.TrackGroupArray;

import h.g.a.c.a0;
import h.g.a.c.d1.b0;
import h.g.a.c.k0;

public class BufferedLoadControl implements a0 {

    public final h.g.a.c.c1.m_2 allocator;
    public final long maxBufferUs;
    public final long minBufferUs;
    public final long bufferForPlaybackUs;
    public final long bufferForPlaybackAfterRebufferUs;
    public int targetBufferBytes;
    public boolean isLoading;
    /**
     * Share of the scaled after-rebuffer duration that c subtracts when the bandwidth ratio is
     * below 1.
     */
    public Double bufferFactor = 0.5D;
    /**
     * -1 means unset; the first e call then takes the selection's last format, and later calls
     * take the format at the selection's b() index.
     */
    public long lastChunkDurationUs = -1L;

    public final h.g.a.c.c1.e bandwidthMeter;

    public BufferedLoadControl(int minBufferDurationMs, int bufferDurationMs, long bufferForPlaybackDurationMs, long bufferForPlaybackAfterRebufferDurationMs, h.g.a.c.c1.e bandwidthMeter) {
        this.allocator = new h.g.a.c.c1.m_2(true, 65536);
        this.minBufferUs = (long) minBufferDurationMs * 1000L;
        this.maxBufferUs = (long) bufferDurationMs * 1000L;
        this.bufferForPlaybackUs = bufferForPlaybackDurationMs * 1000L;
        this.bufferForPlaybackAfterRebufferUs = bufferForPlaybackAfterRebufferDurationMs * 1000L;
        this.bandwidthMeter = bandwidthMeter;
    }

    @Override
    public void e(k0[] renderers, TrackGroupArray trackGroups, h.g.a.c.b1.l_2 trackSelections) {
        // When any input is null or empty, the whole update is skipped and the previous target
        // stays.
        if (renderers != null && renderers.length > 0 && trackGroups != null && trackGroups.a > 0 && trackSelections != null && trackSelections.a > 0) {
            this.targetBufferBytes = 0;
            for (int index = 0; index < renderers.length; ++index) {
                if (trackSelections.b[index] != null) {
                    if (trackSelections.b[index] instanceof h.g.a.c.b1.c || trackSelections.b[index] instanceof AdaptiveTrackSelection) {
                        if (this.lastChunkDurationUs == -1L) {
                            this.lastChunkDurationUs = trackSelections.b[index].e(trackSelections.b[index].length() - 1).e;
                        } else {
                            this.lastChunkDurationUs = trackSelections.b[index].e(trackSelections.b[index].b()).e;
                        }
                    }

                    this.targetBufferBytes += b0.A(renderers[index].u());
                }
            }

            this.allocator.c(this.targetBufferBytes);
        }

    }

    @Override
    public void onPrepared() {
        this.reset(false);
    }

    @Override
    public h.g.a.c.c1.d h() {
        return this.allocator;
    }

    @Override
    public void f() {
        this.reset(true);
    }

    @Override
    public void i() {
        this.reset(true);
    }

    /**
     * The allocator's c(0) runs under the allocator's lock and only when its a flag is set;
     * onPrepared skips it, while f and i include it.
     */
    public final void reset(boolean resetAllocator) {
        this.targetBufferBytes = 0;
        this.isLoading = false;
        if (resetAllocator) {
            synchronized (this.allocator) {
                if (this.allocator.a) {
                    this.allocator.c(0);
                }
            }
        }
    }

    @Override
    public long b() {
        return 0L;
    }

    @Override
    public boolean d(long bufferedDurationUs, float playbackSpeed) {
        boolean targetBufferSizeReached;
        int loadingStatus;
        // Hysteresis: status 2, below minBufferUs, always loads; status 0, above maxBufferUs,
        // never loads; status 1, in between, keeps loading only if already loading and the
        // allocator's a() is still under targetBufferBytes. Example: with min 15 s and max 30 s,
        // 20 s buffered after loading stopped returns false until the buffer drops under 15 s.
        if (bufferedDurationUs > this.maxBufferUs) {
            loadingStatus = 0;
        } else if (bufferedDurationUs < this.minBufferUs) {
            loadingStatus = 2;
        } else {
            loadingStatus = 1;
        }

        targetBufferSizeReached = this.allocator.a() >= this.targetBufferBytes;
        this.isLoading = loadingStatus == 2 || (loadingStatus == 1 && this.isLoading && !targetBufferSizeReached);
        return this.isLoading;
    }

    @Override
    public boolean c(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        long minBufferUs;
        if (this.lastChunkDurationUs > 0L && this.bandwidthMeter != null) {
            // The meter's c() divided by lastChunkDurationUs is a float division, widened to
            // double afterwards.
            double additionalBufferRatio = (double) (this.bandwidthMeter.c() / this.lastChunkDurationUs);
            if (rebuffering && additionalBufferRatio > 1.0D) {
                minBufferUs = this.bufferForPlaybackAfterRebufferUs;
            } else {
                minBufferUs = this.bufferForPlaybackUs;
                // Only when the normal threshold is below the after-rebuffer one is it raised
                // toward the latter as the ratio falls under 1. Example: 2,500,000 and 5,000,000
                // µs with ratio 0.4 and factor 0.5 give 5,000,000 − 0.4×5,000,000×0.5 = 4,000,000,
                // so playback starts at 4 s buffered.
                if (this.bufferForPlaybackUs < this.bufferForPlaybackAfterRebufferUs) {
                    minBufferUs = Math.max(minBufferUs, 0L);
                    if (!(additionalBufferRatio >= 1.0D)) {
                        double scheduledFromRatio = Double.valueOf(additionalBufferRatio * (double) this.bufferForPlaybackAfterRebufferUs);
                        scheduledFromRatio *= this.bufferFactor;
                        minBufferUs = Math.max(minBufferUs, this.bufferForPlaybackAfterRebufferUs - (long) scheduledFromRatio);
                    }
                }
            }
        } else {
            minBufferUs = rebuffering ? this.bufferForPlaybackAfterRebufferUs : this.bufferForPlaybackUs;
        }

        // A threshold of zero or less starts playback at once.
        return minBufferUs <= 0L || bufferedDurationUs >= minBufferUs;
    }


    @Override
    public void g(long chunkSize) {
        // Receives the selected format's e value from AdaptiveTrackSelection after each pass.
        this.lastChunkDurationUs = chunkSize;
    }


}
