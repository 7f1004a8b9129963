/*
 * Holds one actor's device and cookie state, plus static helpers that work on it. initDeviceId
 * fills deviceId, deviceIdSourceType and deviceIdSource from the platform's android_id setting or,
 * failing that, from a random UUID. updateCookieKey records a new key and seed and hands the write
 * to a CookieKeyUpdateTask on the DiskCache queue. The other helpers are string routines:
 * toCookieCode turns 16 hex digits into 13 characters of CookieConstants.ALPHABET, and
 * isValidKey's 13-character minimum matches that output length.
 */
package app.cookie.sync;

import android.content.Context;
import android.provider.Settings;

import com.google.common.base.Predicates;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import java.util.ArrayList;
import java.util.UUID;

import app.cookie.callback.CookieConstants;

public class BCookieActor extends Actor {

    public final Context appContext;

    public DiskCache queue;
    public String lastCookieKey;
    public String lastCookieSeed;
    public String cookieId;
    public String cookieSecret;
    public String deviceId;
    public int deviceIdSourceType;
    public String deviceIdSource;
    public String cookieSuffix;
    public boolean initialized = false;

    public BCookieActor(final QueueBase queue, DiskCache list, Context context) {
        super("BCookie Actor", queue);
        lastCookieKey = "";
        lastCookieSeed = "";
        this.cookieId = null;
        this.cookieSecret = null;
        deviceId = null;
        deviceIdSource = "";
        cookieSuffix = "";
        this.queue = list;

        this.appContext = context;
    }

    public static void updateCookieKey(final BCookieActor bCookieActor, final String cookieKey, final String cookieValue, final String cookieSeed, final String cookieSecret, final String cookieSuffix, final int deviceIdType, final String deviceId, final String deviceIdSource) {
        // Work happens only for a key that differs from lastCookieKey, so repeated calls with the
        // same key schedule one CookieKeyUpdateTask. The stored key and seed are updated before
        // the task is queued.
        if (!bCookieActor.lastCookieKey.equals(cookieKey)) {
            bCookieActor.lastCookieKey = cookieKey;
            bCookieActor.lastCookieSeed = cookieSeed;
            bCookieActor.queue.runAsync(new CookieKeyUpdateTask(bCookieActor.queue, cookieKey, cookieValue, cookieSecret, deviceIdType, cookieSeed, deviceId, deviceIdSource, cookieSuffix));
        }
    }

    public static String toCookieCode(final BCookieActor bCookieActor, final String s) {
        final StringBuilder sb = new StringBuilder();
        String code = "";
        if (!Predicates.K0(s)) {
            try {
                // The first eight hex digits form the high part and the next eight the low part.
                // Each fits in 32 bits, so the Long parses cannot overflow.
                final Long high = Long.parseLong(s.substring(0, 8), 16);
                final Long low = Long.parseLong(s.substring(8, 16), 16);
                // The high part is padded to 33 bits and the low part to 32, giving 65 bits,
                // exactly the 13 groups of 5 read below. For example, a high part of 00000001
                // becomes 32 zeros then a 1, so the first group is 00000 and selects ALPHABET[0].
                final String bits = padBinary(Long.toBinaryString(high).toString(), 33) + padBinary(Long.toBinaryString(low).toString(), 32);
                // Each 5-bit group selects one character of the alphabet
                for (int index = 1; index < 14; index++) {
                    // digit ranges from 0 to 31, so ALPHABET must hold at least 32 entries.
                    final int digit = Integer.parseInt(bits.substring((index - 1) * 5, index * 5), 2);
                    sb.append(CookieConstants.ALPHABET[digit]);
                }
            } catch (NumberFormatException ex) {
                // Non-hex input yields the empty string rather than a partial code.
                return code;
            }
            code = sb.toString();
        }
        return code;
    }

    public static void initDeviceId(final BCookieActor bCookieActor) {
        final Context appContext = bCookieActor.appContext;
        final ArrayList<String> list = new ArrayList<String>();
        String androidId = getAndroidId(appContext);
        String source;
        int sourceType;
        // When Predicates.K0 is false for the Android ID, source type 2 is used. Otherwise a fresh
        // random UUID with type 3 is used, so in that case the id differs on every call.
        if (!Predicates.K0(androidId)) {
            source = BCookieProvider.DeviceIdSource.ANDROID_ID.toString();
            sourceType = 2;
        } else {
            androidId = UUID.randomUUID().toString();
            sourceType = 3;
            source = BCookieProvider.DeviceIdSource.UUID.toString();
        }
        // The id is passed through Predicates.U1 before it is stored. The three values travel as
        // strings and are read back by position below.
        list.add(Predicates.U1(androidId));
        list.add(Integer.toString(sourceType));
        list.add(source);
        bCookieActor.deviceId = (String)list.get(0);
        try {
            bCookieActor.deviceIdSourceType = Integer.parseInt((String)list.get(1));
        } catch (NumberFormatException ex) {
            // Fallback source type, used when the type string does not parse as an integer.
            bCookieActor.deviceIdSourceType = 5;
        }
        bCookieActor.deviceIdSource = (String)list.get(2);
    }

    public static String getAndroidId(Context context){
        // Returns an empty string when there is no content resolver. Otherwise it returns whatever
        // secure settings hold for android_id, which can be null.
        if(context.getContentResolver() == null)
            return "";
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Splits on '&' and returns the text after the first '=' in the first piece containing "b=".
     * For example, "a=1&b=xyz" gives "xyz" and "b=" gives an empty string. Because contains is
     * used, a piece such as "ab=2" also matches. The result is "0" when K0 is true for the input
     * or no piece matches.
     */
    public static String extractBParam(final String s) {
        if (Predicates.K0(s)) {
            return "0";
        }
        final String[] split = s.split("&", -1);
        for (int i = 0; i < split.length; ++i) {
            if (split[i].contains("b=")) {
                final String[] keyValue = split[i].split("=", -1);
                if (keyValue.length >= 2) {
                    return keyValue[1];
                }
            }
        }
        return "0";
    }

    public static boolean isValidCookieValue(final String s) {
        // The value must also pass isValidKey, and matches requires the whole string to fit the
        // class, so a single space rejects the value.
        return isValidKey(s) && s.matches("[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*");
    }

    public static boolean isValidKey(final String s) {
        return !Predicates.K0(s) && s.length() >= 13;
    }

    /**
     * Left-pads with zeros to n characters. A string already n or longer is returned unchanged,
     * not truncated, and an input for which K0 is true becomes n zeros. For example, "101" with n
     * 5 gives "00101".
     */
    public static String padBinary(final String str, final int n) {
        final StringBuilder sb = new StringBuilder();
        if (Predicates.K0(str)) {
            for (int i = 0; i < n; ++i) {
                sb.append("0");
            }
            return sb.toString();
        }
        String padded;
        if (str.length() >= n) {
            padded = str;
        } else {
            for (int j = 0; j < n - str.length(); ++j) {
                sb.append("0");
            }
            padded = sb.append(str).toString();
        }
        return padded;
    }
}
