package com.yahoo.mobile.client.share.metrics;

import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

/**
 * A metrics class that centralizes the logger for metrics. It uses a template that combines the
 * metric name, metric value and metric unit into one line.
 *
 */
public class MetricsLogger {

    private static final String TAG = "MetricsLogger";

    private static final String LOG_TEMPLATE = "Metric [%s] Value [%s] (%s)";

    // TODO: Add an analytics tracker objects and tracking.

    /**
     * Logs and tracks the metric
     *
     * @param metric the metric that is represented to be logged and tracked
     */
    public static void logAndTrack(IMetricsLoggable metric) {

        if (metric == null) {
            // Don't do anything for null metric objects
            return;
        }
        // The metric is only handled at level 6 or below, which covers every level up to and
        // including 6.
        if (Log.sLogLevel <= 6) {
            String logMessage = null;

            if (!Util.isEmpty(metric.getLabel())) {
                logMessage = metric.getLabel();
            }
            // The formatted message and the label are built here but are never logged or tracked.
            String metricMessage = String.format(LOG_TEMPLATE, metric.getMetricName(),
                    metric.getMetricValue(), metric.getMetricUnit());
        }
    }

}
