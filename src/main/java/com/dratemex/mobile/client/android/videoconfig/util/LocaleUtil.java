/*
 * Builds locale strings for API requests: a language tag from the default locale, and a two-letter
 * uppercase region taken from the telephony network country, then the SIM country, then the
 * default locale. Both methods are static and keep no state.
 */
package com.dratemex.mobile.client.android.videoconfig.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleUtil {
    private static String TAG = "LocaleUtil";

    /**
     * Generate Acceptable Language String for API
     * */
    public static String getLanguageTag() {
        // On API 21 and later the platform builds the tag; earlier versions join language and
        // country with a hyphen, so "en" and "US" give "en-US".
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                Locale.getDefault().toLanguageTag() :
                Locale.getDefault().getLanguage()+"-"+Locale.getDefault().getCountry();
    }

    /**
     * APIs take the region as an ISO 3166 country code in 2 uppercase characters (e.g., US).
     * This tries to determine the region from the network or SIM country. And if unsuccessful then it falls back to the default locale.
     * */
    public static String getRegion(Context context) {
        String region = null;

        try {
            if (context!= null) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    String countryCode = telephonyManager.getNetworkCountryIso();

                    // Must be exactly 2 characters
                    if( countryCode != null && countryCode.length() == 2) {
                        region = countryCode.toUpperCase();
                    } else {
                        // The network country was missing or not two characters long, so the SIM
                        // country is tried under the same length rule.
                        countryCode = telephonyManager.getSimCountryIso();
                        if( countryCode != null && countryCode.length() == 2) {
                            region = countryCode.toUpperCase();
                        }
                    }
                }
            }
        } catch (Exception ex) { /* ignore */ }

        // If we don't get a valid country code, fall back to the default locale's region code.
        if(region == null) {
            // Reached when there is no context, no telephony service, neither code had two
            // characters, or an exception was swallowed above; the locale's country may itself be
            // empty.
            region = Locale.getDefault().getCountry();
        }
        return region;
    }
}
