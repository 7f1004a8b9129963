package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;

import com.quatador.mobile.analytics.TypeSafeMap.Key;
import com.quatador.mobile.analytics.YSNSnoopy.YSNEnvironment;
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventTrigger;
import com.quatador.mobile.analytics.YSNSnoopy.YSNEventType;
import com.quatador.mobile.analytics.YSNSnoopy.YSNFlavor;
import com.quatador.mobile.analytics.YSNSnoopy.YSNLogLevel;

import java.util.List;
import java.util.Map;

/**
 * The type Config. Holds information related to constants and enums used by the SDK.
 */
public final class Config {

    /**
     * The enum Event type.
     */
    public enum EventType {
        /**
         * A standard event.
         */
        STANDARD(YSNEventType.STANDARD),

        /**
         * An event which has an associated screen.
         */
        SCREEN_VIEW(YSNEventType.SCREENVIEW),

        /**
         * An event that will have a corresponding {@link #TIMED_END} event.
         */
        TIMED_START(YSNEventType.TIMED_START),

        /**
         * An event that will have a corresponding {@link #TIMED_START} event.
         */
        TIMED_END(YSNEventType.TIMED_END),

        /**
         * A notification event.
         */
        NOTIFICATION(YSNEventType.NOTIFICATION);

        /**
         * Wrapped value the SDK works with; each constant maps one to one onto a YSNEventType.
         */
        final YSNEventType eventType;

        EventType(YSNEventType eventType) {
            this.eventType = eventType;
        }
    }

    /**
     * Enum containing different types of event triggers.
     */
    public enum EventTrigger {

        LIFECYCLE(YSNEventTrigger.LIFECYCLE),

        SCROLL(YSNEventTrigger.SCROLL),

        SWIPE(YSNEventTrigger.SWIPE),

        ZOOM(YSNEventTrigger.ZOOM),

        ROTATE_SCREEN(YSNEventTrigger.ROTATE_SCREEN),

        TAP(YSNEventTrigger.TAP),

        SCREEN_VIEW(YSNEventTrigger.SCREEN_VIEW),

        NOTIFICATION(YSNEventTrigger.NOTIFICATION),

        UNCATEGORIZED(YSNEventTrigger.UNCATEGORIZED);

        /**
         * Wrapped trigger; this enum's toString delegates to it, so both render the same text.
         */
        final YSNEventTrigger eventTrigger;

        EventTrigger(YSNEventTrigger eventTrigger) {
            this.eventTrigger = eventTrigger;
        }

        /**
         * Delegates to the wrapped trigger, so the string form comes from YSNEventTrigger, not
         * from this constant's own name.
         */
        @Override
        @NonNull
        public final String toString() {
            return eventTrigger.toString();
        }
    }

    /**
     * Reason codes attached to an event through EventParam.REASON_CODE. Values are not unique:
     * PERSONALIZATION, PUSH_NOTIFICATION and ALWAYS_YI13N all carry 2, so the constant can't be
     * recovered from its value.
     */
    public enum ReasonCode {
        /**
         * Personalization event.
         */
        PERSONALIZATION(2),

        /**
         * Push notification event.
         */
        PUSH_NOTIFICATION(2),

        /**
         * Telemetry event.
         */
        TELEMETRY(8),

        /**
         * Yi13n event.
         */
        ALWAYS_YI13N(2),

        /**
         * User analytics
         */
        USER_ANALYTICS(3);

        /**
         * Public raw value; several constants share a value, so compare constants rather than this
         * number when the distinction matters.
         */
        public final int value;

        ReasonCode(int value) {
            this.value = value;
        }
    }

    /**
     * Flavor specifies the type of app that is getting instrumented.
     */
    public enum Flavor {

        /**
         * For use by an app in a development environment.
         */
        DEVELOPMENT(YSNFlavor.DEVELOPMENT),

        /**
         * For use by an app in a DogFood (QA) environment.
         */
        DOGFOOD(YSNFlavor.DOGFOOD),

        /**
         * For use by an app in a Production (Live) environment.
         */
        PRODUCTION(YSNFlavor.PRODUCTION);

