/*
 * Small helpers: a TV-mode check for a Context and a key-by-key comparison of two JSONObjects.
 */
package app.privacy2;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsentUtils {
    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // False when the system returns no UiModeManager.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean jsonEquals(JSONObject a, JSONObject b) throws JSONException {
        // Copies both objects through toString, so both sides hold values in the form parsed from
        // JSON text rather than the types they were put with.
        JSONObject obja = new JSONObject(a.toString());
        JSONObject objb = new JSONObject(b.toString());

        // Different key counts fail early, so {"a":1} against {"a":1,"b":2} is false.
        if(obja.length() != objb.length()) {
            return false;
        }

        Iterator i = obja.keys();
        while (i.hasNext()) {
            Object key = i.next();
            // opt returns null for a key missing from b, which fails the equals test.
            if (obja.get((String)key) == null || !obja.get((String)key).equals(objb.opt((String)key))) {
                return false;
            }
        }
        return true;
    }
}
