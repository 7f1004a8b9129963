package com.yahoo.mobile.client.share.metrics;

/**
 * This class is to keep track of lapped time data to measure time. This will be similar to how you
 * operate a manual stop watch. You start, and then you will either split (which is like lap time)
 * or stop.
 *
 */
public class StopWatchSplit implements IMetricsLoggable {

    private String label = null;
    private String metricName = null;
    private MetricsUnit metricUnit = MetricsUnit.none;

    private long end;
    private long start;

    public StopWatchSplit(String label, String metricName, MetricsUnit metricUnit) {
        this.label = label;
        this.metricName = metricName;
        this.metricUnit = metricUnit;
    }

    /**
     * This sets the start time of the split
     *
     * @param start the start time of the split
     */
    public void setStart(long start) {
        this.start = start;
    }

    /**
     * This sets the end time of the split
     *
     * @param end the end time of the split
     */
    public void setEnd(long end) {
        this.end = end;
    }

    @Override
    public String getMetricValue() {
        // A reversed interval is reported as "0", never as a negative value. For example, start
        // 500 and end 300 gives "0", while start 300 and end 500 gives "200".
        if (end < start) {
            return "0";
        } else {
            return String.valueOf(end - start);
        }
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getMetricName() {
        return metricName;
    }

    @Override
    public String getMetricUnit() {
        return metricUnit.name();
    }

}
