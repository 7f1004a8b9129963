/*
 * Keeps the current ao cookie string and derives the opt-out flags from it. forceRefresh reads the
 * cached value from DiskCache and picks an input from it, the limit-ad-tracking flag and the
 * config opt-out flag. setCookieWithCallback checks an incoming HttpCookie and takes its value.
 * Both hand their value to sync, the only writer of mAOCookie. sync stores only a changed value,
 * writes it back to DiskCache and reparses it through updateOptOutAndAIM into
 * mAdInterestManagerOptout and mIsOptedOut, which both APIs then report through their callbacks.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.HttpCookie;
import java.util.Properties;

public class AOCookie extends Actor {

    private DiskCache mDiskCache;

    // Cached/current aoCookie
    private String mAOCookie = "";

    // Values from callback
    protected String mAdInterestManagerOptout;
    protected boolean mIsOptedOut;
    protected boolean mLimitAdTracking;

    protected boolean mIsConfigOptedOut;

    AOCookie(QueueBase queue, DiskCache diskCache, Properties config) {
        super("AOCookie Actor", queue);
        mDiskCache = diskCache;
        // A missing property defaults to "0"; only "1" or "true", in any case, turn the config
        // opt-out on, so a value such as "yes" leaves it off.
        String configOptOutString = config.getProperty("ConfigOptionTargetingOptOut", "0");
        if (configOptOutString.equalsIgnoreCase("1") || configOptOutString.equalsIgnoreCase("true")) {
            mIsConfigOptedOut = true;
        }
        else {
            mIsConfigOptedOut = false;
        }
    }

    // APIs
    //
    protected void forceRefresh(final InternalCallback.AOCookieForceRefreshCallback callback, final boolean limitAdTracking, final boolean configOptOut) {
        final AOCookie finalThis = this;

        runAsync(new Runnable() {
            @Override
            public void run() {
                Logger.d("BCookieProvider", "AOCookie force refresh is triggered");

                mDiskCache.getCachedAOCookie(new InternalCallback.DiskCacheRetrivalCallback() {
                    @Override
                    public void onCompleted(int errorCode, final String cachedAOCookieValue) {
                        // The cache answers through a callback, so the rest is posted back onto
                        // this actor with runAsync before any field is read or changed.
                        finalThis.runAsync(new Runnable() {
                            @Override
                            public void run() {
                                Logger.d("BCookieProvider", "ao cookie force refresh got triggered");

                                String aoCookieInput = null;
                                // The caller's configOptOut replaces the value read from config in
                                // the constructor, and either flag turns limit ad tracking on.
                                mIsConfigOptedOut = configOptOut;
                                mLimitAdTracking = limitAdTracking || mIsConfigOptedOut;

                                // A cached value is kept only if it lacks "pm=1"; otherwise it is
                                // rebuilt from the flags. For example, an empty cache with
                                // limitAdTracking true gives "o=1&pm=1", which updateOptOutAndAIM
                                // turns into AIM optout "0" and mIsOptedOut true.
                                if (!Utils.isEmpty(cachedAOCookieValue) && !cachedAOCookieValue.contains("pm=1")) {
                                    aoCookieInput = cachedAOCookieValue;
                                }
                                else if(mLimitAdTracking) {

                                    aoCookieInput = "o=1&pm=1";
                                }
                                // If ao cookie is empty or google play said limit ad tracking is false, we should treat user as opted in
                                else {
                                    aoCookieInput = "o=0&pm=1";
                                }

                                sync(aoCookieInput);

                                if (callback != null) {
                                    callback.onCompleted(0, mAOCookie, mAdInterestManagerOptout, mIsOptedOut, mIsConfigOptedOut);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    protected void setCookieWithCallback(final HttpCookie aoCookie, final InternalCallback.InternalAOCookieSetCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                boolean isAOCookieValid = isAOCookieFormatValid(aoCookie);
                if (isAOCookieValid) {
                    String aoCookieValue = null;
                    // A null cookie passes validation and, like an empty value, becomes "o=0"; a
                    // value with no "o=" gets one appended, so "pm=0" becomes "pm=0&o=0".
                    if (aoCookie == null || Utils.isEmpty(aoCookie.getValue())) {
                        aoCookieValue = "o=0";
                    }
                    else {
                        aoCookieValue = aoCookie.getValue();
                        if(!aoCookieValue.contains("o=")) {
                            aoCookieValue = aoCookieValue + "&o=0";
                        }
                    }

                    sync(aoCookieValue);
                }

                if (callback != null) {
                    if (isAOCookieValid) {
                        callback.onCompleted(0, mAOCookie, mAdInterestManagerOptout, mIsOptedOut, mIsConfigOptedOut);
                    } else {
                        // A cookie that fails validation leaves the state untouched and reports
                        // code 3 with the current values.
                        callback.onCompleted(3, mAOCookie, mAdInterestManagerOptout, mIsOptedOut, mIsConfigOptedOut);
                    }
                }
            }
        });
    }

    // Helper functions
    //
    private boolean isAOCookieFormatValid(HttpCookie aoCookie) {
        // A null cookie counts as valid, which lets callers fall back to "o=0"; a non-null one
        // must pass Utils.checkCookieDomainAndExpiry.
        if(aoCookie == null) {
            return true;
        }

        if (Utils.checkCookieDomainAndExpiry(aoCookie)) {
            return true;
        }

        return false;
    }

    private void sync(String aoCookieValue) {
        // An unchanged value skips the disk write and the reparse, so the derived fields keep
        // their last values.
        if (!mAOCookie.equals(aoCookieValue)) {
            mAOCookie = aoCookieValue;
            mDiskCache.cacheAOCookie(mAOCookie);

            updateOptOutAndAIM();
        }
    }

    private void updateOptOutAndAIM() {

        if(Utils.isEmpty(mAOCookie)) {
            return;
        }

        String aoOptValue = "0";
        // With "pm=1" present the AIM optout stays "0". Otherwise it is the text after '=' in the
        // first &-separated segment containing "o="; for example, "o=1&pm=0" gives "1".
        if(!mAOCookie.contains("pm=1")) {
            String[] values = mAOCookie.split("&", -1);
            for (int i = 0; i < values.length; i++) {
                String keyValue = values[i];
                if (keyValue.contains("o=")) {
                    String[] tokens = keyValue.split("=", -1);
                    if (tokens.length >= 2) {
                        aoOptValue = tokens[1];
                        break;
                    }
                }
            }
        }

        mAdInterestManagerOptout = aoOptValue;
        // Opt-out is the default: any value without the substring "o=0" marks the user as opted
        // out.
        if(mAOCookie.contains("o=0")) {
            mIsOptedOut = false;
        }
        else {
            mIsOptedOut = true;
        }

    }
}
