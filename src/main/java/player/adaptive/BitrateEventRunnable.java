/*
 * Carries one bandwidth sample from SlidingBandwidthMeter to its listener's X on the event
 * handler: interval length, running byte total and fast estimate truncated to a long.
 */
package player.adaptive;

public class BitrateEventRunnable implements Runnable {
    public final SlidingBandwidthMeter meter;
    public final int elapsedMs;
    public final long bytesTransferred;
    public final long bitrate;

    public BitrateEventRunnable(SlidingBandwidthMeter slidingBandwidthMeter, int elapsedMs, long bytesTransferred, long bitrate) {
        this.meter = slidingBandwidthMeter;
        this.elapsedMs = elapsedMs;
        this.bytesTransferred = bytesTransferred;
        this.bitrate = bitrate;
    }

    public void run() {
        this.meter.listener.X(this.elapsedMs, this.bytesTransferred, this.bitrate);
    }
}
