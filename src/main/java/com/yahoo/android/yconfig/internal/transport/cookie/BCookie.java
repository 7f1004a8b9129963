/*
 * Derives a 13-character cookie value from a hash of the device's advertising ID, or of the Wi-Fi
 * MAC address when no ID is available, and caches it in a static field. getBcookie first obtains
 * the advertising ID through setAdvertiserID. That method moves the Google Play Services lookup
 * onto a single background executor when called from the main thread and runs it inline otherwise.
 * The callback then returns the cached value if there is one, or hashes, encodes and caches a new
 * one. All state is static, so every caller shares one advertising-info record and one cached
 * cookie.
 */
package com.yahoo.android.yconfig.internal.transport.cookie;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Generates the cookie on the android clients.
 */

public class BCookie {

    /* A static executor to execute our asynch tasks */
    private static ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set from the advertising info's limit-ad-tracking flag each time that info is refreshed.
     */
    private static boolean gp_optout= false;
    /* this is the key tool that we will be able to use for Google Ad id. */
    private static volatile AdvertisingIdClient.Info adInfo = null;
    /**
     * Guards adInfo and advertiser_id during retrieval and refresh.
     */
    private static Object adInfoLock = new Object();

    /* The Advertiser ID used for BCookie generation */
    private static String advertiser_id = "";

    /* String constants in order to avoid hard coding */
    public static final String UTF8 = "UTF-8";

    /* Constants for error handler */
    public static final String ERROR_SHA1 = "no_sha_1";

    /* BCookie generator */
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    /**
     * Has 32 symbols, so each 5-bit group of the hashed value maps to exactly one character.
     */
    private static final char[] encode_array = { '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a','b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm',
            'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v' };

    /* value to store the cookie already generated */
    private static String bCookie = "";

    /**
     * Called on the executor thread when the lookup was dispatched there, otherwise on the
     * caller's thread.
     */
    public interface GetBcookieCallback {
        void onCompleted(String cookie);
    }
    public interface fetchAdvertiserIDCallback {
        void onCompleted(String advertiserID);
    }

    /**
     * A cached non-empty cookie is returned even though the advertising ID has already been
     * fetched. A newly derived value goes to the callback before being cached, and only values of
     * at least 13 characters are cached.
     */
    public static void getBcookie(final GetBcookieCallback callback, final Context context) {
        setAdvertiserID(new fetchAdvertiserIDCallback(){
            @Override
            public void onCompleted(String advertiserID) {
                String sha1 = "";
                if (!isEmpty(advertiserID)) {
                    sha1 = toSHA1(advertiserID);
                }

                String cachedBcookie = getCachedBcookie();
                if ((cachedBcookie != null) && (cachedBcookie.length() > 0)) {
                    if (callback != null) {
                        callback.onCompleted(cachedBcookie);
                    }
                    return;
                }

                // An empty ID or a failed hash falls back to the hashed MAC address.
                if (isEmpty(sha1) || "no_sha_1".equals(sha1)){
                    bCookie = getBcookie(getDeviceID(context));
                } else {
                    bCookie = getBcookie(sha1);
                }

                if (callback != null) {
                    callback.onCompleted(bCookie);
                }

                if (isBCookieValid(bCookie)) {
                    setCachedBCookie(bCookie);
                }
            }
        }, context);
    }

    /**
     * Returns the lowercase hex SHA-1 of the string as 40 characters, or ERROR_SHA1 on any
     * exception, including a null input. Each byte becomes two characters; the mask after the
     * shift drops sign extension, so byte -1 gives "ff".
     */
    private static String toSHA1(String message) {
        MessageDigest messageDigest;
        String sha_1 = ERROR_SHA1;
        try {
            messageDigest = MessageDigest.getInstance("SHA-1");
            messageDigest.update(message.getBytes(UTF8), 0, message.length());
            byte[] sha_1hash = messageDigest.digest();
            StringBuilder result = new StringBuilder();
            for (byte b : sha_1hash) {
                result.append(HEX_CHARS[(b >> 4) & 0xf]);
                result.append(HEX_CHARS[b & 0xf]);
            }

            sha_1 = result.toString();
        } catch (Exception e) {
        }

        return sha_1;
    }

