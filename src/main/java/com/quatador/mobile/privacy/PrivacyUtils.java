/*
 * Static helpers for the privacy package: exception logging, an FNV-1a hash wrapper, JSON object
 * comparison, and checks for a debuggable build or a TV device.
 */
package com.quatador.mobile.privacy;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class PrivacyUtils {
    private static final String TAG = "PrivacyUtils";

    PrivacyUtils() {
        // Throws so the class is never instantiated; all of its members are static.
        throw new UnsupportedOperationException("Cannot instantiate");
    }

    public static void logExceptionInDebug(Exception e) {
        logExceptionInDebug(TAG, e);
    }

    public static void logExceptionInDebug(String tag, Exception e) {
    }

    static String computeFNV1A(String input) {
        return Fnv1aHash.hash64(input);
    }

    static boolean jsonObjectEqual(@NonNull JSONObject first, @NonNull JSONObject second) throws JSONException {
        // Round-trips both objects through their string form, so the comparison works on freshly
        // parsed copies.
        JSONObject copyOfFirst = new JSONObject(first.toString());
        JSONObject copyOfSecond = new JSONObject(second.toString());

        // Equal key counts plus a match for every key of the first object mean the key sets are
        // also equal. A key missing from the second object makes opt return null, which fails
        // equals.
        if (copyOfFirst.length() != copyOfSecond.length()) {
            return false;
        }
        Iterator<String> iterator = copyOfFirst.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (copyOfFirst.get(key) == null
                    || !copyOfFirst.get(key).equals(copyOfSecond.opt(key))) {
                return false;
            }
        }
        return true;
    }

    static boolean isOnDebugMode(Context context) {
        // True when FLAG_DEBUGGABLE is set on the application, as it is in a debuggable build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    static boolean isTVApp(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UiModeManager counts as not TV; otherwise the current mode type must be
        // television.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
