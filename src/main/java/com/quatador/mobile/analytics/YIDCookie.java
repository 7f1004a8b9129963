package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

/**
 * Holds cookie state in static fields shared by the whole process; fetchCookieData must run first
 * or getters return null.
 */
public class YIDCookie
{
    interface YSNSnoopyGetCookieCallBack
    {
        void onCompleted(@Nullable final String cookie, final YSNSnoopyError error);
    }

    // Error Codes
    private static final int ERROR_CODE_NONE = 0;

    // Static objects
    private static BCookieProvider mBCookieProvider;
    private static CookieData mCookieData;

    static private final String TAG = "YIDCookie";
    /**
     * Returns the cached b cookie without fetching it
     * @return cached b cookie, or null if cookie data is not fetched
     */
    @Nullable
    public static String getCachedBcookie(){
            return getBCookieValue();
    }

    /**
     * Passes the cached b cookie to the callback
     */
    static void getCachedBcookie(final YSNSnoopyGetCookieCallBack ysnSnoopyGetCookieCallBack) {
        if (ysnSnoopyGetCookieCallBack != null) {
            // Reports error code 4 (mapped to SNOOPY_ERR_BC_INVALID_FORMAT) whenever no cookie
            // data is loaded yet, otherwise no error.
            ysnSnoopyGetCookieCallBack.onCompleted(getBCookieValue(),mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }
    }

    /**
     * Passes the b cookie to the callback, fetching it if not cached
     */
    static void getBcookie(final YSNSnoopyGetCookieCallBack ysnSnoopyGetCookieCallBack) {
        if (ysnSnoopyGetCookieCallBack != null) {
            String bCookie = getBCookieValue();
            // Only a missing cookie triggers a network refresh through the stored provider; a
            // cached value is returned at once.
            if (bCookie == null) {
                fetchCookieData(mBCookieProvider, ysnSnoopyGetCookieCallBack);
            }else {
                ysnSnoopyGetCookieCallBack.onCompleted(bCookie, mapYI13NErrorToYSNSnoopyError(getErrorCode()));
            }
        }

    }

    static void getAOCookie(final YSNSnoopyGetCookieCallBack ysnSnoopyGetCookieCallBack) {
        if (ysnSnoopyGetCookieCallBack != null) {
            ysnSnoopyGetCookieCallBack.onCompleted(getAOCookieValue(),mapYI13NErrorToYSNSnoopyError(getErrorCode()));
        }

    }

    // Get the Effective Ads Optout Cookie value
    static boolean getEffectiveAdsOptout()
    {
        // Defaults to not opted out when cookie data or the flag is missing.
        return (mCookieData != null && mCookieData.isOptedOut != null) ? mCookieData.isOptedOut : false;
    }

    private static YSNSnoopyError mapYI13NErrorToYSNSnoopyError(int errorCode) {
        YSNSnoopyError ysnSnoopyError;
        // Maps 0 to null (no error); 3 and 4 share the invalid-format error, 5 is match-not-found,
        // and any other code becomes the generic unknown error.
        switch (errorCode) {
            case 0:
                ysnSnoopyError = null;
                break;
            case 3:
            case 4:
                ysnSnoopyError = YSNSnoopyError.SNOOPY_ERR_BC_INVALID_FORMAT;
                break;
            case 5:
                ysnSnoopyError = YSNSnoopyError.SNOOPY_ERR_BC_MATCH_NOTFOUND;
                break;
            default:
                ysnSnoopyError = YSNSnoopyError.SNOOPY_ERR_UNKNOWN_YI13N_ERROR;
                break;

        }
        return ysnSnoopyError;
    }

    /**
     * Loads the BCookieProvider into the YIDCookie class
     * and starts refresh
     *
     */
    static void fetchCookieData(@NonNull BCookieProvider bCookieProvider, YSNSnoopyGetCookieCallBack ysnSnoopyGetCookieCallBack)
    {
        if (bCookieProvider == null) {
            throw new IllegalStateException("BCookieProvider cannot be null. Cannot start Snoopy sdk");
        }
        mBCookieProvider = bCookieProvider;
        // Installs the cached data first so getters return something while refresh is running.
        setCookieData(mBCookieProvider.getCachedCookieData());
        mBCookieProvider.refresh(new BCookieProvider.CompletionCallback() {
            @Override
            public final void onCompleted(final int error, final BCookieProvider sender) {
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String bCookie = null;
                        // On a refresh error the stored data is kept and the callback gets a null
                        // cookie with the mapped error.
                        if (error == 0) {
                            setCookieData(sender.getCookieData());
                            bCookie = YIDCookie.getBCookieValue();
                        }
                        if (ysnSnoopyGetCookieCallBack != null) {
                            ysnSnoopyGetCookieCallBack.onCompleted(bCookie,
                                    YIDCookie.mapYI13NErrorToYSNSnoopyError(error));
                        }
                    }
                };
                // The callback runs on a pool thread, not the caller's or the provider's thread.
                ThreadPoolExecutorSingleton.getInstance().execute(runnable);
            }
        });
    }

    /**
     * Retrieves the BCookie from the Cookie Data value
     *
     * @return - String value of BCookie, null if cookie data is not fetched
     */
    @Nullable
    private static String getBCookieValue()
    {
        return (mCookieData != null && mCookieData.bCookie != null) ? mCookieData.bCookie.getValue() : null;
    }

    /**
     * Gets error code, either none (0) or 4 when cookie data is missing
     * @return integer error code
     */
    private static int getErrorCode()
    {
        return (mCookieData != null) ? ERROR_CODE_NONE : 4;
    }

    /**
     * Sets cookie data for static field
     *
     * @param cookieData
     */
    private synchronized static void setCookieData(CookieData cookieData)
    {
        mCookieData = cookieData;
    }

    /**
     * Retrieves the AO Cookie from the Cookie Data value
     *
     * @return - String value of aoCookie, null if cookie data is not fetched
     */
    @Nullable
    private static String getAOCookieValue()
    {
        return (mCookieData != null && mCookieData.aoCookie != null) ? mCookieData.aoCookie.getValue() : null;
    }


    @Nullable
    synchronized static CookieData getCookieData() {
        return mCookieData;
    }
}
