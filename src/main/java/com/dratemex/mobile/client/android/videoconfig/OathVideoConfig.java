/*
 * Collects the device, locale, environment, cookie and ad settings that video requests read,
 * keeping them in mutable fields. The constructor stores the context and environment, fills in
 * defaults and the region, then starts an asynchronous cookie refresh. That refresh's callback
 * runs on a shared thread pool and fills the cookie list, the ad opt-out flag, the application
 * space id and the effective device id, then rebuilds the cookie header. Until it succeeds,
 * getEffectiveDeviceId and getCookieHeader return empty strings and getApplicationSpaceId returns
 * null.
 */
package com.dratemex.mobile.client.android.videoconfig;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.OathAnalytics;
import com.dratemex.mobile.client.android.videoconfig.util.LocaleUtil;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.net.HttpCookie;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

public class OathVideoConfig {

    public static final String COOKIE_DELIM = ";";
    /**
     * Negative, so setAppParameters never stores it as the ad id; passing it only switches off
     * preroll fetching.
     */
    public static final int NO_AD_YVAPID = -456;
    @VisibleForTesting
    static final String DEFAULT_DEV_TYPE = "smartphone-app";
    /**
     * Only the value 1 makes isProduction return true.
     */
    private final int mEnv;
    private final Context mContext;
    private final String deviceManufacturer = Build.MANUFACTURER;
    private final String mDeviceClass = Build.MODEL;
    private String mRegion;
    private String mEffectiveDeviceId;
    private String mApplicationSpaceId;
    private String mSite;
    private int mYvapAdId;
    private String mDevType;
    private String mCookieHeader;
    /**
     * Filled from the pool thread and iterated in setCookieHeader; the copy-on-write list lets
     * iteration run over a snapshot while another thread appends. Each successful refresh adds two
     * entries, and only getEffectiveDeviceId clears it.
     */
    private CopyOnWriteArrayList<HttpCookie> mCookies;
    private boolean mIsAdsOptOut;
    private boolean shouldFetchPrerollAds = true;

    public OathVideoConfig(Context context, int env) {
        mCookies = new CopyOnWriteArrayList<>();
        this.mContext = context;
        this.mEnv = env;
        this.mDevType = DEFAULT_DEV_TYPE;
        // fetchRegion reads mContext, so the context has to be stored first.
        this.mRegion = fetchRegion();

        // Empty rather than null, so getEffectiveDeviceId sees TextUtils.isEmpty and starts a
        // refetch, and getCookieHeader returns an empty header before the first refresh.
        this.mEffectiveDeviceId = "";
        this.mCookieHeader = "";

        // Runs last, after mCookies exists, because the callback appends to that list.
        getBCookieData();
    }

