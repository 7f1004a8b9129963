package com.yahoo.uda.yi13n.impl;

import android.os.Build;
import android.webkit.CookieManager;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NCookieData;
import com.yahoo.uda.yi13n.internal.Utils;

import app.time.TimeConstants;
import com.yahoo.data.bcookieprovider.CookieData;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the WebView cookie jar in step with the current identity; state changes run on the actor
 * queue, while work needing app info waits on a deferred queue.
 */
public class I13NJSBridge extends Actor implements BCookieProvider.OnCookieChangeObserver {
/*------------------------------------------Constants---------------------------------------------*/
    public final static String NAME = "I13NJS";

    public static final String OPERATING_SYSTEM = "A";
    public static final int WV_COOKIE_VERSION = 1;
    public static final String TAG = "I13NJSBridge";
/*--------------------------------------Class Variables----------------------------------------------*/
    public static long sAppSpaceId           = 0L;
    public static String sAppVersion = "";
    public static String sBundleID   = "";

/*---------------------------------------Member Properties------------------------------------------*/
    public CookieManager                               mWebkitCookieManager;
    public List<YI13N.OnCookieChangeObserver>          mCookieChangeObservers;
    public BCookieProvider                             mBCookieProvider;
    /**
     * Latest identity reported by the cookie provider; null until the first non-null change
     * arrives.
     */
    public CookieData                                  mCachedCookieData = null;
    /**
     * Identity last written to the WebView; null means no WV cookie has been attached yet.
     */
    public CookieData                                  mPreviousAttachedCookieData = null;
    public boolean                                     mIsDeferredQueuePaused;
    public DeferredQueue                               mDeferredQueue;
    // A HashMap to store the WVCookie String value and the token associated to it(all the user information the WV cookie is created from)
    public HashMap<Identifiers, String> mWvStorage;


/*---------------------------------------Constructors------------------------------------------- */

    public I13NJSBridge(QueueBase runQueue, String name, BCookieProvider bCookieProvider) {
        super(name, runQueue);
        try {
            mWebkitCookieManager = CookieManager.getInstance();
        } catch (Exception e) {
            Logger.d(TAG, "Failed to get an instance of CookieManager");
        }
        mCookieChangeObservers = new ArrayList<>();
        mBCookieProvider = bCookieProvider;
        // Starts paused and is resumed only once mWvStorage holds a value, so deferred work never
        // sees an empty WV cookie.
        mDeferredQueue = createDeferredQueue("Deferred queue for I13NJS Bridge actor created");
        mIsDeferredQueuePaused = true;
        mWvStorage = new HashMap<>();
    }
/*--------------------------------------- Public Methods ------------------------------------------*/
    public void setAppInfo(final String bundleID, final String appVersion, final long appSpaceId) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(bundleID))
                    sBundleID = bundleID;
                if (!Utils.isEmpty(appVersion))
                    sAppVersion = appVersion;
                sAppSpaceId = appSpaceId;

                // The first attach needs both app info and a cached identity; whichever of
                // setAppInfo or onCookieChanged arrives second performs it.
                if (mCachedCookieData != null && mPreviousAttachedCookieData == null) {
                    String wvCookieValue = constructWVCookie(mCachedCookieData);
                    attachCookies(mCachedCookieData, wvCookieValue);
                    mWvStorage.put(new Identifiers(mCachedCookieData), wvCookieValue);
                    mPreviousAttachedCookieData = mCachedCookieData;
                }
                resumeDeferredQueue();
            }
        });
    }

    // This method adds a cookie observer to I13NJSBridge
    public void addCookieChangeObserver(final YI13N.OnCookieChangeObserver observer ){
        runSync(new Runnable() {
            @Override
            public void run() {
                mCookieChangeObservers.add(observer);
                // A new observer is sent the current cookie data right away instead of waiting for
                // the next change.
                cookieDataDidChange(observer);
            }
        });
    }

    // This method removes a cookie observer from the array
    public void removeCookieChangeObserver(final YI13N.OnCookieChangeObserver observer ){
        runSync(new Runnable() {
            @Override
            public void run()  {
                mCookieChangeObservers.remove(observer);
            }
        });
    }

    // The implementation of the protocol method defined in the extended interface class
    @Override
    public void onCookieChanged(BCookieProvider bCookieProvider, final CookieData identity) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                // A null identity keeps the previous cached one but still triggers the resume and
                // notification below.
                if(identity != null) {
                    mCachedCookieData = identity;
                }
                // No attach until setAppInfo has supplied a bundle id, since the WV cookie embeds
                // it.
                if (!sBundleID.isEmpty()) {
                    if(mPreviousAttachedCookieData == null && mCachedCookieData != null) {
                        String wvCookieValue = constructWVCookie(mCachedCookieData);
                        attachCookies(mCachedCookieData, wvCookieValue);
                        mWvStorage.put(new Identifiers(mCachedCookieData), wvCookieValue);
                        mPreviousAttachedCookieData = mCachedCookieData;
                    }
                }
                resumeDeferredQueue();
                cookieDataDidChange(null);
            }
        });
    }

    public YI13NCookieData getCookieData() {
        final YI13NCookieData[] resultWrapper = new YI13NCookieData[1];
        // Blocks until the deferred queue is resumed, so the caller gets a populated WV value.
        mDeferredQueue.runSync(new Runnable() {
            @Override
            public void run() {
                String wvCookieValue = "";
                // mWvStorage holds at most one entry after any update, so this picks that single
                // value.
                for (String wvCookie : mWvStorage.values()) {
                    wvCookieValue = wvCookie;
                }
                HttpCookie wvCookie = Utils.generateHTTPCookieObject ("WV", wvCookieValue, ".yahoo.com", TimeConstants.ONE_YEAR_SECONDS);
                resultWrapper[0] = new YI13NCookieData(mCachedCookieData, wvCookie);
            }
        });
        return resultWrapper[0];
    }

