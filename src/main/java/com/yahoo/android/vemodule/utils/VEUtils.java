/*
 * Static helpers that report device, app and network details and compare lists without regard to
 * order. The only shared state is the cached advertising ID, which getDeviceAdId fills in
 * asynchronously, so early calls return null until a background lookup has finished.
 */
package com.yahoo.android.vemodule.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ConfigurationCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.yahoo.android.vemodule.models.VEPlaylistSection;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class VEUtils {

    private static final String TAG = "VEUtils";

    private static String advertisingId;

    /**
     * Treats the lists as multisets by comparing sizes and then sorted copies, so [3,1,2] equals
     * [1,2,3] but [1,1,2] does not equal [1,2,2]. Elements must be mutually Comparable, or the
     * sort throws ClassCastException.
     */
    public static boolean arraysAreEqual(List a, List b) {
        if (a == null && b == null)
            return true;
        else if (a == null || b == null)
            return false;

        if (a.size() != b.size())
            return false;

        // Sorting copies leaves the caller's lists in their original order.
        List listA = new ArrayList<>(a);
        List listB = new ArrayList<>(b);
        Collections.sort(listA);
        Collections.sort(listB);
        return listA.equals(listB);
    }


    public static String getDevType() {
        return YVideoSdk.getInstance().component().getYVideoSdkOptions().devType;
    }

    @Nullable
    public static String getSite() {
        return YVideoSdk.getInstance().component().getYVideoSdkOptions().site;
    }

    @NonNull
    public static String getAppId(Context context) {
        // Stays empty if the package lookup fails.
        String appid = "";
        Context appCtxt = context.getApplicationContext();
        try {
            appid = appCtxt.getPackageManager().getPackageInfo(appCtxt.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appid;
    }

    public static int getAppVersion(Context context) {
        // -1 marks a failed lookup.
        int appVersion = -1;
        Context appctxt = context.getApplicationContext();
        try {
            appVersion = appctxt.getPackageManager().getPackageInfo(appctxt.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceAdId(Context context) {
        // The cache is null on the first call and after a failed lookup. Each such call starts
        // another background lookup and returns the current value at once, without waiting for it.
        if (advertisingId == null) {
            new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // This local shadows the static field; only onPostExecute writes the cache.
                    String advertisingId = null;
                    try {
                        AdvertisingIdClient.Info adInfo =
                                AdvertisingIdClient.getAdvertisingIdInfo(context);
                        advertisingId = adInfo.getId();
                    } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                        // the advertising id stays null
                    }
                    return advertisingId;
                }

                @Override
                protected void onPostExecute(String advertisingId) {
                    // Runs on the main thread and stores null on failure, so a later call retries
                    // the lookup.
                    VEUtils.advertisingId = advertisingId;
                }
            }.execute();
        }
        return advertisingId;
    }

    private static boolean isFireTv(Context ctx) {
        return ctx.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv");
    }

    public static String getHardwareTypeForDisplay(Context context) {
        // Any device without the Fire TV system feature is labelled AndroidTV.
        return isFireTv(context) ? "FireTV" : "AndroidTV";
    }

    @NonNull
    public static String getConnectionType(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "cellular";
                }
            }
        }
        // An empty string covers a missing service, no connected network, and connection types
        // other than Wi-Fi and mobile, such as Ethernet.
        return "";
    }

    @NonNull
    public static String getLocaleString(Context context) {
        Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        // Uses the first configured locale, for example en-US; an empty country yields "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * Delegates to VEPlaylistSection.equals; two nulls are equal, and exactly one null is unequal.
     */
    public static boolean sectionsEqual(@Nullable VEPlaylistSection s1, @Nullable VEPlaylistSection s2) {
        return Objects.equals(s1, s2);
    }
}
