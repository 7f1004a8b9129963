package com.yahoo.mobile.client.share.metrics;

import android.os.SystemClock;

/**
 * This class is to keep track of stopwatch data to measure time. This will be similar to how you
 * operate a manual stopwatch. You start, and then you will either split (which is like lap time) or
 * stop.
 *
 */
public class StopWatch {

    private String label = null;
    private String metricName = null;
    private MetricsUnit metricUnit = MetricsUnit.none;

    private long split;
    private long start;

    public StopWatch(String label, String metricName, MetricsUnit metricUnit) {
        this.metricName = metricName;
        this.label = label;
        this.metricUnit = metricUnit;
    }

    /**
     * This starts a stopwatch upon first call, there is no need to start again if you decide to
     * split
     */
    public void start() {
        // elapsedRealtime is monotonic, so wall-clock changes do not skew the timings.
        start = SystemClock.elapsedRealtime();
        // The first split is measured from the start time.
        split = start;
    }

    /**
     * This allows you to stop the stopwatch completely
     */
    public void stop() {
        // use virtual stopwatch to log watch
        StopWatchSplit stopWatchMetric = new StopWatchSplit(this.label,
            this.metricName, this.metricUnit);
        // If start() was never called, start is 0, so the reported time is the full elapsed
        // realtime.
        stopWatchMetric.setStart(start);
        stopWatchMetric.setEnd(SystemClock.elapsedRealtime());
        MetricsLogger.logAndTrack(stopWatchMetric);
    }

    /**
     * The stop function allows you to measure metrics for each short segment like a lap time, and
     * also the entire duration since the start time time.
     *
     * @param segmentLabel label for specific split
     * @param segmentMetricName the name of the metric
     * @param segmentMetricUnit unit of measurement
     */
    public void stop(String segmentLabel, String segmentMetricName,
            MetricsUnit segmentMetricUnit) {
        // A single timestamp is read once and used for both the segment and the overall total, so
        // the two share the same end point.
        long stop = SystemClock.elapsedRealtime();

        // use virtual stopwatch to log split time
        StopWatchSplit stopWatchSegment = new StopWatchSplit(segmentLabel,
            segmentMetricName, segmentMetricUnit);
        // Unlike split(), this does not advance the split field, so a later split or stop measures
        // again from the same point.
        stopWatchSegment.setStart(split);
        stopWatchSegment.setEnd(stop);
        MetricsLogger.logAndTrack(stopWatchSegment);

        // use virtual stopwatch to log overall stopwatch time
        StopWatchSplit stopWatchMetric = new StopWatchSplit(this.label,
            this.metricName, this.metricUnit);
        stopWatchMetric.setStart(start);
        stopWatchMetric.setEnd(stop);
        MetricsLogger.logAndTrack(stopWatchMetric);
    }

    /**
     * This is a lap time that does the virtual stopwatch tracking and logging and resets the
     * stopwatch
     *
     * @param segmentLabel label for specific split
     * @param segmentMetricName the name of the metric
     * @param segmentMetricUnit unit of measurement
     */
    public void split(String segmentLabel, String segmentMetricName,
            MetricsUnit segmentMetricUnit) {
        long stop = SystemClock.elapsedRealtime();

        // use virtual stopwatch to log split time
        StopWatchSplit stopWatchSegment = new StopWatchSplit(segmentLabel,
            segmentMetricName, segmentMetricUnit);
        stopWatchSegment.setStart(split);
        stopWatchSegment.setEnd(stop);
        // The next segment begins where this one ended. For example, start at 100, split at 250,
        // then split at 400 gives segments of 150 and 150.
        split = stop;
        MetricsLogger.logAndTrack(stopWatchSegment);
    }

}
