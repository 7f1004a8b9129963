/*
 * Holds the label, name, value and unit given at construction and returns them unchanged through
 * the IMetricsLoggable getters, so callers can hand precomputed values to
 * MetricsLogger.logAndTrack.
 */
package com.yahoo.mobile.client.share.metrics;

/**
 * A generic metric that serves as a wrapper for metric string values passed.
 *
 */
public class GenericMetric implements IMetricsLoggable {

    private String label = null;
    private String metricName = null;
    private String metricValue = null;
    private MetricsUnit metricUnit = MetricsUnit.none;

    public GenericMetric(String label, String metricName, String metricValue, MetricsUnit metricUnit) {
        this.label = label;
        this.metricName = metricName;
        this.metricValue = metricValue;
        this.metricUnit = metricUnit;
    }
    @Override
    public String getMetricName() {
        return metricName;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getMetricValue() {
        return metricValue;
    }

    @Override
    public String getMetricUnit() {
        // The unit is reported as its enum constant name, and a null unit passed to the
        // constructor would throw here.
        return metricUnit.name();
    }

}
