/*
 * Builds and sends privacy log entries through one process-wide Logger that is set once by
 * initLogger. Callers get a fresh Helper from with(), chain setters that fill a string map, and
 * finish with logEvent or logTelemetry. Both forward to the logger only if one has been set;
 * otherwise the collected params are silently dropped. logEvent also adds debug identifiers and
 * the device locale, while logTelemetry sends only the chained params.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Map;

/**
 * Log events and telemetry data.
 */

public class PrivacyLog {
    private static final String PREFIX = "privacy_";

    //region Events & telemetry
    static final String PREPARE_DASHBOARD = PREFIX + "prepare_dashboard";
    static final String FETCH_TRAPS_SUCCESS = PREFIX + "fetch_trap_success";
    static final String FETCH_TRAPS_FAILURE = PREFIX + "fetch_trap_failure";
    static final String GOOGLE_PLAY_ADS_ID_CHANGE = PREFIX + "gp_ads_id_changed";
    static final String CACHED_TRAP_EXISTS = PREFIX + "cached_trap_exists";
    static final String CACHED_TRAP_EXPIRED = PREFIX + "cached_trap_expired";
    static final String PREPARE_DO_NOT_SELL_LINK = PREFIX + "prepare_do_not_sell_link";
    static final String PREPARE_DO_NOT_SELL_LINK_SUCCESS = PREFIX + "prepare_do_not_sell_link_success";
    static final String PREPARE_DO_NOT_SELL_LINK_FAILURE = PREFIX + "prepare_do_not_sell_link_failure";
    static final String DASHBOARD_FAILURE = PREFIX + "dashboard_failure";
    static final String DASHBOARD_SUCCESS = PREFIX + "dashboard_success";
    static final String CLEAR_CACHED_TRAPS = PREFIX + "clear_cached_trap";
    static final String DISMISS_TRAP = PREFIX + "dismiss_trap";
    /**
     * Concatenation gives "privacy_dismiss_trap_save_guc", so this name extends the dismiss-trap
     * event rather than standing alone.
     */
    static final String DISMISS_TRAP_SAVE_GUC = DISMISS_TRAP.concat("_save_guc");
    static final String NETWORK_SUCCESS = PREFIX + "network_success";
    static final String NETWORK_FAILURE = PREFIX + "network_failure";
    static final String FETCH_LEGAL_LINKS_SUCCESS = PREFIX + "fetch_legal_links_success";
    static final String FETCH_LEGAL_LINKS = PREFIX + "fetch_legal_links";
    static final String CACHED_CONSENT_RECORD_NOT_EXISTS = PREFIX + "cached_consent_record_not_exists";
    static final String CACHED_CONSENT_RECORD_ERROR = PREFIX + "cached_consent_record_error";
    static final String CACHED_CONSENT_RECORD_EXPIRED = PREFIX + "cached_consent_record_expired";
    static final String FETCH_CONSENT_RECORD_SUCCESS = PREFIX + "fetch_consent_record_success";
    static final String FETCH_CONSENT_RECORD_FAILURE = PREFIX + "fetch_consent_record_failure";
    //endregion

    private static Logger sInstance;

    /**
     * Initializes logger; later calls are ignored once a logger is set
     *
     * @param logger logger instance
     */
    public synchronized static void initLogger(Logger logger) {
        // The first non-null logger wins and later calls are ignored. Passing null leaves the
        // field unset, so a later call can still install a logger.
        if (!loggerExists()) {
            sInstance = logger;
        }
    }

    private static boolean loggerExists() {
        return sInstance != null;
    }

    @VisibleForTesting
    PrivacyLog() {
        // Always throws, so no instance can exist even though tests can reach the constructor; all
        // entry points are static.
        throw new UnsupportedOperationException();
    }

    /**
     * Track DNS Privacy events and telemetry
     */
    public interface Logger {

        /**
         * Track an event
         *
         * @param event       name of an event
         * @param eventParams arguments associated with the event
         */
        void logEvent(String event, Map<String, String> eventParams);

        /**
         * Track a telemetry
         *
         * @param event       name of the telemetry
         * @param eventParams params associated with telemetry
         */
        void logTelemetry(String event, Map<String, String> eventParams);
    }

    /**
     * Each Helper collects params for a single log call. The map is never cleared, so a reused
     * Helper would resend earlier params with its next entry.
     */
    static class Helper {

        //region Log params
        private static final String URI = "uri";
        private static final String DASHBOARD_URI = "dashboard_uri";
        private static final String DO_NOT_SELL_URI = "do_not_sell_uri";
        private static final String ERROR_MESSAGE = "error_message";
        private static final String DURATION = "duration";
        private static final String RESPONSE_CODE = "response_code";
        private static final String RESPONSE = "response";
        private static final String GUID = "guid";
        private static final String TRAP_URI = "trap_uri";
        private static final String GUC_COOKIE = "guc_cookie";
        //endregion

        final Map<String, String> eventParams = new HashMap<>();

        Helper() {
        }

        Helper uri(String uri) {
            eventParams.put(URI, uri);
            return this;
        }

        Helper dashboardUri(Uri dashboardUri) {
            // String.valueOf turns a null Uri into the text "null" instead of throwing.
            eventParams.put(DASHBOARD_URI, String.valueOf(dashboardUri));
            return this;
        }

        Helper doNotSellUri(Uri doNotSellUri) {
            eventParams.put(DO_NOT_SELL_URI, String.valueOf(doNotSellUri));
            return this;
        }

        Helper errorMessage(String errorMessage) {
            eventParams.put(ERROR_MESSAGE, errorMessage);
            return this;
        }

        Helper duration(long durationInMillis) {
            eventParams.put(DURATION, String.valueOf(durationInMillis));
            return this;
        }

        Helper responseCode(int responseCode) {
            eventParams.put(RESPONSE_CODE, String.valueOf(responseCode));
            return this;
        }

        Helper response(String response) {
            eventParams.put(RESPONSE, response);
            return this;
        }

        Helper guid(String guid) {
            // Only the device placeholder, matched case-insensitively, passes through unchanged;
            // any real guid, and also null, is logged as "user". For example guid("DEVICE") stores
            // "DEVICE", while guid("abc123") stores "user".
            eventParams.put(GUID, PrivacyCache.DEVICE.equalsIgnoreCase(guid) ? guid : "user");
            return this;
        }

        Helper trapUri(Uri trapUri) {
            eventParams.put(TRAP_URI, String.valueOf(trapUri));
            return this;
        }

        Helper gucCookie(String gucCookie) {
            eventParams.put(GUC_COOKIE, gucCookie);
            return this;
        }

        void logEvent(Context context, String eventName) {
            if (loggerExists()) {
                // The debug identifiers are merged after the chained params, so if a key clashes,
                // putAll overwrites the chained value. Identifiers is only queried when a logger
                // exists.
                eventParams.putAll(Identifiers.getDebugIdentifiers(context));
                eventParams.put("deviceLocale", Identifiers.getLocale());
                sInstance.logEvent(eventName, eventParams);
            }
        }

        /**
         * Needs no Context, because no debug identifiers or locale are added; the logger receives
         * exactly the params set through the chain.
         */
        void logTelemetry(String telemetryName) {
            if (loggerExists()) {
                sInstance.logTelemetry(telemetryName, eventParams);
            }
        }
    }

    /**
     * A new Helper on each call keeps params from one log entry from leaking into the next.
     */
    static Helper with() {
        return new Helper();
    }
}
