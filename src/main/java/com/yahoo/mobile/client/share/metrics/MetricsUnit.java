package com.yahoo.mobile.client.share.metrics;

/**
 * MetricsUnit represents the unit of measurement for every metric.
 */
public enum MetricsUnit {
    none,
    ms,
    count
}
