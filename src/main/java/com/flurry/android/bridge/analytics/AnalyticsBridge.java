package com.flurry.android.bridge.analytics;

import android.annotation.SuppressLint;

import com.flurry.sdk.bq;
import com.flurry.sdk.bs;
import com.flurry.sdk.ca;
import com.flurry.sdk.ci;
import com.flurry.sdk.ck;
import com.flurry.sdk.cm;
import com.flurry.sdk.de;
import com.flurry.sdk.df;
import com.flurry.sdk.eg;
import com.flurry.sdk.em;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Utility bridge to expose some internal Flurry methods to the analytics SDK.
 */
public abstract class AnalyticsBridge {

    /**
     * Returns the Flurry API Key used to initialize the Flurry SDK.
     * Returns {@code null} if SDK is not initialized or null String is set as API key.
     */
    public static String getApiKey() {
        // This guard is what lets callers get null before the SDK is initialized.
        ck sdk = ck.a();
        return sdk == null ? null : sdk.b;
    }

    /**
     * Destroys the default SDK instance.
     */
    public static void destroyCore() {
        ck.b();
    }

    /**
     * Utility class to interact with Origin Attribution features.
     *
     */
    public static class OriginAttribution {
        /**
         * Returns origin attributions
         */
        public static HashMap<String, Map<String, String>> getOriginAttributions() {
            return cm.a().c();
        }
    }

    /**
     * Utility class to interact with Consent features.
     *
     */
    public static class Consent {

        /**
         * Listener class for external consent population
         */
        public interface ConsentObserverListener {
            void notifyConsentUpdate();
        }

        /**
         * register consent observer
         */
        public static void registerConsentObserver(ConsentObserverListener listener) {
            // Each call replaces the single stored observer, so only the most recently registered
            // listener is notified.
            ci.a = new ci.a() {
                @Override
                public final void a() {
                    // A null listener is accepted at registration and turns every consent update
                    // into a no-op.
                    if (listener != null) {
                        listener.notifyConsentUpdate();
                    }
                }
            };
        }

    }


    /**
     * Utility class to interact with module features.
     */
    public static class Module {
        /**
         * Register the internal module with the SDK.
         *
         * @param addOn the module to register
         */
        public static void registerAddOn(df addOn) {
            de.a(addOn);
        }


        /**
         * Check with Flurry if the Flurry internal version is compatible with ours
         *
         * @param lower  The lower bound of the version string
         * @param higher The upper bound of the version string
         * @return True if the Flurry version is compatible
         */
        public static boolean isFlurryVersionCompatible(String lower, String higher) {
            return em.a(lower, higher);
        }
    }

    /**
     * Utility class to interact with advertising id features.
     */
    public static class AdIdProvider {

        /**
         * Returns whether ad tracking is enabled.
         */
        public static boolean isAdTrackingEnabled() {
            return bs.a().f();
        }

        /**
         * Returns whether the id fetch is complete.
         */
        public static boolean isFetchFinished() {
            return bs.a().c();
        }


        /**
         * Returns Map of reported ids keyed by id type integer
         */
        @SuppressLint("UseSparseArrays")
        public static Map<Integer, byte[]> getReportedIds() {
            // The read-only view keeps this loop from changing the provider's map. The byte arrays
            // themselves are handed out as the same references.
            Map<ca, byte[]> internalIds = Collections.unmodifiableMap(bs.a().a_3);

            Map<Integer, byte[]> result = new HashMap<>(internalIds.size());
            for (Map.Entry<ca, byte[]> entry : internalIds.entrySet()) {
                // If two keys share the same integer, the later entry overwrites the earlier one
                // in the result.
                result.put(entry.getKey().d, entry.getValue());
            }

            return result;
        }

        /**
         * Listener class for external id population
         */
        public interface OnIdFetchListener {
            void onFetched();
        }

        /**
         * register fetch listener
         */
        public static void registerFetchListener(final OnIdFetchListener listener) {
            // The listener is not null-checked here, so passing null throws only when the fetch
            // callback fires.
            final bs.b internalListener = new bs.b() {
                @Override
                public final void a() {
                    listener.onFetched();
                }
            };
            bs.a().a(internalListener);
        }
    }

    /**
     * Utility class to interact with session features
     */
    public static class Session {

        /**
         * Returns the current session start time in milliseconds.
         */
        public static Long getSessionStartTime() {
            bq sessionManager = bq.a();
            return sessionManager.d();
        }


        /**
         * returns the current session's elapsed realtime since boot
         */
        public static Long getSessionStartElapsedRealTime() {
            bq sessionManager = bq.a();
            return sessionManager.e();
        }

        /**
         * Returns the 'continue session' millis stored in the preferences,
         * or the default value when none is stored.
         */
        public static long getContinueSessionMillis() {
            // Stored as a boxed Long, so absence shows up as null rather than zero.
            Long value = (Long) eg.a().a("ContinueSessionMillis");
            // Falls back to the default when no value is stored.
            return value == null ? eg.l : value;
        }
    }
}