        /**
         * Wrapped flavor; toString delegates to it.
         */
        final YSNFlavor flavor;

        Flavor(YSNFlavor flavor) {
            this.flavor = flavor;
        }

        /**
         * Delegates to YSNFlavor, so the string form follows the wrapped value, not this enum's
         * constant name.
         */
        @Override
        @NonNull
        public final String toString() {
            return flavor.toString();
        }
    }

    /**
     * The type Environment.
     */
    public enum Environment {
        /**
         * Development environment.
         */
        DEVELOPMENT(YSNEnvironment.DEVELOPMENT),

        /**
         * Dog food environment.
         */
        DOGFOOD(YSNEnvironment.DOGFOOD),

        /**
         * Production environment.
         */
        PRODUCTION(YSNEnvironment.PRODUCTION);

        /**
         * Wrapped environment; toString delegates to it.
         */
        final YSNEnvironment environment;

        Environment(YSNEnvironment environment) {
            this.environment = environment;
        }

        /**
         * Delegates to YSNEnvironment, so the string form follows the wrapped value, not this
         * enum's constant name.
         */
        @Override
        @NonNull
        public final String toString() {
            return environment.toString();
        }
    }

    /**
     * Represents the supported logging levels.
     */
    public enum LogLevel {
        /**
         * Disables all logging.
         */
        NONE(YSNLogLevel.YSNLogLevelNone),

        /**
         * Basic logging.
         */
        BASIC(YSNLogLevel.YSNLogLevelBasic),

        /**
         * Verbose logging.
         */
        VERBOSE(YSNLogLevel.YSNLogLevelVerbose);

        /**
         * Wrapped level; getVal delegates to it.
         */
        final YSNLogLevel level;

        LogLevel(YSNLogLevel level) {
            this.level = level;
        }

        /**
         * Numeric level taken from the wrapped YSNLogLevel.
         */
        public final int getVal() {
            return level.getVal();
        }

        /**
         * Maps by ordinal, so it relies on YSNLogLevel declaring its constants in the same order
         * as NONE, BASIC, VERBOSE. Reordering either enum changes the result, and an ordinal
         * beyond 2 throws ArrayIndexOutOfBoundsException. A null level throws
         * NullPointerException.
         */
        public static LogLevel YSNLogLevelToLogLevel(YSNLogLevel level) {
            return LogLevel.values()[level.ordinal()];
        }
    }

    /**
     * Represents default parameters that are supported by {@link EventParamMap}.
     */
    public static final class EventParam {

        /**
         * The constant USER_INTERACTION.
         */
        public static final TypeSafeMap.Key<Boolean> USER_INTERACTION = Key.with(KEY_SNOOPY_USER_INTERACTION);

        /**
         * The constant REASON_CODE.
         */
        public static final TypeSafeMap.Key<ReasonCode> REASON_CODE = Key.with(KEY_SNOOPY_REASON_CODE);

        /**
         * The constant SPACE_ID.
         */
        public static final TypeSafeMap.Key<Long> SPACE_ID = Key.with(KEY_SNOOPY_SPACE_ID);

        /**
         * The constant SDK_NAME.
         */
        public static final TypeSafeMap.Key<String> SDK_NAME = Key.with(KEY_SNOOPY_SDK_NAME);

        /**
         * The constant LINKED_VIEWS.
         */
        public static final TypeSafeMap.Key<List<Map<String, String>>> LINKED_VIEWS = Key.with(KEY_SNOOPY_LINKED_VIEWS);

        /**
         * Shares the "custom_params" key string with TelemetryParam.CUSTOM_PARAMS, but this one
         * accepts values of any type, while the telemetry key takes strings only.
         */
        public static final TypeSafeMap.Key<Map<String, ?>> CUSTOM_PARAMS = Key.with(KEY_CUSTOM_PARAMS);

        /**
         * Host name events are sent to; set through EventParamMap.hostName.
         */
        public static final TypeSafeMap.Key<String> LOG_DIRECT_HOST_NAME = Key.with(KEY_LOG_DIRECT_HOST_NAME);

