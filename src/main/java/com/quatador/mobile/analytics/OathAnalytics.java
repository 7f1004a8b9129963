package com.quatador.mobile.analytics;

import android.app.Application;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.os.Handler;
import android.webkit.WebView;

import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.flurry.android.FlurryModule;
import com.flurry.android.oath.OathAgent;
import com.yahoo.mobile.client.share.crashmanager.PririTraManagerConfig;

import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * OathAnalytics provides convenience methods of a global utility class to make it easy for applications to integrate.
 * A majority of calls in this class delegate to {@link Analytics}.
 * @see #with(Application, String, long)
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class OathAnalytics {

    //private constructor to prevent instantiation
    private OathAnalytics() {
        // Throws even if reached through reflection, so the class can only be used through its
        // static methods.
        throw new UnsupportedOperationException();
    }

    /**
     * Logs developer-defined instrumentation event
     * @param event name
     * @param trigger trigger for the event
     * @param parameters event parameters
     */
    public static void logEvent(@NonNull final String event, @NonNull final Config.EventTrigger trigger,
                                @Nullable final EventParamMap parameters) {
        // A null wrapper is passed on to the typed overload, which falls back to default
        // parameters.
        logEvent(event, Config.EventType.STANDARD, trigger, parameters);
    }

    /**
     * Logs developer-defined instrumentation event
     * @param event name
     * @param trigger trigger for the event
     * @param parameters event parameters
     * @deprecated Use {@link #logEvent(String, Config.EventTrigger, EventParamMap)} instead
     */
    @Deprecated
    public static void logEvent(@NonNull final String event, @NonNull final Config.EventTrigger trigger,
                                @Nullable final com.quatador.mobile.analytics.helper.EventParamMap parameters) {
        // The type is fixed to STANDARD; the caller chooses only the trigger.
        logEvent(event, Config.EventType.STANDARD, trigger, new EventParamMap(parameters));
    }

    /**
     * Explicitly provide the type of the event
     * @param event name
     * @param type of the event
     * @param trigger name
     * @param parameters event parameters
     */
    public static void logEvent(@NonNull final String event, @NonNull final Config.EventType type,
                                @NonNull final Config.EventTrigger trigger,
                                @Nullable final EventParamMap parameters) {
        // A null wrapper is passed on as a null map, which the overload below turns into a default
        // map.
        logEvent(event, type, trigger, parameters == null ? null : parameters.eventParamMap);
    }

    /**
     * Explicitly provide the type of the event
     * @param event name
     * @param type of the event
     * @param trigger name
     * @param parameters event parameters
     */
    @Deprecated
    public static void logEvent(@NonNull final String event, @NonNull final Config.EventType type,
                                @NonNull final Config.EventTrigger trigger,
                                @Nullable final com.quatador.mobile.analytics.helper.EventParamMap parameters) {
        // Events that may not be logged are dropped before the singleton is touched, so nothing is
        // sent for a name that canLogEvent rejects.
        if (!Analytics.canLogEvent(event)) {
            return;
        }
        // A null type falls back to STANDARD and a null trigger to UNCATEGORIZED, so a null enum
        // never reaches Analytics.
        Analytics.getInstance().logEvent(event,
                               Util.Preconditions.defaultIfNull(type, Config.EventType.STANDARD),
                               Util.Preconditions.defaultIfNull(trigger, Config.EventTrigger.UNCATEGORIZED),
                               parameters == null ? EventParamMap.withDefaults() : new EventParamMap(parameters));
    }

    /**
     * Bypasses the event collection cache and logs event directly.
     * @param eventName Event name
     * @param parameters      Event parameters to add to this event
     * @param samplePercent    the percent of time this event would get logged. Needs to be between 0 and 100
     */
    public static void logDirectEvent(@NonNull final String eventName,
                                      @NonNull final EventParamMap parameters,
                                      @IntRange(from = 0, to = 100) final int samplePercent) {
        // parameters is unwrapped without a null check, so a null map throws NullPointerException
        // here.
        logDirectEvent(eventName, parameters.eventParamMap, samplePercent);
    }

    /**
     * Bypasses the event collection cache and logs event directly.
     * @param eventName Event name
     * @param parameters      Event parameters to add to this event
     * @param samplePercent    the percent of time this event would get logged. Needs to be between 0 and 100
     * @deprecated Use {@link #logDirectEvent(String, EventParamMap, int)} instead
     */
    @Deprecated
    public static void logDirectEvent(@NonNull final String eventName,
                                      @NonNull final com.quatador.mobile.analytics.helper.EventParamMap parameters,
                                      @IntRange(from = 0, to = 100)
                                      final int samplePercent) {
        if (!Analytics.canLogEvent(eventName)) {
            return;
        }

        // The sample percent is passed on unchecked; the 0 to 100 range is enforced only by the
        // annotation.
        Analytics.getInstance().logDirectEvent(eventName, parameters == null ? EventParamMap.withDefaults() :
                new EventParamMap(parameters), samplePercent);
    }

    /**
     * Use this method to check if the app is in foreground.
     * @return true if the app is in foreground otherwise false
     */
    public static boolean isAppForeground() {
        return Analytics.isAppForeground();
    }

    /**
     * Update the location criteria
     * @param criteria from LocationManager
     * @see Criteria
     */
    public static void setLocationCriteria(@NonNull final Criteria criteria) {
        Analytics.setLocationCriteria(criteria);
    }

    /**
     * Helper method to set the userId. You should call this every time the userId
     * changes through login / logout process.
     * @param userId             app specific user handle
     */
    @SuppressWarnings("UnusedDeclaration")
    public static void setUserId(@NonNull final String userId) {
        Analytics.setUserId(userId);
    }

    /**
     * Enable or Disable Telemetry
     * @param isEnabled true to enable
     */
    public static void enableTelemetry(@NonNull final Context context, final boolean isEnabled) {
        // Fails fast on a null context before telemetry state is changed.
        Util.Preconditions.checkNotNull(context, "Context cannot be null");
        Analytics.enableTelemetry(context, isEnabled);
    }

    /**
     * Enables Comscore instrumentation
     * @throws IllegalStateException if Comscore cannot be enabled
     */
    @SuppressWarnings("SameParameterValue")
    public static void enableComscore() throws IllegalStateException {
        Analytics.enableComscore();
    }


    /**
     * Log telemetry
     * @param name logging name that is used to uniquely identify the log
     * @param urlString of the fetched resource
     * @param time time since last successful retrieval
     * @param responseCode of the request
     * @param parameters that you might want to log along with the name
     */
    public static void logTelemetry(@NonNull final String name, @NonNull final String urlString,
                                    @IntRange(from = 1) final long time,
                                    @IntRange(from = 100, to = 600) final int responseCode,
                                    @NonNull final TelemetryParamMap parameters) {
        // parameters is unwrapped without a null check, so a null map throws NullPointerException
        // here.
        logTelemetry(name, urlString, time, responseCode, parameters.telemetryParamMap);
    }


    /**
     * Log telemetry
     * @param name logging name that is used to uniquely identify the log
     * @param urlString of the fetched resource
     * @param time time since last successful retrieval
     * @param responseCode of the request
     * @param parameters that you might want to log along with the name
     * @deprecated Use {@link #logTelemetry(String, String, long, int, TelemetryParamMap)} instead
     */
    @Deprecated
    public static void logTelemetry(@NonNull final String name, @NonNull final String urlString,
                                    @IntRange(from = 1) final long time,
                                    @IntRange(from = 100, to = 600) final int responseCode,
                                    @NonNull final com.quatador.mobile.analytics.helper.TelemetryParamMap parameters) {
        if (!Analytics.canLogEvent(name)) {
            return;
        }
        Analytics.getInstance().logTelemetry(name, urlString, time,
                                   responseCode, parameters == null ? TelemetryParamMap.withDefaults() :
                                           new TelemetryParamMap(parameters)
        );
    }

    /**
     * Log telemetry
     * @param name      logging name that is used to uniquely identify the log
     * @param urlString of the fetched resource
     * @param status    http status code
     * @param telemetryParamMap that you might want to log along with the name
     */
    public static void logTelemetry(@NonNull final String name, @NonNull final String urlString,
                                    @IntRange(from = 100, to = 600) int status, @NonNull final TelemetryParamMap telemetryParamMap) {
        // telemetryParamMap is unwrapped without a null check, so a null map throws
        // NullPointerException here.
        logTelemetry(name, urlString, status, telemetryParamMap.telemetryParamMap);
    }

    /**
     * Log telemetry
     * @param name      logging name that is used to uniquely identify the log
     * @param urlString of the fetched resource
     * @param status    http status code
     * @param telemetryParamMap that you might want to log along with the name
     * @deprecated Use {@link #logTelemetry(String, String, int, TelemetryParamMap)} instead
     */
    @Deprecated
    public static void logTelemetry(@NonNull final String name, @NonNull final String urlString,
                                    @IntRange(from = 100, to = 600) int status, @NonNull final com.quatador.mobile.analytics.helper.TelemetryParamMap telemetryParamMap) {
        if (!Analytics.canLogEvent(name)) {
            return;
        }
        // A latency of -1 marks this request as having no measured time, unlike the overload above
        // that expects a time of at least 1.
        Analytics.getInstance().logTelemetry(name, urlString, -1L, status, /* if no latency is found, pass in -1 */
                                   telemetryParamMap == null ? TelemetryParamMap.withDefaults() :
                                           new TelemetryParamMap(telemetryParamMap));
    }

    /**
     * Log simple telemetry event
     * @param message the key name that is used to uniquely identify the log
     * @param payload additional data to log along with the name
     * @param instantSend whether the event should be sent right away
     */
    public static void logTelemetryEvent(@NonNull final String message,
                                         @Nullable Map<String, String> payload,
                                         boolean instantSend) {
        if (!Analytics.canLogEvent(message)) {
            return;
        }
        Analytics.getInstance().logTelemetryEvent(message, payload, instantSend);
    }

    /**
     * Provides the ability to log click actions.
     * @param pid Snoopy PID configured in the dashboard for the scenario.
     * @param click Map of key/value pairs that contain click related information.
     * @param extraInfo Optional map of key/value pairs that contain any additional information.
     */
    public static void logClick(long pid, Map<String, Object> click, Map<String, Object> extraInfo) {
        // Gated on canLog rather than canLogEvent, because click logging carries no event name to
        // check.
        if (Analytics.canLog()) {
            Analytics.getInstance().logClick(pid, click, extraInfo);
        }
    }

    /**
     * Log detailed coldstart information
     * @param startup cold start/warm start event to be logged
     * @param timeInSeconds duration of cold-start
     * @param coldStartParams map of other parameters
     */
    public static void logColdStartStats(@NonNull final Config.ColdStart startup, @IntRange(from = 1) final long timeInSeconds,
                                         @NonNull final ColdStartParamMap coldStartParams) {
        logColdStartStats(startup, timeInSeconds, coldStartParams.coldStartParamMap);
    }

    /**
     * Log detailed coldstart information
     * @param startup cold start/warm start event to be logged
     * @param timeInSeconds duration of cold-start
     * @param coldStartParams map of other parameters
     * @deprecated Use {@link #logColdStartStats(Config.ColdStart, long, ColdStartParamMap)} instead
     */
    @Deprecated
    public static void logColdStartStats(@NonNull final Config.ColdStart startup, @IntRange(from = 1) final long timeInSeconds,
                                         @NonNull final com.quatador.mobile.analytics.helper.ColdStartParamMap coldStartParams) {
        // startup.toString() runs before checkNotNull, so a null startup throws
        // NullPointerException rather than the checkNotNull message; the message applies only if
        // toString returns null.
        logDurationEvent(Util.Preconditions.checkNotNull(startup.toString(), "Cold Start Type cannot be null"),
                         timeInSeconds,
                         new ColdStartParamMap(coldStartParams));
    }

    /**
     * Logs free and total memory for the app.
     * @param message event name
     * @param context to be used for fetching memory information
     */
    public static void logMemoryStats(@NonNull final Context context, @NonNull final String message) {
        if (!Analytics.canLogEvent(message)) {
            return;
        }
        // The event name is checked before the context, so a null context goes unnoticed whenever
        // the event is filtered out.
        Analytics.getInstance().logMemoryStats(message, Util.Preconditions.checkNotNull(context, "Context cannot be null"));
    }

    /**
     * Log time related to a cold start event
     * @param eventName type of cold start this is logging
     * @param coldStartTime time it took for the cold start to complete
     * @param coldStartParams any additional params we might want to log
     */
    public static void logDurationEvent(@NonNull final String eventName,
                                        @IntRange(from = 1) final long coldStartTime,
                                        @NonNull final ColdStartParamMap coldStartParams) {
        logDurationEvent(eventName, coldStartTime, coldStartParams.coldStartParamMap);
    }

    /**
     * Log time related to a cold start event
     * @param eventName type of cold start this is logging
     * @param coldStartTime time it took for the cold start to complete
     * @param coldStartParams any additional params we might want to log
     * @deprecated Use {@link #logDurationEvent(String, long, ColdStartParamMap)} instead
     */
    @Deprecated
    public static void logDurationEvent(@NonNull final String eventName,
                                        @IntRange(from = 1) final long coldStartTime,
                                        @NonNull final com.quatador.mobile.analytics.helper.ColdStartParamMap coldStartParams) {
        if (!Analytics.canLogEvent(eventName)) {
            return;
        }
        Analytics.getInstance().logDurationEvent(eventName, coldStartTime,
                                       coldStartParams == null ? ColdStartParamMap.withDefaults() :
                                               new ColdStartParamMap(coldStartParams));
    }

    /**
     * Set a global parameter that would be tagged on to every event logged
     * @param key parameter key
     * @param value corresponding to the param key
     */
    public static void setGlobalParameter(@NonNull final String key, @NonNull final String value) {
        Analytics.setGlobalParameter(key, value);
    }

    /**
     * Set a global parameter that would be tagged on to every event logged
     * @param key parameter key
     * @param value corresponding to the param key
     */
    public static void setGlobalParameter(@NonNull final String key, final int value) {
        Analytics.setGlobalParameter(key, value);
    }


    /**
     * Returns the Application Space id that would map to this
     * Application/units when logging events and pages.
     * @return applicationSpaceId, or null if logging is not available
     */
    @Nullable
    public static String applicationSpaceId() {
        // Returns null rather than touching the singleton when logging is not available.
        return Analytics.canLog() ? Analytics.getInstance().applicationSpaceId() : null;
    }

    /**
     * Emit location data for our collector to pick up for analysis.
     * @param location location object taken from a Location Provider
     * @param parameters you would want to tag to this event
     */
    public static void logLocationEvent(@NonNull final Location location,
                                        @Nullable final EventParamMap parameters) {
        // A null wrapper is passed on as a null map, which the overload below turns into a default
        // map.
        logLocationEvent(location, parameters == null ? null : parameters.eventParamMap);
    }


    /**
     * Emit location data for our collector to pick up for analysis.
     * @param location location object taken from a Location Provider
     * @param parameters you would want to tag to this event
     * @deprecated Use {@link #logLocationEvent(Location, EventParamMap)} instead
     */
    @Deprecated
    public static void logLocationEvent(@NonNull final Location location,
                                        @Nullable final com.quatador.mobile.analytics.helper.EventParamMap parameters) {
        // Gated on canLog only; location events are not filtered by name.
        if (!Analytics.canLog()) {
            return;
        }
        Analytics.getInstance().logLocationEvent(location,
                parameters == null ? EventParamMap.withDefaults() : new EventParamMap(parameters));
    }

    // Builder returned by with(); each setter stores one option and returns this, and init() hands
    // the collected state to Analytics.
    @SuppressWarnings("WeakerAccess")
    public final static class Initializer {

        final YSNSnoopy.YSNTypeSafeMap properties;
        boolean enableFlurryPulse;
        ConsentProvider consentProvider;
        PririTraManagerConfig pririTraManagerConfig;

        private Initializer(@NonNull final Application app,
                            @NonNull final String flurryApiKey,
                            @IntRange(from = 1) final long telemetryIntervalInSeconds) {
            // The required app, key and interval are stored when the builder is created, so only
            // optional settings are left for the setter methods.
            properties = YSNSnoopy.YSNTypeSafeMap.with(app, flurryApiKey,
                                                       telemetryIntervalInSeconds);
        }

        public final Initializer environment(@NonNull final Config.Environment env) {
            properties.put(YSNSnoopy.OPTIONS_KEY.ENVIRONMENT, env.environment);
            return this;
        }

        public final Initializer flavor(@NonNull final Config.Flavor flavor) {
            properties.put(YSNSnoopy.OPTIONS_KEY.FLAVOR, flavor.flavor);
            return this;
        }

        public final Initializer logLevel(@NonNull final Config.LogLevel level) {
            properties.put(YSNSnoopy.OPTIONS_KEY.LOG_LEVEL, level.level);
            return this;
        }

        public final Initializer locationTracking(final boolean isEnabled) {
            properties.put(YSNSnoopy.OPTIONS_KEY.ENABLE_LOCATION, isEnabled);
            return this;
        }

        /**
         * Stores the opt-out flag for targeting; true means the user is opted out.
         */
        public final Initializer outputTargeting(final boolean isOptedOut) {
            properties.put(YSNSnoopy.OPTIONS_KEY.OPTOUT_TARGETING, isOptedOut);
            return this;
        }

        public final Initializer delayFlushSchedule(final boolean delayFlushSchedule) {
            properties.put(YSNSnoopy.OPTIONS_KEY.DELAY_FLUSH, delayFlushSchedule);
            return this;
        }

        public final Initializer enableFlurryPulse(final boolean enableFlurryPulse) {
            // Kept as a field rather than in properties, so Analytics reads it from the
            // Initializer directly.
            this.enableFlurryPulse = enableFlurryPulse;
            return this;
        }

        // Control FlurryModules added in instrumentation
        public final Initializer flurryModules(
                final List<FlurryModule> flurryModules) {
            properties.put(YSNSnoopy.OPTIONS_KEY.FLURRY_MODULES, flurryModules);
            return this;
        }

        public final Initializer flurryIncludeBackgroundSessionsAsDAUs(final boolean includeBackgroundSessionsAsDAUs) {
            properties.put(YSNSnoopy.OPTIONS_KEY.FLURRY_INCLUDE_BACKGROUND_SESSIONS_AS_DAUS, includeBackgroundSessionsAsDAUs);
            return this;
        }

        /**
         * A null provider may be stored here; this setter places no check on it.
         */
        public final Initializer consentProvider(final ConsentProvider consentProvider) {
            this.consentProvider = consentProvider;
            return this;
        }

        public final Initializer priritraManagerConfig(@NonNull final PririTraManagerConfig pririTraManagerConfig) {
            this.pririTraManagerConfig = pririTraManagerConfig;
            return this;
        }

        /**
         * Has no effect.
         * @param isOn ignored
         * @deprecated Analytics by default logs all LifeCycle events
         */
        @Deprecated
        public final Initializer flurryLogLifeCycleEvents(final boolean isOn) {
            return this;
        }

        /**
         * Nothing is applied until this is called; setters called after init have no effect on
         * that run.
         */
        public final void init() {
            Analytics.init(this);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    //  Initializer methods. These methods return an Initializer that could be used to set
    //  up the library
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Basic properties needed to initialize Analytics.
     * @param context Application context
     * @param flurryApiKey Flurry Project key
     * @param telemetryIntervalInSeconds time interval in seconds for batched telemetry calls
     */
    public static OathAnalytics.Initializer with(@NonNull final Application context,
                                                 @NonNull final String flurryApiKey,
                                                 @IntRange(from = 1)
                                                 final long telemetryIntervalInSeconds) {
        return new OathAnalytics.Initializer(context, flurryApiKey, telemetryIntervalInSeconds);
    }

    // Starts the agent session straight away, separately from the builder and init().
    public static void startFlurryOathAgentSessionImmediately(final Context context, final String flurryApiKey) {
        OathAgent.startSessionImmediately(context, flurryApiKey);
    }

    public static void onConfigurationChanged(JSONObject responseBody) {
        Analytics.onConfigurationChanged(responseBody);
    }

    // Unlike most methods here, this uses the singleton without a canLog check.
    public static void addTelemetrySamplingTable(@NonNull Map<String, Float> sampleTable) {
        Analytics.getInstance().addTelemetrySamplingTable(sampleTable);
    }

    public static void removeTelemetrySamplingTableKey(@NonNull String key) {
        Analytics.getInstance().removeTelemetrySamplingTableKey(key);
    }

    /**
     * Sets telemetry default sampling percentage
     * @param samplePercent percentage of times default telemetry events would get logged. The value must be between 0 and 1
     */
    public static void setTelemetryDefaultSamplingPercentage(
            @FloatRange(from=0, to=1)
            float samplePercent)
    {
        // The range is 0 to 1 here, a fraction, unlike the 0 to 100 samplePercent of
        // logDirectEvent.
        Analytics.getInstance().setTelemetryDefaultSamplingPercentage(samplePercent);
    }

    ///////////////////////////////////////////////////////////////////////////
    //  Duration Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * will log a duration event for you. Duration event is meant to be used in cases where you want
     * to track how long some event took to complete.
     * duration =  end time - start time.
     * Start time is when the {@link #logDurationEvent(String, Runnable, Handler, ColdStartParamMap)}
     * method is called and the end time is when the runnable is run
     * @param eventName name for the event
     * @param event Runnable object for the event
     * @param handler in case the caller wants the event to be run in a specific thread, they
     *                need to provide the handler
     * @param params any additional params we might want to log
     */
    public static void logDurationEvent(@NonNull final String eventName, @NonNull final Runnable event,
                                        @Nullable final Handler handler, @NonNull final ColdStartParamMap params) {
        logDurationEvent(eventName, event, handler, params.coldStartParamMap);
    }


    /**
     * will log a duration event for you. Duration event is meant to be used in cases where you want
     * to track how long some event took to complete.
     * duration =  end time - start time.
     * Start time is when the {@link #logDurationEvent(String, Runnable, Handler, ColdStartParamMap)}
     * method is called and the end time is when the runnable is run
     * @param eventName name for the event
     * @param event Runnable object for the event
     * @param handler in case the caller wants the event to be run in a specific thread, they
     *                need to provide the handler
     * @param params any additional params we might want to log
     * @deprecated Use {@link #logDurationEvent(String, Runnable, Handler, ColdStartParamMap)} instead
     */
    @Deprecated
    public static void logDurationEvent(@NonNull final String eventName, @NonNull final Runnable event,
                                        @Nullable final Handler handler,
                                        @NonNull final com.quatador.mobile.analytics.helper.ColdStartParamMap params) {
        if (!Analytics.canLogEvent(eventName)) {
            return;
        }
        Analytics.getInstance().logDurationEvent(eventName, event, handler,
                                       params == null ? ColdStartParamMap.withDefaults() :
                                               new ColdStartParamMap(params));
    }

    /**
     * This method needs to be run to complete an on-going duration event. It will log  the duration
     * event measured since {@link #logDurationStart(String)} was called for the
     * matching eventName
     * @param eventName event to complete the logging
     * @param params any additional params we might want to log
     */
    public static void logDurationStop(@NonNull final String eventName,
                                       @NonNull final ColdStartParamMap params) {
        // params is unwrapped without a null check, so a null map throws NullPointerException
        // here.
        logDurationStop(eventName, params.coldStartParamMap);
    }

    /**
     * This method needs to be run to complete an on-going duration event. It will log  the duration
     * event measured since {@link #logDurationStart(String)} was called for the
     * matching eventName
     * @param eventName event to complete the logging
     * @param params any additional params we might want to log
     * @deprecated Use {@link #logDurationStop(String, ColdStartParamMap)} instead
     */
    @Deprecated
    public static void logDurationStop(@NonNull final String eventName,
                                       @NonNull final com.quatador.mobile.analytics.helper.ColdStartParamMap params) {
        if (!Analytics.canLogEvent(eventName)) {
            return;
        }
        // Wraps params directly; unlike the other overloads there is no default map for null.
        Analytics.getInstance().logDurationStop(eventName, new ColdStartParamMap(params));
    }


    /**
     * This method needs to be run to start an on-going duration event. The duration is logged
     * when {@link #logDurationStop(String, ColdStartParamMap)} is called for the same eventName.
     * @param eventName event to start the logging
     */
    public static void logDurationStart(@NonNull final String eventName) {
        if (!Analytics.canLogEvent(eventName)) {
            return;
        }
        Analytics.getInstance().logDurationStart(eventName);
    }


    ///////////////////////////////////////////////////////////////////////////
    //  WebView Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Call this to enable and initialize WebView instrumentation.
     * @param webView the WebView to track
     * @param completionCallback invoked when initialization is complete; receives -1 if logging
     *                           is not available
     */
    public static void trackWebView(final WebView webView, CompletionCallback completionCallback) {
        // When logging is unavailable, the callback still fires once, with -1, so callers waiting
        // on it are not left hanging.
        if (Analytics.canLog()) {
            Analytics.getInstance().trackWebView(webView, completionCallback);
        } else {
            if (completionCallback != null) {
                completionCallback.onCompleted(-1);
            }
        }
    }

    // Calls the singleton without a canLog check.
    public static HttpCookie getWVCookie() {
        return Analytics.getInstance().getWVCookie();
    }

    /**
     * Callback methods used by
     * {@link #trackWebView(WebView, CompletionCallback)}
     */
    public interface CompletionCallback {
        /**
         * invoked when async initialization is complete
         * @param WVInitStatus initialization status
         */
        void onCompleted(int WVInitStatus);
    }
}