    /**
     * The first 8 hex digits become 32 bits padded to 33 with a leading zero, and the next 8
     * become 32 bits, giving 65 bits read as 13 five-bit groups. Because of the extra zero, the
     * first group is at most 01111, so the first character is one of 0-f. Non-hex input such as
     * ERROR_SHA1 hits NumberFormatException and gives an empty string.
     */
    private static String getBcookie(String SHA1){
        StringBuilder formatted = new StringBuilder();
        String lenid = SHA1;
        if (isEmpty(lenid)) {
            return "";
        }
        try {
            Long part1 =
                    Long.parseLong(lenid.substring(0, 8), 16);

            Long part2 =
                    Long.parseLong(lenid.substring(8, 16), 16);
            StringBuilder binStr =
                    new StringBuilder(Long.toBinaryString(part1));
            binStr = new StringBuilder(padLeadingZeros(binStr.toString(), 33));
            StringBuilder binStr2 =
                    new StringBuilder(Long.toBinaryString(part2));
            binStr2 = new StringBuilder(padLeadingZeros(binStr2.toString(), 32));
            binStr.append(binStr2);
            // Thirteen groups of five bits cover all 65 bits; each group's value, 0 to 31, indexes
            // encode_array.
            for (int i = 1; i < 14; i++) {
                String part = binStr.substring((i - 1) * 5, i * 5);
                int index = Integer.parseInt(part, 2);
                formatted.append(encode_array[index]);
            }
        } catch (NumberFormatException e) {
            return "";

        }
        return formatted.toString();
    }

    private static boolean isEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Left-pads with zeros to the given width. Null or empty input becomes all zeros, and input at
     * or over the width is returned unchanged; for example ("101", 5) gives "00101".
     */
    private static String padLeadingZeros(String s, int length) {
        StringBuilder builder = new StringBuilder();
        if (isEmpty(s)) {
            for (int i = 0; i < length; i++) {
                builder.append("0");
            }
            return builder.toString();
        }
        if (s.length() >= length)
            return s;
        int needed = length - s.length();
        for (int i = 0; i < needed; i++) {
            builder.append("0");
        }
        builder.append(s);
        return builder.toString();
    }
    private static String getDeviceID(Context context){
        // The device ID is the SHA1 of the wifi MAC address.
        String macAddress = "";
        WifiInfo info = null;
        WifiManager manager = null;
        try {
            manager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        } catch(Exception e) {
        }
        if (manager != null) {
            info = manager.getConnectionInfo();
        }
        if (info != null) {
            macAddress = info.getMacAddress();
        }

        // A null MAC makes toSHA1 return ERROR_SHA1, which getBcookie then turns into an empty
        // cookie.
        macAddress = toSHA1(macAddress);
        return macAddress;
    }

    private static String getCachedBCookie() {
        return bCookie;
    }
    /**
     * Thirteen characters is what getBcookie produces from a full hash, so empty or shorter values
     * are never cached.
     */
    private static boolean isBCookieValid(String b) {
        return (!(b == null || b.equals("") || b.length() < 13));
    }

    private static void setCachedBCookie(String b) {
        bCookie = b;
    }

    private static void setAdvertiserID(final fetchAdvertiserIDCallback callback, final Context context) {
        // On the main thread, retrieve the advertiser ID on the background executor
        if (Looper.myLooper() == Looper.getMainLooper()) {
            try {
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompleted(retrieveAdvertiserID(context));
                        }
                    }
                });
            } catch (RejectedExecutionException e) {
                // Executor rejected the task: fall back to the last known advertiser ID
                if (callback != null) {
                    callback.onCompleted(advertiser_id);
                }
            }

        } else {
            if (callback != null) {
                callback.onCompleted(retrieveAdvertiserID(context));
            }
        }

    }

    /**
     * The first call goes through a Play Services availability check, and later calls refresh
     * directly. Holding adInfoLock keeps concurrent callers from fetching at once; refreshAdInfo
     * takes the same lock again, which Java monitors allow. A non-empty fresh ID replaces
     * advertiser_id, and whatever advertiser_id then holds is returned.
     */
    private static String retrieveAdvertiserID(Context context) {
        String deviceID = "";
        synchronized (adInfoLock) {
            if (adInfo == null) {
                initGPAdClient(context);
            } else {
                refreshAdInfo(context);
            }

            if (adInfo != null) {
                deviceID = adInfo.getId();
                if (deviceID == null) {
                    deviceID = "";
                }
            }

            // If new deviceID was obtained, also update advertiser_id global variable
            if (deviceID != null && deviceID.length() > 0) {
                advertiser_id = deviceID;
            }
        }

        return advertiser_id;
    }

    private static void initGPAdClient(Context context) {
        /* Now query Google Play Services for the advertising Id and optout status. */

        try {
            // Fetches nothing when Play Services is unavailable; an exception from the check is
            // caught and leaves adInfo as it was.
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
                    == ConnectionResult.SUCCESS) {
                refreshAdInfo(context);
            }
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Replaces adInfo on each call; a failed fetch is caught and leaves the previous adInfo and
     * advertiser_id in place.
     */
    private static void refreshAdInfo(Context context) {
        try {
            synchronized (adInfoLock) {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                if (adInfo != null) {
                    advertiser_id = adInfo.getId();
                    gp_optout = adInfo.isLimitAdTrackingEnabled();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the shared static value, which stays empty until getBcookie has derived a non-empty
     * cookie.
     */
    public static String getCachedBcookie() { return getCachedBCookie();}
}
