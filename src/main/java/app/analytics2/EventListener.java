package app.analytics2;

/**
 * {@link EventListener}
 * Interface for basic event delivery.
 */
public interface EventListener {
    void handleEvent(AnalyticsEvent _event);

    void setParameter(String _key, String _value);

    void setCounter(String _name, Integer _value);

    // Return a bitmask denoting which events this reporter should be subscribed to receive
    int getFlags();
}
