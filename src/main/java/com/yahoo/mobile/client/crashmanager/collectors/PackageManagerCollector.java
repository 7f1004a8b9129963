package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Access PackageManager.
 *
 * This class is easier to use than Context or PackageManager. It also reports
 * unexpected situations, like context.getPackageManager() returning null.
 */
public final class PackageManagerCollector {
    /**
     * Packages whose versions getExtraPackageJson reports, in this order; a package that isn't
     * installed is skipped.
     */
    public static final String[] EXTRA_PACKAGES = {
            // ordered by package name
            "com.android.chrome",
            "com.google.android.gms",
            "com.google.android.webview"
    };

    /**
     * May return null; the null is logged as a warning here so callers only have to test for it.
     */
    public static PackageManager getPackageManager(Context context) {
        PackageManager ret = context.getPackageManager();
        if (ret == null) {
            Log.warn("Context.getPackageManager returned null");
        }
        return ret;
    }

    /**
     * Returns null both when the package isn't installed (logged at debug level) and when the
     * PackageManager throws a RuntimeException (logged as an exception). Flags 0 ask for the basic
     * PackageInfo only.
     */
    public static PackageInfo getPackageInfo(PackageManager pm, String packageName) {
        try {
            return pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not an error if the package isn't installed
            Log.debug("PackageManagerCollector.getPackageInfo: no such package: %s", packageName);
        } catch (RuntimeException e) {
            Log.exception(e, "in PackageManagerCollector.getPackageInfo");
        }
        return null;
    }

    /**
     * Returns the version information from the specified package.
     */
    public static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageManager pm = getPackageManager(context);
        // A null PackageManager gives null, the same as a missing package.
        return (pm != null) ? getPackageInfo(pm, packageName) : null;
    }

    /**
     * Returns the version information for the running app.
     *
     * This method simply calls getPackageInfo(context, context.getPackageName()).
     */
    public static PackageInfo getPackageInfo(Context context) {
        return getPackageInfo(context, context.getPackageName());
    }

    /**
     * Returns the package name of the app that installed us.
     *
     * Returns null if unknown.
     */
    public static String getInstallerPackageName(Context context) {
        PackageManager pm = getPackageManager(context);
        if (pm != null) {
            try {
                // Null is a normal answer here, e.g. for an app sideloaded with no installer
                // recorded.
                return pm.getInstallerPackageName(context.getPackageName());
            } catch (RuntimeException ex) {
                Log.exception(ex, "in PackageManagerCollector.getInstallerPackageName");
            }
        }
        return null;
    }

    /**
     * Returns a list of {packageName, versionName, versionCode} objects, one per installed
     * EXTRA_PACKAGES entry. It is empty, never null, when there is no PackageManager or none of
     * them is installed.
     */
    public static JSONArray getExtraPackageJson(Context context) throws JSONException {
        JSONArray ret = new JSONArray();
        PackageManager pm = getPackageManager(context);
        if (pm == null) {
            return ret;
        }

        for (String name: EXTRA_PACKAGES) {
            PackageInfo info = getPackageInfo(pm, name);
            if (info != null) {
                JSONObject obj = new JSONObject();
                obj.put("packageName", name);
                obj.put("versionName", info.versionName);
                // versionCode is stored as a string, e.g. 123 becomes "123", not as a JSON number.
                obj.put("versionCode", Integer.toString(info.versionCode));
                ret.put(obj);
            }
        }
        return ret;
    }
}