        /**
         * Ordered list of parameter names; set through EventParamMap.paramPriority.
         */
        public static final TypeSafeMap.Key<List<String>> PARAM_PRIORITY = Key.with(KEY_SNOOPY_PARAM_PRIORITY);

        /**
         * Holds constants only; the throw stops instantiation even through reflection.
         */
        private EventParam() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Typed keys for telemetry events, used like EventParam keys with a TypeSafeMap.
     */
    public static final class TelemetryParam {

        public static final TypeSafeMap.Key<Boolean> APP_STATE = Key.with(KEY_TELEMETRY_APP_STATE);

        public static final TypeSafeMap.Key<Boolean> IGNORE_SAMPLING = Key.with(KEY_TELEMETRY_IGNORE_SAMPLING);

        public static final TypeSafeMap.Key<Long> BYTES_RECEIVED = Key.with(KEY_TELEMETRY_BYTES_RECEIVED);

        public static final TypeSafeMap.Key<Long> BYTES_SENT = Key.with(KEY_TELEMETRY_BYTES_SENT);

        public static final TypeSafeMap.Key<Long> CONNECT = Key.with(KEY_TELEMETRY_CONNECT_MILLIS);

        public static final TypeSafeMap.Key<Long> DNS_RESOLUTION = Key.with(KEY_TELEMETRY_DNS_RESOLUTION_MILLIS);

        public static final TypeSafeMap.Key<Long> FIRST_BYTE = Key.with(KEY_TELEMETRY_FIRST_BYES_MILLIS);

        public static final TypeSafeMap.Key<Integer> NUMBER_OF_RETRIES = Key.with(KEY_TELEMETRY_NUMBER_OF_RETRIES);

        public static final TypeSafeMap.Key<Long> SSL_TIME = Key.with(KEY_TELEMETRY_SSL_TIME_IN_MILLIS);

        public static final TypeSafeMap.Key<Long> START_TIME_IN_MILLIS = Key.with(KEY_TELEMETRY_START_TIME_IN_MILLIS);

        public static final TypeSafeMap.Key<Long> UPLOAD = Key.with(KEY_TELEMETRY_UPLOAD_MILLIS);

        public static final TypeSafeMap.Key<String> NETWORK_TYPE = Key.with(KEY_TELEMETRY_NETWORK_TYPE);

        public static final TypeSafeMap.Key<String> REQUEST_ID = Key.with(KEY_TELEMETRY_REQUEST_ID);

        public static final TypeSafeMap.Key<String> SERVER_IP = Key.with(KEY_TELEMETRY_SERVER_IP);

        public static final TypeSafeMap.Key<String> SESSION_ID = Key.with(KEY_TELEMETRY_SESSION_ID);

        /**
         * Same key string as EventParam.CUSTOM_PARAMS, but values are typed as strings.
         */
        public static final TypeSafeMap.Key<Map<String, String>> CUSTOM_PARAMS = Key.with(KEY_CUSTOM_PARAMS);

