/*
 * Triggers one bandwidth sample after a fixed delay: delayMs returns intervalMs and onTick calls
 * recordSample tagged "onTimer". SlidingBandwidthMeter posts it at each transfer start and cancels
 * it at transfer end.
 */
package player.adaptive;

import android.os.Handler;

public class PeriodicTimer extends PeriodicTask {
    public final int intervalMs;
    public final SlidingBandwidthMeter bandwidthMeter;

    public PeriodicTimer(Handler handler, SlidingBandwidthMeter bandwidthMeter, int intervalMs) {
        super(handler);
        this.bandwidthMeter = bandwidthMeter;
        this.intervalMs = intervalMs;
    }

    @Override
    public long delayMs() {
        return (long) this.intervalMs;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void onTick() {
        this.bandwidthMeter.recordSample("onTimer");
    }
}
