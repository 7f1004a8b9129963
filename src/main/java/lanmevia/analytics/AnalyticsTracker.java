package lanmevia.analytics;

import java.util.Map;
import java.util.Set;

/**
 * Base for sending experiment events to an analytics backend. The public fields name the event and
 * its keys and may be reassigned before logging.
 */
public abstract class AnalyticsTracker {
    /**
     * Used by subclasses as the global parameter name under which environment tags are set.
     */
    public String environment = "test";

    /**
     * The event name to send
     */
    public String eventName = "lanmevia_data";

    /**
     * The parameter name of the experiment code
     */
    public String codeKey = "exp_code";

    /**
     * The parameter name of the duration
     */
    public String durationKey = "exp_ms";

    /**
     * Logs an event for tracking
     *
     * @param code   The experiment code
     * @param params The key-value pairs that associate with the event
     */
    public abstract void logEvent(int code, Map<String, Object> params);

    /**
     * Logs a timed event for tracking
     *
     * @param code      The experiment code
     * @param duration  The timed duration of the event
     * @param params    The key-value pairs that associate with the event
     */
    public abstract void logTimedEvent(int code, long duration, Map<String, Object> params);

    /**
     * Set a user-defined key-value pair
     *
     * @param key       The key of the value
     * @param envValue  The value as part of the environment
     */
    public abstract void setValue(String key, String envValue);

    /**
     * Set a list of tags to indicate part of the user's environment
     *
     * @param envTags   A set of additional environment tags
     */
    public abstract void setTags(Set<String> envTags);
}
