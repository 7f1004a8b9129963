/*
 * Every part of a metric, including its value and unit, is handed over as a string.
 */
package com.yahoo.mobile.client.share.metrics;

/**
 * A metric that MetricsLogger can log and track.
 */
public interface IMetricsLoggable {
    String getMetricName();

    String getLabel();

    String getMetricValue();

    String getMetricUnit();
}