/**
 * trackWebView
 * It syncs the current Identity with WebView and sends a local callback when the sync is successful or failed
 */
    public void trackWebView(final YI13N.CompletionCallback callback) {
        // Without a cookie manager nothing can be synced, so the callback gets -1 immediately.
        if (mWebkitCookieManager != null) {
            mDeferredQueue.runAsync(new Runnable() {
                @Override
                public void run() {
                    CookieData currentIdentity = mBCookieProvider.getCookieData();
                    // attach the cookie only if the previous token is different from the current one or if the WVS signal cookie is missing
                    if (!isWVSCookieSet() || mPreviousAttachedCookieData.hashCode() != currentIdentity.hashCode()) {
                        Identifiers currIdentifiers = new Identifiers(currentIdentity);
                        String wvCookieValue = "";
                        // The loop leaves the value from the last key; with one stored entry that
                        // is a reuse when the identifiers match and a new cookie otherwise.
                        for (Identifiers oldIdentifier : mWvStorage.keySet()) {
                            if (oldIdentifier.equals(currIdentifiers)) {
                                wvCookieValue = mWvStorage.get(oldIdentifier); // Get the cookie value of already constructed WV cookie
                            } else {
                                wvCookieValue = constructWVCookie(currentIdentity); // Construct the new Cookie value
                            }
                        }
                        // Reset to a single entry, keeping getCookieData and cookieDataDidChange
                        // unambiguous.
                        mWvStorage.clear(); // This will make sure that only one entry is present
                        mWvStorage.put(currIdentifiers, wvCookieValue); // Add the WV Cookies
                        attachCookies(currentIdentity, wvCookieValue);
                        mPreviousAttachedCookieData = currentIdentity;
                    }
                    if (callback != null) {
                        callback.onCompleted(0);
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onCompleted(-1);
            }
        }
    }

/*--------------------------------------- Private Methods ------------------------------------------*/
    private String getUrlFromDomain(String domain, boolean secure) {
        String prefix = (secure ? "https://" : "http://");
        return prefix + domain;
    }

    /**
     * constructWVCookie
     * return the WV cookie value that is generated from i13n lib
     * @param identity the user Identity
     * @return the WV Cookie Value String in its correct format
     */
    private String constructWVCookie(CookieData identity) {
        Identifiers currIdentifiers = new Identifiers(identity);
        String currDeviceID = currIdentifiers.deviceId;
        int currDeviceIDType = currIdentifiers.deviceIdType;
        boolean currLimitAdTracking = currIdentifiers.limitAdTrackingStatus;

        // Format is version:seconds:spaceId:A:bundle:appVersion:deviceId:type:lat, e.g.
        // "1:1700000000:954:A:com.x:2.1:abcd:4:0"; a missing type leaves an empty field.
        StringBuilder builder = new StringBuilder(WV_COOKIE_VERSION + ":");
        // building the cookie String
        builder.append(System.currentTimeMillis()/1000).append(":").append(sAppSpaceId);
        builder.append(":").append(OPERATING_SYSTEM).append(":").append(sBundleID).append(":");
        builder.append(sAppVersion).append(":").append(currDeviceID).append(":");
        builder.append(((currDeviceIDType != -1) ? currDeviceIDType : "")).append(":");
        builder.append(currLimitAdTracking ? "1" : "0");

        return builder.toString();
    }

    /**
     * Call the local callback method with the local cookie object created from the WV cookie value
     */
    private void cookieDataDidChange(final YI13N.OnCookieChangeObserver observer) {//give WV cookie
        final YI13NImpl finalThis = YI13NImpl.getInstance();
        mDeferredQueue.runAsync(new Runnable() {
            @Override
            public void run() {
                String wvCookieValue = "";

                Identifiers currIdentifiers = new Identifiers(mCachedCookieData);
                // Reuses the stored value when identifiers match so the embedded timestamp stays
                // stable; otherwise rebuilds with the current time.
                for (Identifiers oldIdentifiers : mWvStorage.keySet()) {
                    if(oldIdentifiers.equals(currIdentifiers)){
                        wvCookieValue = mWvStorage.get(oldIdentifiers); // return the cookie value of the already created WV cookie
                    }
                    else{
                        wvCookieValue = constructWVCookie(mCachedCookieData);
                    }
                }
                mWvStorage.clear(); // This will make sure that only one entry is present
                mWvStorage.put(currIdentifiers, wvCookieValue);
                HttpCookie wvCookie = Utils.generateHTTPCookieObject ("WV", wvCookieValue, ".yahoo.com", TimeConstants.ONE_YEAR_SECONDS);
                YI13NCookieData cookieData = new YI13NCookieData(mCachedCookieData, wvCookie) ;
                // A null observer means broadcast to all registered observers; a specific one is
                // notified alone.
                if(observer == null) {
                    for (YI13N.OnCookieChangeObserver ob : mCookieChangeObservers) {
                        Logger.d(TAG, "Going through the observers to send out notifications for i13n CookieData");
                        ob.onCookieChanged(finalThis, cookieData);
                    }
                } else {
                    observer.onCookieChanged(finalThis, cookieData);
                }
            }
        });
    }

    /**
     * Attach the WV cookie and the cookies of the CookieData object to the WebView CookieJar. CookieData object contains the cookieStore variable which
     * stores Cookie information.
     */
    private void attachCookies(CookieData identity, String wvCookieValue){
        if (mWebkitCookieManager == null)
            return;

        // for B cookie source 7, re-set the B cookie with a short Max-Age
        if(identity.bCookieSource == 7){
            String bCookieValue = parseBCookieValue(mWebkitCookieManager.getCookie(getUrlFromDomain(".yahoo.com", true)));
            if (!Utils.isEmpty(bCookieValue)) {
                String temporaryValue = "B=" + bCookieValue + "; Domain=.yahoo.com; Secure; Max-Age=3";
                mWebkitCookieManager.setCookie(getUrlFromDomain(".yahoo.com", true), temporaryValue);
            }
            mWebkitCookieManager.getCookie(".yahoo.com");
        }

        // Set the WV cookie in the cookie jar
        final long ONE_YEAR_IN_MS = 31556952000L; // 365.2425 days
        Date expiryDate = new Date (System.currentTimeMillis() + ONE_YEAR_IN_MS);
        mWebkitCookieManager.setCookie(getUrlFromDomain(".yahoo.com", true), "WV=" + wvCookieValue + "; Secure; HttpOnly; Expires=" + expiryDate);
        // WVS marks the jar as synced; isWVSCookieSet checks it to decide whether to reattach.
        mWebkitCookieManager.setCookie(getUrlFromDomain(".wvsignal.com", false), "WVS=WVSignal");

        // Set cookies from CookieData object to WebView
        List<HttpCookie> listCookies = null;
        CookieStore cookieStore = identity.cookieStore;
        if (cookieStore != null) {
            listCookies = cookieStore.getCookies();
        }
        if (listCookies != null) {
            // On API 24 and above the HttpOnly flag is carried over as well; older levels omit it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                for (Iterator<HttpCookie> it = listCookies.iterator(); it.hasNext(); ) {
                    HttpCookie cookie = it.next();
                    String secure = cookie.getSecure()? " Secure;":"";
                    String httpOnly = cookie.isHttpOnly()? " HttpOnly;":"";
                    String domain = cookie.getDomain();
                    String cookieStringValue = cookie.getName() + "=" + cookie.getValue() + "; Domain=" + domain + ";" + secure + httpOnly + (cookie.getMaxAge() != -1 ? " Max-Age=" + cookie.getMaxAge() : "");
                    mWebkitCookieManager.setCookie(getUrlFromDomain(cookie.getDomain(), cookie.getSecure()), cookieStringValue);
                } }
            else {
                for (Iterator<HttpCookie> it = listCookies.iterator(); it.hasNext(); ) {
                    HttpCookie cookie = it.next();
                    String secure = cookie.getSecure()? " Secure;":"";
                    String cookieStringValue = cookie.getName() + "=" + cookie.getValue() + "; Domain=" + cookie.getDomain() + ";" + secure + (cookie.getMaxAge() != -1 ? " Max-Age=" + cookie.getMaxAge() : "");
                    mWebkitCookieManager.setCookie(getUrlFromDomain(cookie.getDomain(), cookie.getSecure()), cookieStringValue);
                }
            }
        }
    }

    private boolean isWVSCookieSet() {
        String wvscookies = null;
        if (mWebkitCookieManager != null) {
            wvscookies = mWebkitCookieManager.getCookie(".wvsignal.com");
        }
        return (wvscookies != null && wvscookies.contains("WVS=WVSignal"));
    }

    private String parseBCookieValue(String bCookieString) {
        String bCookieValue = "";

        if(Utils.isEmpty(bCookieString)) {
            return bCookieValue;
        }

        // Parse for B cookie.
        String[] cookies = bCookieString.split(";");

        for (String cookie : cookies) {
            cookie = cookie.trim();
            if (cookie.startsWith("B=")) {
                // Drops the "B=" prefix, so "B=abc; T=x" gives "abc"; the first B cookie wins.
                return cookie.substring(2);
            }
        }
        return bCookieValue;
    }

    private void resumeDeferredQueue() {
        // Resumes only once, and only after a WV value exists.
        if (mIsDeferredQueuePaused && !mWvStorage.isEmpty()){
            Logger.d(TAG ,"I13NJS Bridge Deferred queue has been resumed");
            mIsDeferredQueuePaused = false;
            mDeferredQueue.resume();
        }
    }

    /**
     * Class the will be used with the CookieData attributes to determine if a WV cookie need to be regenerated for the user
     * A new WV cookie value only when -> DeviceID changes, DeviceIDType changes, LimitAdTracking changes
     */
    public class Identifiers {

        public final String deviceId;
        public final int deviceIdType;
        public final boolean limitAdTrackingStatus;

        public Identifiers (CookieData identity) {
            // A null identity gives an empty id, type -1 and no limit ad tracking, the same as an
            // identity with no ids.
            if(identity == null) {
                deviceId = "";
                deviceIdType = -1;
                limitAdTrackingStatus = false;
            } else {
                //compute correct deviceID and deviceIDType
                if(!Utils.isEmpty(identity.advertiserId) && !"00000000-0000-0000-0000-000000000000".equals(identity.advertiserId)) {
                    //gaid takes priority while creating WV cookie except in the case when gaid is "00000000-0000-0000-0000-000000000000"
                    deviceId = identity.advertiserId;
                    deviceIdType = 4; // advertiser id
                } else if (!Utils.isEmpty(identity.amazonAdvertiserId) && !"00000000-0000-0000-0000-000000000000".equals(identity.amazonAdvertiserId)) {
                    deviceId = identity.amazonAdvertiserId;
                    deviceIdType = 6; // amazon advertiser id
                } else if(!Utils.isEmpty(identity.androidId)) {
                    deviceId = identity.androidId;
                    deviceIdType = 2; // android id
                } else if(!Utils.isEmpty(identity.deviceId)) {
                    deviceId = identity.deviceId;
                    deviceIdType = 3; // device id
                } else {
                    deviceId = "";
                    deviceIdType = -1;
                }

                //calculate correct limitAdTracking status
                limitAdTrackingStatus = (identity.limitAdTracking == null) ? false : identity.limitAdTracking;

            }
        }

        /**
         * hashCode is not overridden, so HashMap lookups by key do not use this equality; the code
         * compares keys by iterating instead.
         */
        @Override
        public boolean equals(Object object) {
            boolean goodReturn = false;
            if (object == this) {
                return true;
            }
            if (!(object instanceof Identifiers)) {
                return false;
            }
            Identifiers temp = (Identifiers) object;
            if (this.deviceId.equals(temp.deviceId) && this.deviceIdType == temp.deviceIdType && this.limitAdTrackingStatus == temp.limitAdTrackingStatus) {
                goodReturn = true;
            }
            return goodReturn;
        }
    }
}
