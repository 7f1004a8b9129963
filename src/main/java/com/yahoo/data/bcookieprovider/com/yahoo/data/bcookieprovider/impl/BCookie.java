/*
 * Builds, holds and caches the bcookie value. forceRefresh goes through updateBCookie, which reads
 * the cached bcookie data from DiskCache and settles the device id and its source code. It then
 * either keeps the cached bcookie when the incoming ad ids still match, or generates a new one
 * from the SHA-1 of adId, else of amazonAdId, else from mDeviceId. setCookieWithCallback accepts
 * an outside bcookie only when it passes validate and compareBCookies. Both paths store the value
 * through syncBcookieWithAdvertiserId, which writes it with the ids to DiskCache.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.provider.Settings;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.ResultWrapper;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.UUID;

public class BCookie extends Actor {
    private final Context mContext;
    private DiskCache mDiskCache;
    private String mBCookie = "";
    private String mAdvertiserId = "";
    private String mAmazonAdvertiserId = "";
    private String mAndroidId = null;
    private String mDeviceId = null;
    private String mHashedMacAddress = "";
    /**
     * Source code stored alongside the bcookie: getDeviceIds yields 2 or 3, a parse failure gives
     * 5, and generation from adId or amazonAdId sets 4 or 6.
     */
    private int mBCookieSource;

    BCookie(QueueBase queue, DiskCache diskCache, Context context) {
        super("BCookie Actor", queue);
        mDiskCache = diskCache;
        mContext = context;
    }

    // APIs
    //
    protected void forceRefresh(final InternalCallback.BCookieForceRefreshCallback callback, final String adId, final String amazonAdId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d("BCookieProvider", "BCookie force refresh is triggered");
                updateBCookie(adId, amazonAdId, callback);
            }
        });
    }

    protected void setCookieWithCallback(final HttpCookie bCookie, final InternalCallback.InternalBCookieSetCallback callback, final String adId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean bCookieValid = validate(bCookie);
                boolean bCookieSet = false;

                if (bCookieValid) {
                    String bCookieValue = bCookie.getValue();

                    // Only a value that shares its first 13 characters with the current bcookie
                    // and carries version 4 or higher, not below the current one, replaces it.
                    // While mBCookie is still empty this fails and code 5 is reported.
                    if (compareBCookies(bCookieValue, mBCookie)) {
                        bCookieSet = true;
                        syncBcookieWithAdvertiserId(bCookieValue, adId, mAmazonAdvertiserId, mDeviceId, mBCookieSource);
                        Logger.d("BCookieProvider", "Bcookie has been updated from " + mBCookie + " to " + bCookie);
                    }
                }
                else {
                    String inputBckie = "";
                    if(bCookie != null) {
                        inputBckie = bCookie.getValue();
                    }

                    Logger.d("BCookieProvider", "Incoming bcookie is not valid. The bcookie is : " + inputBckie);
                }

                // Codes: 0 means replaced, 5 means valid but not accepted by compareBCookies, and
                // 4 means it failed validation; each reports the bcookie now held.
                if (callback != null) {
                    if (bCookieSet) {
                        callback.onCompleted(0, mBCookie);
                    } else if (bCookieValid) {
                        callback.onCompleted(5, mBCookie);
                    } else {
                        callback.onCompleted(4, mBCookie);
                    }
                }
            }
        });
    }

    private void updateBCookie(final String adId, final String amazonAdId, final InternalCallback.BCookieForceRefreshCallback callback) {
        final ResultWrapper resultWrapper = new ResultWrapper();
        final Runnable generateAndCacheBCookie = new Runnable() {
            public void run() {
                // The cached bcookie is reused when present and each incoming ad id is empty or
                // equal to the cached one. For example, a cached adId "x" with an incoming ""
                // still reuses it, while a different non-empty adId forces regeneration.
                if (!Utils.isEmpty(resultWrapper.mBCookieValue) && (adId.equals(resultWrapper.mAdId) || Utils.isEmpty(adId))
                        && (amazonAdId.equals(resultWrapper.mAmazonAdId) || Utils.isEmpty(amazonAdId))) {
                    syncBcookieWithAdvertiserId(resultWrapper.mBCookieValue, adId, amazonAdId, mDeviceId, mBCookieSource);
                }
                else {
                    String bCookieValue;
                    if (!Utils.isEmpty(adId)) {
                        bCookieValue = BCookie.this.generateBCookie(Utils.toSHA1(adId));
                        mBCookieSource = 4;
                    }
                    else if (!Utils.isEmpty(amazonAdId)) {
                        bCookieValue = BCookie.this.generateBCookie(Utils.toSHA1(amazonAdId));
                        mBCookieSource = 6;
                    }
                    else {
                        // With no ad id, the mBCookieSource already settled from the cache or
                        // getDeviceIds is kept.
                        bCookieValue = BCookie.this.generateBCookie(mDeviceId);
                    }

                    // An empty result stores nothing, so the previously held bcookie stays in
                    // place.
                    if (!Utils.isEmpty(bCookieValue)) {
                        syncBcookieWithAdvertiserId(bCookieValue, adId, amazonAdId, mDeviceId, mBCookieSource);
                    }
                    else {
                        Logger.e("BCookieProvider", "SEVERE ERROR : FAILED TO GENERATE BCOOKIE");
                    }
                }
            }
        };

        final BCookie finalThis = this;
        mDiskCache.getBCookieData(new InternalCallback.DiskCacheBCookieStuffRetrivalCallback() {
            @Override
            public void onCompleted(int errorCode, String bCookieValue, int deviceIdSource, String deviceId, String advertiserId, String amazonAdvertiserId) {
                // The cache values are copied into resultWrapper on this actor. The next runnable,
                // queued after this one, reads them, so it relies on the actor running them in
                // submission order.
                finalThis.runAsync(new Runnable() {
                    public void run() {
                        resultWrapper.mAdId = advertiserId;
                        resultWrapper.mBCookieValue = bCookieValue;
                        resultWrapper.mDI = deviceId;
                        resultWrapper.mBCookieSource = deviceIdSource;
                        resultWrapper.mAmazonAdId = amazonAdvertiserId;
                    }
                });
                finalThis.runAsync(new Runnable() {
                    public void run() {
                        // Device id and source are settled once per instance, and later refreshes
                        // reuse them. A cached device id with its source is preferred; otherwise
                        // both come from getDeviceIds.
                        if (BCookie.this.mAndroidId == null || BCookie.this.mDeviceId == null) {
                            BCookie.this.mAndroidId = BCookie.getAndroidID(BCookie.this.mContext);
                            String dICache = resultWrapper.mDI;
                            int deviceIdSource = resultWrapper.mBCookieSource;
                            if (Utils.isEmpty(dICache) || Utils.isEmpty(deviceIdSource)) {
                                ArrayList<String> deviceIds = BCookie.this.getDeviceIds(BCookie.this.mContext);
                                BCookie.this.mDeviceId = deviceIds.get(0);

                                try {
                                    // getDeviceIds returns the source as its second element in
                                    // string form; a value that fails to parse falls back to 5.
                                    BCookie.this.mBCookieSource = Integer.parseInt(deviceIds.get(1));
                                }
                                catch (NumberFormatException ex) {
                                    BCookie.this.mBCookieSource = 5;
                                    Logger.e("BCookieProvider", "CAN NOT PARSE BCOOKIE SOURCE VALUE : " + ex.toString());
                                }
                            }
                            else {
                                BCookie.this.mDeviceId = dICache;
                                BCookie.this.mBCookieSource = deviceIdSource;
                            }
                        }

                        // Generation runs inline after the device id is settled, because the
                        // fallback path builds from mDeviceId.
                        generateAndCacheBCookie.run();
                        if (callback != null) {
                            callback.onCompleted(0, BCookie.this.mBCookie, BCookie.this.mDeviceId, BCookie.this.mAndroidId, BCookie.this.mHashedMacAddress, BCookie.this.mBCookieSource);
                        }

                    }
                });
            }
        });
    }

    // Helper functions
    //
    private String generateBCookie(String deviceId) {
        StringBuilder bCookieBuilder = new StringBuilder();
        String bCookieValue = "";

        // Reads the first 16 characters as two 8-digit hex numbers and pads them to 33 and 32
        // bits, giving 65 bits. Each of the 13 five-bit groups is mapped through
        // Constants.ENCODE_ARRAY, for 13 characters. For example, "0000000100000002" gives left 32
        // zeros then 1 and right 30 zeros then "10", and the first group "00000" picks index 0.
        // Non-hex input returns empty.
        if (Utils.isEmpty(deviceId)) {
            return bCookieValue;
        } else {
            try {
                Long left = Long.parseLong(deviceId.substring(0, 8), 16);
                Long right = Long.parseLong(deviceId.substring(8, 16), 16);
                String leftBinary = padLeadingZeros(Long.toBinaryString(left).toString(), 33);
                String rightBinary = padLeadingZeros(Long.toBinaryString(right).toString(), 32);
                String fullBinary = leftBinary + rightBinary;

                int start = 1;
                int end = 14;

                // i runs from 1 to 13, and each pass takes bits (i-1)*5 up to i*5, so all 65 bits
                // are used with none left over.
                for (int i = start; i < end; i++) {
                    int bit5 = Integer.parseInt(fullBinary.substring((i - 1) * 5, i * 5), 2);
                    bCookieBuilder.append(Constants.ENCODE_ARRAY[bit5]);
                }
            } catch (NumberFormatException ex) {
                return "";
            }

            bCookieValue = bCookieBuilder.toString();
            return bCookieValue;
        }
    }

    // Pads the string on the left with zeros up to the given length
    private static String padLeadingZeros(String orig, int length) {
        StringBuilder ret = new StringBuilder();
        int diff = 0;
        // Empty input yields a string of zeros of the given length, and input already at or over
        // the length is returned as is; for example, ("101", 5) gives "00101".
        if (Utils.isEmpty(orig)) {
            for (diff = 0; diff < length; ++diff) {
                ret.append("0");
            }

            return ret.toString();
        } else if (orig.length() >= length) {
            return orig;
        } else {
            diff = length - orig.length();

            for (int i = 0; i < diff; ++i) {
                ret.append("0");
            }

            ret.append(orig);
            return ret.toString();
        }
    }

    private void syncBcookieWithAdvertiserId(String bCookieValue, String adId, String amazonAdId, String deviceId, int bcookieSource) {
        // Only a changed value updates the held ids and the disk cache, so an equal bcookie leaves
        // mAdvertiserId and mAmazonAdvertiserId as they were even if the ids differ.
        if (!mBCookie.equals(bCookieValue)) {
            mBCookie = bCookieValue;
            mAdvertiserId = adId;
            mAmazonAdvertiserId = amazonAdId;
            mDiskCache.CacheBCookieWithAdvertiserID(mBCookie, adId, amazonAdId, deviceId, bcookieSource);
        }
    }

    // Validate that bcookie follows our application specific rules
    //
    protected static boolean validateBCookieString(String bCookieValue) {
        // Length is checked first, so the regex never sees null or a short value. The pattern then
        // limits the value to word characters and a set of URL punctuation, so a value containing
        // a space fails.
        if (!isBCookieLengthValid(bCookieValue)) {
            return false;
        } else if (!bCookieValue.matches("[\\[\\]\\w-._~:/?#@!$&'()*+,;=]*")) {
            return false;
        } else {
            return true;
        }
    }

    private boolean validate(HttpCookie bCookie) {
        if (bCookie == null) {
            return false;
        } else if (!BCookie.validateBCookieString(bCookie.getValue())) {
            return false;
        } else if (!Utils.checkCookieDomainAndExpiry(bCookie)) {
            return false;
        } else {
            return true;
        }
    }

    // Functions about comparing bcookie
    //
    private boolean compareBCookies(String first, String second) {
        // For example, first "ABCDEFGHIJKLM&b=4" against second "ABCDEFGHIJKLM&b=3" returns true.
        // b=3 against b=3 fails the at-least-4 rule, and a missing "b=" counts as version 0.
        if (!isBCookieLengthValid(first)) {
            return false;
        } else if (!isBCookieLengthValid(second)) {
            return false;
        } else if (!first.substring(0, 13).equals(second.substring(0, 13))) {
            return false;
        } else {
            try {
                int firstVersion = Integer.parseInt(getVersionNumber(first));
                int secondVersion = Integer.parseInt(getVersionNumber(second));

                if (firstVersion >= secondVersion && firstVersion >= 4) {
                    return true;
                } else {
                    return false;
                }
            } catch (NumberFormatException ex) {
                return false;
            }
        }
    }

    protected static String getVersionNumber(String bCookie) {
        String bCookieVersionKey = "b=";
        String bCookieVersionValue = "0";
        // Returns the text after '=' in the first &-separated segment containing "b=", or "0" when
        // there is none; for example, "x=1&b=5" gives "5".
        if (Utils.isEmpty(bCookie)) {
            return bCookieVersionValue;
        } else {
            String[] keyValues = bCookie.split("&", -1);

            for (int i = 0; i < keyValues.length; i++) {
                String keyValue = keyValues[i];
                if (keyValue.contains(bCookieVersionKey)) {
                    String[] tokens = keyValue.split("=", -1);
                    if (tokens.length >= 2) {
                        bCookieVersionValue = tokens[1];
                        break;
                    }
                }
            }

            return bCookieVersionValue;
        }
    }

    private static boolean isBCookieLengthValid(String bCookie) {
        return !Utils.isEmpty(bCookie) && bCookie.length() >= 13;
    }

    // Functions about getting device id
    //
    private ArrayList<String> getDeviceIds(Context context) {
        ArrayList<String> deviceIds = new ArrayList<String>();
        String androidId = getAndroidID(context);
        int bCookieSource = 2;

        // Without an Android ID a random UUID is used and the source becomes 3. Either way, the id
        // is SHA-1 hashed and returned first, with the source as a string second.
        if (Utils.isEmpty(androidId)) {
            androidId = UUID.randomUUID().toString();
            bCookieSource = 3;
        }

        deviceIds.add(Utils.toSHA1(androidId));
        deviceIds.add(Integer.valueOf(bCookieSource).toString());

        return deviceIds;
    }

    protected static String getAndroidID(final Context context) {
        // Without a content resolver there is no settings lookup, and the empty string is
        // returned.
        if (context.getContentResolver() == null)
            return "";
        else
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
