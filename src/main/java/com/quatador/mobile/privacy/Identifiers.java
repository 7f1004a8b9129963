/*
 * Static helpers that collect device, app and locale values. getDeviceIdentifiers adds the
 * advertising id only when Play services reports success and the id is non-empty, and always adds
 * the Android ID. getDebugIdentifiers pairs fixed SDK source values with the host package name and
 * version name. getLocale builds a language-country tag and falls back to Stub.Request defaults
 * for any missing part.
 */
package com.quatador.mobile.privacy;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Collects device, app and locale identifiers.
 */
class Identifiers {
    private static final String TAG = "Identifiers";

    @VisibleForTesting
    Identifiers() {
        // Throws so that the static helpers are used only through the class.
        throw new UnsupportedOperationException();
    }

    /**
     * Gets Google ad services id (gpaid) if available.
     *
     * @return null if not available
     */
    @VisibleForTesting
    static String getGpsaId(@NonNull final Context context)
            throws GooglePlayServicesNotAvailableException, IOException,
            GooglePlayServicesRepairableException {

        // AdvertisingIdClient is queried only when the availability check returns SUCCESS; any
        // other status returns null without an exception. getAdvertisingIdInfo is a blocking call
        // and must not run on the main thread.
        if(GoogleApiAvailability
                .getInstance()
                .isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS) {

            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            //Get the Google advertising id(gpaid)
            if (adInfo != null && !TextUtils.isEmpty(adInfo.getId())) {
                // An empty id is treated the same as no id.
                return adInfo.getId();
            }
        }
        return null;
    }

    /**
     * Gets Android ID (andid).
     */
    @NonNull
    @VisibleForTesting
    static String getAndroidId(@NonNull final Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Get current app version name
     */
    @VisibleForTesting
    @NonNull
    static String getApplicationVersionName(@NonNull final Context context) {
        String packageName = context.getPackageName();
        try {
            // Any failure, such as the package not being found, yields an empty string instead of
            // propagating.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gets device identifiers (gpaid if available, and andid).
     */
    @NonNull
    static Map<String, String> getDeviceIdentifiers(@NonNull final Context context) {
        // Exceptions from getGpsaId are swallowed, so a failure only leaves out the "gpaid" key,
        // while "andid" is always put.
        Map<String, String> identifiers = new HashMap<>();
        try {
            String gpsaId = getGpsaId(context);
            if(gpsaId != null) {
                identifiers.put("gpaid", gpsaId);
            }
        } catch (GooglePlayServicesNotAvailableException | IOException | GooglePlayServicesRepairableException e) {
        }

        identifiers.put("andid", getAndroidId(context));
        return identifiers;
    }

    /**
     * Map containing device information
     */
    @NonNull
    static Map<String, String> getDebugIdentifiers(@NonNull final Context context) {
        final Map<String, String> identifiers = new HashMap<>();

        identifiers.put("src", "androidprivacysdk");
        // The SDK version is a fixed literal and is not read from build data.
        identifiers.put("srcv", "2.6.0");
        identifiers.put("appsrc", context.getPackageName());
        identifiers.put("appsrcv", getApplicationVersionName(context));

        return identifiers;
    }

    /**
     * Gets namespace.
     */
    @NonNull
    static String getNamespace(@NonNull final Context context) {
        return context.getResources().getString(R.string.privacy_dashboard_namespace);
    }

    /**
     * language + "-" + country: examples: "en-US", "fr-CA", "ja-JP"
     */
    @NonNull
    public static String getLocale() {
        // Each part falls back on its own, e.g. language "fr" with an empty country gives "fr-"
        // followed by Stub.Request.DEFAULT_COUNTRY.
        Locale locale = Locale.getDefault();

        String language = locale.getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = Stub.Request.DEFAULT_LANGUAGE;
        }

        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = Stub.Request.DEFAULT_COUNTRY;
        }

        return language + "-" + country;
    }
}
