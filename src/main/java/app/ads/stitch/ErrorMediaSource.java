package app.ads.stitch;

import android.os.Handler;

import h.g.a.c.c1.y;
import h.g.a.c.z0.a0;
import h.g.a.c.z0.b0;
import h.g.a.c.z0.c0;
import h.g.a.c.z0.d0;
import h.g.a.c.z0.l0;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Source whose single period is an ErrorMediaPeriod, with or without an error.
 */
public class ErrorMediaSource implements c0 {
    public final a0 errorPeriod;

    public ErrorMediaSource() {
        this.errorPeriod = new ErrorMediaPeriod(null);
    }

    public ErrorMediaSource(IOException error) {
        this.errorPeriod = new ErrorMediaPeriod(error);
    }

    @Override
    public void b(c0.b caller, y mediaTransferListener) {
        // Reports a 5 second, non-seekable, non-dynamic window immediately, so the player has a
        // timeline entry without loading anything.
        caller.i(this, new l0(TimeUnit.SECONDS.toMicros(5L), false, false, null), null);
    }

    @Override
    public void f() throws IOException {
    }

    @Override
    public a0 a(c0.a id, h.g.a.c.c1.d allocator, long startPositionUs) {
        // The same period instance is returned for every request.
        return errorPeriod;
    }

    @Override
    public void g(a0 mediaPeriod) {
    }

    @Override
    public void e(c0.b caller) {
    }

    @Override
    public void c(Handler eventHandler, d0 eventListener) {
    }

    @Override
    public void d(d0 eventListener) {
    }

    @Override
    public Object getTag() {
        return b0.a(this);
    }

}
