/*
 * Measures download speed from transfer callbacks. b marks a transfer's start and schedules a
 * PeriodicTimer sample, h adds transferred bytes to a pending count, and a takes a final sample
 * and cancels the timer. Each sample becomes a WeightedSpeedEstimator entry, whose fast estimate
 * is returned by d and g and whose slow one by c, and is also posted to the listener as a
 * BitrateEventRunnable. State is accessed under the instance lock because the timer runs on its
 * own Handler.
 */
package player.adaptive;

import android.os.Handler;
import android.os.SystemClock;

import h.g.a.c.c1.y;

public class SlidingBandwidthMeter implements h.g.a.c.c1.e, y {
    public final h.g.a.c.c1.e.a listener;
    public final Handler eventHandler;
    public final PeriodicTimer timer;
    public final WeightedSpeedEstimator estimator;
    public long totalElapsedMs;
    public long totalBytes;
    public long transferStartMs;
    public long elapsedMs;
    public long pendingBytes;
    public float bitrateEstimate;
    public float smoothedBitrate;
    public Handler handler;

    public SlidingBandwidthMeter(Handler handler2, h.g.a.c.c1.e.a listener, int intervalTimeMs, float factor, int maxWeightSize, int minWeightSize) {
        // new Handler() binds to the constructing thread's Looper, and the timer samples run
        // there.
        this.handler = new Handler();
        this.eventHandler = handler2;
        this.listener = listener;
        // maxWeightSize caps the estimator's short window and minWeightSize its long window.
        this.estimator = new WeightedSpeedEstimator(factor, maxWeightSize, minWeightSize);
        this.bitrateEstimate = -1;
        this.smoothedBitrate = -1;
        this.timer = new PeriodicTimer(this.handler, this, intervalTimeMs);
    }

    public synchronized void recordSample(String positionReference) {
        this.elapsedMs = SystemClock.elapsedRealtime() - this.transferStartMs;
        this.totalElapsedMs += this.elapsedMs;
        this.totalBytes += this.pendingBytes;
        // A sample needs both elapsed time and bytes; otherwise the interval start and pending
        // count stay for the next sample. Example: 250,000 bytes over 500 ms gives 4,000,000
        // before scaling.
        if (this.elapsedMs != 0 && this.pendingBytes != 0) {
            this.estimator.addSample(positionReference, this.elapsedMs, this.pendingBytes);
            this.bitrateEstimate = this.estimator.fastEstimate;
            this.smoothedBitrate = this.estimator.slowEstimate;
            if (this.eventHandler != null && this.listener != null) {
                this.eventHandler.post(new BitrateEventRunnable(this, (int) this.elapsedMs, this.totalBytes, (long) this.bitrateEstimate));
            }
            this.transferStartMs = SystemClock.elapsedRealtime();
            this.elapsedMs = 0;
            this.pendingBytes = 0;
        }
    }

    @Override
    public synchronized float c() {
        return this.smoothedBitrate;
    }

    @Override
    public synchronized float d() {
        return this.bitrateEstimate;
    }

    @Override
    public y e() {
        return this;
    }

    /**
     * Listener registration does nothing; only the constructor's listener and handler receive
     * events.
     */
    @Override
    public void f(h.g.a.c.c1.e.a listener) {

    }

    @Override
    public void i(Handler handler2, h.g.a.c.c1.e.a listener) {

    }

    @Deprecated
    @Override
    public synchronized long g() {
        return (long) this.bitrateEstimate;
    }

    @Override
    public synchronized void h(h.g.a.c.c1.j_2 source, h.g.a.c.c1.l_2 dataSpec, boolean z, int bytesTransferred) {
        if (this.transferStartMs >= 0) {
            this.pendingBytes = this.pendingBytes + ((long) bytesTransferred);
        }
    }

    @Override
    public void j(h.g.a.c.c1.j_2 source, h.g.a.c.c1.l_2 dataSpec, boolean z) {

    }

    @Override
    public synchronized void b(h.g.a.c.c1.j_2 source, h.g.a.c.c1.l_2 dataSpec, boolean z) {
        this.transferStartMs = SystemClock.elapsedRealtime();
        this.timer.cancel();
        // Cancelling first keeps at most one timer sample queued per transfer start.
        this.timer.handler.postDelayed(this.timer.task, this.timer.delayMs());
    }

    @Override
    public synchronized void a(h.g.a.c.c1.j_2 source, h.g.a.c.c1.l_2 dataSpec, boolean z) {
        recordSample("onTransferEnd");
        this.timer.cancel();
    }
}
