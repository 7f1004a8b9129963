package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.Config.EventParam;

import java.util.List;
import java.util.Map;

/**
 * A type-safe map implementation that specifically allows for {@link Config.EventParam}-related parameters/reserved keys only.
 * Useful to enforce type-safety (in this case, no runtime type-casting exceptions) associated with reserved key-value pairs.
 */
public final class EventParamMap extends TypeSafeMap {

    /**
     * Every map operation delegates to this helper map. This class keeps no entries of its own.
     */
    com.quatador.mobile.analytics.helper.EventParamMap eventParamMap;

    /**
     * Initializes a {@link EventParamMap} with default event parameters.
     *
     * <p>The default parameters are as follows:
     *
     * <ul>
     * <li>{@link EventParam#USER_INTERACTION}:   A value of {@code true} indicates the event has an expectation to be associated with a user's interaction with the app.
     * <li>{@link EventParam#REASON_CODE}:        A value of {@link Config.ReasonCode#USER_ANALYTICS}.
     * <li>{@link EventParam#SPACE_ID}:           A value of {@code 0}.
     * </ul>
     *
     * @return the EventParamMap
     */
    @NonNull
    public static com.quatador.mobile.analytics.EventParamMap withDefaults() {
        // Builds on the helper map's defaults and then sets the three documented values
        // explicitly.
        EventParamMap defaultMap = new com.quatador.mobile.analytics.EventParamMap(com.quatador.mobile.analytics.helper.EventParamMap.withDefaults()
                .userInteraction(true)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .eventSpaceId(0L));
        return defaultMap;
    }

    /**
     * Sets if the event is an interaction.
     * <p>Maps to {@link EventParam#USER_INTERACTION}
     *
     * @param userInteraction if user interaction
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap userInteraction(boolean userInteraction) {
        eventParamMap.put(EventParam.USER_INTERACTION, userInteraction);
        return this;
    }

    /**
     * Customize the reason code for sending the event.
     * <p>Maps to {@link EventParam#REASON_CODE}
     *
     * @param reasonCode the reason code
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap reasonCode(Config.ReasonCode reasonCode) {
        eventParamMap.put(EventParam.REASON_CODE, reasonCode);
        return this;
    }

    /**
     * Sets an event space identifier.
     * <p>Maps to {@link EventParam#SPACE_ID}
     *
     * @param spaceId the space identifier
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap eventSpaceId(long spaceId) {
        eventParamMap.put(EventParam.SPACE_ID, spaceId);
        return this;
    }

    /**
     * Sets an event sdk name.
     * <p>Maps to {@link EventParam#SDK_NAME}
     *
     * @param name the sdk name
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap sdkName(String name) {
        eventParamMap.put(EventParam.SDK_NAME, name);
        return this;
    }

    /**
     * Sets an event linked views.
     * <p>Maps to {@link EventParam#LINKED_VIEWS}
     *
     * @param views the linked views
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap linkedViews(List<Map<String, String>> views) {
        eventParamMap.put(EventParam.LINKED_VIEWS, views);
        return this;
    }

    /**
     * Sets an event custom params.
     * <p>Maps to {@link EventParam#CUSTOM_PARAMS}
     *
     * @param customParams the custom params
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap customParams(Map<String, ?> customParams) {
        eventParamMap.put(EventParam.CUSTOM_PARAMS, customParams);
        return this;
    }

    /**
     * Sets an event param priority.
     * <p>Maps to {@link EventParam#PARAM_PRIORITY}
     *
     * @param paramPriority the param priority
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap paramPriority(List<String> paramPriority) {
        eventParamMap.put(EventParam.PARAM_PRIORITY, paramPriority);
        return this;
    }

    /**
     * Sets the host name events are logged to.
     * <p>Maps to {@link EventParam#LOG_DIRECT_HOST_NAME}
     *
     * @param hostName the host name
     * @return an instance of {@link EventParamMap}
     */
    @NonNull
    public final com.quatador.mobile.analytics.EventParamMap hostName(String hostName) {
        eventParamMap.put(EventParam.LOG_DIRECT_HOST_NAME, hostName);
        return this;
    }

    /**
     * Wraps the given helper map without copying it, so writes through either object show up in
     * both.
     */
    EventParamMap(com.quatador.mobile.analytics.helper.EventParamMap eventParamMap) {
        this.eventParamMap = eventParamMap;
    }

    /**
     * Associates the specified value with the specified key in this map. If the map previously contained a mapping for
     * the key, the old value is replaced.
     *
     * @param key   the key
     * @param value the value to assign to the key
     * @return the value previously associated to the key provided; otherwise, {@code null}
     */
    @Override
    public final <T> T put(Key<T> key, T value) {
        // Any key is accepted, not just EventParam keys, because the call passes straight through
        // to the helper map.
        return eventParamMap.put(key, value);
    }

    /**
     * Returns the value to which the specified key is mapped, or {@code null} if this map contains no mapping for the
     * key.
     *
     * @param key the key
     * @return the value previously associated to the key provided; otherwise, {@code null}
     */
    @Override
    public final <T> T get(Key<T> key) {
        return eventParamMap.get(key);
    }

    /**
     * Returns the number of key-value pairs in this map.
     *
     * @return the number of key-value pairs.
     */
    @Override
    public final int size() {
        return eventParamMap.size();
    }

    /**
     * Returns {@code true} if there are no key-value pairs in this map.
     *
     * @return {@code true} if there are no key-value pairs in this map.
     */
    @Override
    public final boolean isEmpty() {
        return eventParamMap.isEmpty();
    }

    /**
     * Removes all key-value pairs in this map.
     */
    @Override
    public final void clear() {
        eventParamMap.clear();
    }

    /**
     * Returns {@code true} if the map contains the same key; otherwise {@code false}.
     *
     * @param key the key
     * @return {@code true} if the map contains the same key; otherwise {@code false}.
     */
    @Override
    public final <T> boolean contains(Key<T> key) {
        return eventParamMap.contains(key);
    }
}
