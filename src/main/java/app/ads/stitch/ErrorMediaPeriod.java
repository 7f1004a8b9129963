package app.ads.stitch;

import com.google.android.exoplayer2.source.TrackGroupArray;

import h.g.a.c.m0;
import h.g.a.c.z0.a0;
import h.g.a.c.z0.i0;

import java.io.IOException;

public class ErrorMediaPeriod implements a0 {
    public final IOException error;

    public ErrorMediaPeriod(IOException error) {
        this.error = error;
    }

    @Override
    public void l() throws IOException {
        // A null error means the period is only empty, so there is nothing to rethrow.
        if (error != null) {
            throw error;
        }
    }

    @Override
    public TrackGroupArray q() {
        return new TrackGroupArray();
    }

    @Override
    public long b() {
        return 0;
    }

    @Override
    public long d(long positionUs, m0 seekParameters) {
        return positionUs;
    }

    @Override
    public void t(long positionUs, boolean toKeyframe) {
    }

    @Override
    public void p(a0.a callback, long positionUs) {
        // With an error, preparation never completes; the error surfaces through l() instead.
        if (error == null) {
            callback.j(this);
        }
    }

    @Override
    public long i(h.g.a.c.b1.j_2[] selections, boolean[] mayRetainStreamFlags, i0[] streams, boolean[] streamResetFlags, long positionUs) {
        return 0;
    }

    @Override
    public long m(long positionUs) {
        return positionUs;
    }

    @Override
    public long o() {
        return 0;
    }

    @Override
    public long e() {
        return 0;
    }

    @Override
    public boolean c(long positionUs) {
        return false;
    }

    @Override
    public void f(long positionUs) {
    }
}
