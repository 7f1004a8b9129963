/*
 * Picks an uppercase two-letter country code from the mobile network, then from the SIM, and
 * otherwise from the default locale.
 */
package app.video.image;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.log.TinyLoggerHub;

import java.util.Locale;

public class RegionUtils {

    public static String getCountryCode(Context context){

        try{
            if(context != null) {
                TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));

                if (telephonyManager != null) {
                    // Query first getNetworkCountryIso()
                    final String countryA2 = telephonyManager.getNetworkCountryIso();
                    // A code counts only if it is exactly two characters long; anything else falls
                    // through to the next source.
                    if (countryA2 != null && countryA2.length() == 2) {
                        return countryA2.toUpperCase();
                    }

                    // If network country not available (tablets maybe), get country code from sim
                    final String countrySimA2 = telephonyManager.getSimCountryIso();
                    if (countrySimA2 != null && countrySimA2.length() == 2) {
                        return countrySimA2.toUpperCase();
                    }
                }
            }
        }catch(Exception ex){
            // A failing telephony lookup is logged and ends in the locale fallback.
            TinyLoggerHub.Companion.log("c","Exception on using TelephonyManager", ex);
        }

        // Also reached with no context or no telephony service; the locale's country can be empty.
        return Locale.getDefault().getCountry();
    }
}
