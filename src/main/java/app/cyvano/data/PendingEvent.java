package app.cyvano.data;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Raw event data with its timestamp and the callback that receives it once parsed.
 */
public class PendingEvent {
    public interface Callback {}

    /**
     * Shared by every event. ParseTask raises and lowers runningTasks around each parse.
     */
    public static final AtomicInteger runningTasks = new AtomicInteger();
    public static final AtomicInteger totalTasks = new AtomicInteger();

    public final long timeUs;
    public final byte[] data;
    public Callback callback;
    public boolean cancelled;

    /**
     * The callback starts null, and parsing delivers nothing until it is set.
     */
    public PendingEvent(long timeUs, long lastProcessedTimeUs, byte[] data) {
        this.timeUs = timeUs;
        this.data = data;
    }
}
