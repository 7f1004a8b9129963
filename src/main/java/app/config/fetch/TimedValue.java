package app.config.fetch;

import app.util.StringUtils;

public class TimedValue {
    /**
     * Effective start date as epoch timestamp.
     */
    @h.g.c.z.b("mEffectiveStartDate")
    public long effectiveStartDate;

    /**
     * Effective end date as epoch timestamp.
     */
    @h.g.c.z.b("mEffectiveEndDate")
    public long effectiveEndDate;

    /**
     * The value that applies between the start and end dates.
     */
    @h.g.c.z.b("mValue")
    public Object value;

    /**
     * Constructs a {@link TimedValue} instance.
     * 
     * @param value
     *            the value
     * @param start
     *            inclusive start time in seconds since epoch time
     * @param end
     *            exclusive end time in seconds since epoch time
     */
    public TimedValue(Object value, long start, long end) {
        this.value = value;

        // Value start/end times are in seconds since epoch. Update to
        // milliseconds since epoch.
        this.effectiveStartDate = 1000L * start;
        this.effectiveEndDate = 1000L * end;

        // Ensure that we should use this value. If the times are not
        // applicable,
        // simply set to negative values so that comparisons with current time
        // are always false.
        long currentTime = System.currentTimeMillis();
        // Values not active right now get both dates set to -1, so they never match the current
        // time.
        if (!StringUtils.isInRange(effectiveStartDate, effectiveEndDate, currentTime)) {
            effectiveStartDate = -1L;
            effectiveEndDate = -1L;
        }
    }
}
