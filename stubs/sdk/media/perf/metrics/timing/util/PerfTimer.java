package media.perf.metrics.timing.util;

/**
 * Stand-in for the performance-metrics timing library (not served by the registry): only the
 * member YVideoSdk calls. It records nothing; the app's jobs do not rest on it.
 */
public final class PerfTimer {
    private PerfTimer() {
    }

    public static void record(String name, long durationMs) {
    }
}