    private void getBCookieData() {
        final Properties params = new Properties();

        params.put("ConfigOptionTargetingOptOut", Boolean.FALSE);

        final BCookieProvider bcp = BCookieProviderFactory.getConfiguredDefault(mContext, params);
        final BCookieProvider.CompletionCallback listener = new BCookieProvider.CompletionCallback() {
            @Override
            public void onCompleted(final int error, final BCookieProvider sender) {

                ThreadPoolExecutorSingleton.getInstance()
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // A nonzero error skips every update, leaving the previous
                                // cookies, ids and header in place.
                                if (error == 0) {

                                    CookieData cd = sender.getCookieData();
                                    // Appended in this order, so the header lists bCookie before
                                    // aoCookie.
                                    mCookies.add(cd.bCookie);
                                    mCookies.add(cd.aoCookie);
                                    mIsAdsOptOut = cd.isOptedOut;
                                    mApplicationSpaceId = OathAnalytics.applicationSpaceId();

                                    // The region is fetched again rather than read from mRegion,
                                    // and it is compared case-insensitively with the US country
                                    // code: a region of "us" picks advertiserId, and "GB" picks
                                    // deviceId.
                                    if (Locale.US.getCountry().equalsIgnoreCase(fetchRegion())) {
                                        mEffectiveDeviceId = cd.advertiserId;
                                    } else {
                                        mEffectiveDeviceId = cd.deviceId;
                                    }

                                    // Rebuilds the header from the whole list, so cookies left
                                    // over from earlier refreshes are included.
                                    setCookieHeader(mCookies);

                                }
                            }
                        });
            }

        };
        bcp.refresh(listener);
    }

    public String getApplicationSpaceId() {
        return mApplicationSpaceId;
    }

    /**
     * While the id is empty, each call clears the cookie list, starts another refresh and returns
     * at once; the value it returns stays empty until a refresh callback succeeds.
     */
    public synchronized String getEffectiveDeviceId() {
        if (TextUtils.isEmpty(mEffectiveDeviceId)) {
            mCookies.clear();
            getBCookieData();
        }
        return mEffectiveDeviceId;
    }

    public boolean isAdsOptOut() {
        return mIsAdsOptOut;
    }

    public boolean isProduction() {
        return mEnv == 1;
    }

    public int getEnv() {
        return mEnv;
    }

    public Context getContext() {
        return mContext;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getSite() {
        return mSite;
    }

    public int getYvapAdId() {
        return mYvapAdId;
    }

    public String getDevType() {
        return mDevType;
    }

    public String getDeviceManufacturer() {
        return deviceManufacturer;
    }

    public String getDeviceClass() {
        return mDeviceClass;
    }

    public boolean shouldFetchPrerollAds() {
        return shouldFetchPrerollAds;
    }

    public void shouldFetchPrerollAds(boolean shouldFetchPrerollAds) {
        this.shouldFetchPrerollAds = shouldFetchPrerollAds;
    }

    /**
     * App parameters used to create Ad set up. False values won't update.
     *
     * @param site    Will not update if site isEmpty
     * @param yvapAad Will not update AdID unless positive; NO_AD_YVAPID disables preroll ads
     * @param devType Will not update if devType isEmpty
     */
    public void setAppParameters(String site, int yvapAad, String devType) {

        // Each argument applies only when usable. For example, ("", -456, null) keeps site, ad id
        // and device type but turns off preroll fetching, and ("s", 0, "tv") keeps the old ad id.
        // Once turned off here, preroll stays off until shouldFetchPrerollAds(true) is called.
        if (!TextUtils.isEmpty(site)) {
            this.mSite = site;
        }
        if (yvapAad > 0) {
            this.mYvapAdId = yvapAad;
        }
        if (!TextUtils.isEmpty(devType)) {
            this.mDevType = devType;
        }

        if (yvapAad == NO_AD_YVAPID) {
            shouldFetchPrerollAds = false;
        }
    }

    synchronized void setCookieHeader(final List<HttpCookie> cookies) {

        // The wrapper's lock is held while iterating, as synchronizedList requires.
        final List<HttpCookie> finalCookies = Collections.synchronizedList(cookies);

        final StringBuilder preFetchResult = new StringBuilder();

        synchronized (finalCookies) {
            // Each cookie adds name=value followed by COOKIE_DELIM, so cookies a=1 and b=2 give
            // a=1;b=2; with a trailing delimiter, and an empty list gives an empty header.
            for (HttpCookie cookie : finalCookies) {
                preFetchResult.append(cookie.getName());
                preFetchResult.append('=');
                preFetchResult.append(cookie.getValue());
                preFetchResult.append(COOKIE_DELIM);

            }
        }

        // Save final cookie string
        mCookieHeader = preFetchResult.toString();
    }

    /**
     * Synchronized like setCookieHeader, so readers see the header last written on the pool
     * thread.
     */
    synchronized public String getCookieHeader() {
        return mCookieHeader;
    }

    private String fetchRegion() {
        return LocaleUtil.getRegion(mContext);
    }

    private Map<String, Object> createConfigInfoMap() {
        // LinkedHashMap keeps keys in insertion order; the getEffectiveDeviceId call below may
        // start a cookie refresh as a side effect.
        Map<String, Object> configMap = new LinkedHashMap<>();
        configMap.put("Device", Build.MODEL);
        configMap.put("AndroidSDK", Build.VERSION.SDK_INT + "(" + Build.VERSION.RELEASE + ")");
        configMap.put("EffectiveDeviceId", getEffectiveDeviceId());
        configMap.put("DevType", getDevType());
        configMap.put("ApplicationSpaceId", getApplicationSpaceId());
        configMap.put("Site", getSite());
        configMap.put("Env", getEnv());
        configMap.put("isProduction", isProduction());
        configMap.put("Region", getRegion());
        configMap.put("CookieHeader", getCookieHeader());
        return configMap;
    }

    // Provide debug info about this config.
    public Map<String, Object> getDebugInfo() {
        // Builds a new map on each call, so changing it does not touch this config.
        return createConfigInfoMap();
    }
}