        /**
         * Holds constants only; the throw stops instantiation even through reflection.
         */
        private TelemetryParam() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Values for EventParam.USER_INTERACTION
     **/
    private static final String KEY_SNOOPY_USER_INTERACTION = "userInteraction";
    /**
     * Values for EventParam.REASON_CODE
     **/
    private static final String KEY_SNOOPY_REASON_CODE = "reasonCode";
    /**
     * Values for EventParam.SPACE_ID
     **/
    private static final String KEY_SNOOPY_SPACE_ID = "spaceId";
    /**
     * Values for EventParam.SDK_NAME
     **/
    private static final String KEY_SNOOPY_SDK_NAME = "sdkName";
    /**
     * Values for EventParam.LINKED_VIEWS
     **/
    private static final String KEY_SNOOPY_LINKED_VIEWS = "linkedViews";
    /**
     * Values for EventParam.CUSTOM_PARAMS
     **/
    private static final String KEY_CUSTOM_PARAMS = "custom_params";
    /**
     * Values for EventParam.PARAM_PRIORITY
     **/
    private static final String KEY_SNOOPY_PARAM_PRIORITY = "paramPriority";
    /**
     * Key string behind EventParam.LOG_DIRECT_HOST_NAME.
     */
    private static final String KEY_LOG_DIRECT_HOST_NAME = "log_direct_host_name";
    /**
     * Values for TelemetryParam.APP_STATE
     **/
    private static final String KEY_TELEMETRY_APP_STATE = "appstate";
    /**
     * Values for TelemetryParam.BYTES_RECEIVED
     **/
    private static final String KEY_TELEMETRY_BYTES_RECEIVED = "bytesReceived";
    /**
     * Values for TelemetryParam.BYTES_SENT
     **/
    private static final String KEY_TELEMETRY_BYTES_SENT = "bytesSent";
    /**
     * Values for TelemetryParam.CONNECT
     **/
    private static final String KEY_TELEMETRY_CONNECT_MILLIS = "connectMilliseconds";
    /**
     * Values for TelemetryParam.DNS_RESOLUTION
     **/
    private static final String KEY_TELEMETRY_DNS_RESOLUTION_MILLIS = "dnsResolutionMilliseconds";
    /**
     * Values for TelemetryParam.FIRST_BYTE
     **/
    private static final String KEY_TELEMETRY_FIRST_BYES_MILLIS = "firstByteMilliseconds";
    /**
     * Values for TelemetryParam.NUMBER_OF_RETRIES
     **/
    private static final String KEY_TELEMETRY_NUMBER_OF_RETRIES = "numberOfRetries";
    /**
     * Values for TelemetryParam.SSL_TIME
     **/
    private static final String KEY_TELEMETRY_SSL_TIME_IN_MILLIS = "sslTimeMilliseconds";
    /**
     * Values for TelemetryParam.START_TIME_IN_MILLIS
     **/
    private static final String KEY_TELEMETRY_START_TIME_IN_MILLIS = "startInMillis";
    /**
     * Values for TelemetryParam.UPLOAD
     **/
    private static final String KEY_TELEMETRY_UPLOAD_MILLIS = "uploadMilliseconds";
    /**
     * Values for TelemetryParam.NETWORK_TYPE
     **/
    private static final String KEY_TELEMETRY_NETWORK_TYPE = "networkType";
    /**
     * Values for TelemetryParam.REQUEST_ID
     **/
    private static final String KEY_TELEMETRY_REQUEST_ID = "requestId";
    /**
     * Values for TelemetryParam.SERVER_IP
     **/
    private static final String KEY_TELEMETRY_SERVER_IP = "serverip";
    /**
     * Values for TelemetryParam.SESSION_ID
     **/
    private static final String KEY_TELEMETRY_SESSION_ID = "sessionId";
    /**
     * Values for TelemetryParam.IGNORE_SAMPLING
     **/
    private static final String KEY_TELEMETRY_IGNORE_SAMPLING = "ignoreSampling";
    /**
     * Key string for timed events; no key in this class is built from it.
     */
    private static final String KEY_SNOOPY_IS_TIMED = "isTimed";
    /**
     * Shared with ColdStart.CONTENT_REFRESH, which reads its key from here rather than a literal.
     */
    private static final String COLD_START_CONTENT_REFRESH = "cold_start_content_refresh";

    /**
     * Holds constants and nested types only; the throw stops instantiation even through
     * reflection.
     */
    private Config() {
        throw new UnsupportedOperationException();
    }

    /**
     * Represents constants reported as a {@link EventParam#CUSTOM_PARAMS} for cold starts.
     */
    public enum ColdStart {
        /**
         * Fresh content.
         */
        FRESH_CONTENT("cold_start_fresh_content"),

        /**
         * No content.
         */
        NO_CONTENT("cold_start_no_content"),

        /**
         * Stale content.
         */
        STALE_CONTENT("cold_start_stale_content"),

        /**
         * Content Refresh
         */
        CONTENT_REFRESH(COLD_START_CONTENT_REFRESH);

        /**
         * Custom-parameter string sent for this constant; toString returns it.
         */
        private String key;

        ColdStart(String key) {
            this.key = key;
        }

        /**
         * Returns the reported key, such as "cold_start_fresh_content", not the constant name.
         */
        @NonNull
        @Override
        public final String toString() {
            return key;
        }
    }
}
