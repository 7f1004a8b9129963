package com.quatador.mobile.analytics;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

/**
 * A utility class that provides access to undocumented methods.
 * <p/>
 * It would be best if you do not rely on the stability of these APIs.
 * Its upto the caller to figure out what makes sense and when and whether or not to use it.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class OathAnalyticsUtils {

    // Package-private rather than private, so classes in this package could still create an
    // instance.
    OathAnalyticsUtils() {
        //to prevent instantiation
    }

    ///////////////////////////////////////////////////////////////////////////
    // Utils Methods
    ///////////////////////////////////////////////////////////////////////////

    /**
     * <p/>
     * Returns a String describing the current network type
     * @param context used to determine the network type
     */
    @SuppressLint("MissingPermission")
    public static @NonNull String getNetworkType(final Context context) {
        return TelemetryLog.getNetworkType(context);
    }

    /**
     * Given an {@link NetworkInfo} will return the corresponding type Short String form
     * @param info network object
     * @return human readable string for network type
     */
    public static @NonNull String networkTypeName(NetworkInfo info) {
        return TelemetryLog.networkTypeName(info);
    }

    /**
     * <p/>
     * Use this method if your intention is to clear the current user data identified by Sdk.
     * <p/>
     * Avoid using this method in places where you don't want data getting bundled to the next user.
     */
    public static void flush() {
        // Signals a user change so identity data is not carried over to the next user.
        YIDIdentity.currentUserWillChange();
    }

    /**
     * Network type names.
     */
    public static class NetworkTypes {
        /**
         * Short type names of the kind returned by getNetworkType and networkTypeName.
         */
        public static final String WIFI = "wifi";
        public static final String WWAN = "wwan";
        public static final String BLUETOOTH = "bluetooth";
        public static final String ETHERNET = "ethernet";
        public static final String UNKNOWN = "unknown";

        /**
         * hidden constructor to prevent instantiation
         */
        NetworkTypes() {
        }
    }
}
