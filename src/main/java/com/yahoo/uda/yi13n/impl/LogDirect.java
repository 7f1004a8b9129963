/*
 * Sends single analytics events straight to a beacon endpoint as HTTPS GET requests instead of
 * through the buffered pipeline. Every public entry point hands its work to runAsync, and the
 * queued task calls doLogDirectEvent. That method drops unsampled events and builds a URL from
 * space ids, timestamps, batch and page parameters, and cookie-, device-, app- and
 * reachability-derived values. It then sends the URL through startTransfer, which makes up to
 * three attempts. When the network is reported unreachable or every attempt fails, non-internal
 * events are rerouted through fallbackLogEvent to the default logger. forceRefresh runs init,
 * which sets the user agent, host and sampling value used by later sends.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;
import android.net.Uri;

import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.BCookieProvider;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.YI13NFactory;
import com.yahoo.uda.yi13n.internal.AppData;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DeviceData;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import com.yahoo.data.bcookieprovider.CookieData;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class LogDirect extends Actor implements BCookieProvider.OnCookieChangeObserver {

    public static final String TAG = "LogDirect";
    /**
     * Passed to startTransfer as its countdown, so one event makes at most three HTTP requests
     * before falling back.
     */
    public static final int NUM_OF_RETRIES = 3;

    /**
     * Space id used for the library's own diagnostic events; the app's id then travels separately
     * as _appsid.
     */
    public final long SPACE_ID_LOGINTERNAL = 1197767039L;

    public ReachabilityDataProvider mReachabilityDataProvider;
    public BCookieProvider mBCookieProvider;
    public AppDataProvider mAppDataProvider;
    public DeviceDataProvider mDeviceDataProvider;
    public VNodeDataProvider mVNodeDataProvider;
    public CookieData mCookieData;
    public Properties mConfig;
    public long mAppSpaceId;
    public Context mContext;
    /**
     * Sent as _gsqno and incremented only after an event passes sampling and reachability, so
     * dropped or unreachable events do not consume a number.
     */
    public long mSequenceNo = 1;
    public String mUserAgent;
    public String mGeoHost;
    public boolean mInitialized = false;
    /**
     * Compared against each event's samplingPercentage; it stays 0 until init runs, so before that
     * every event with a positive percentage passes sampling.
     */
    public int mSamplingValue = 0;
    public Map<String, String> mCookies = new HashMap<String, String>();

    /**
     * The providers and config are stored inside a queued task rather than directly, so they are
     * set by the time later queued tasks read them.
     */
    public LogDirect(
            QueueBase queueBase,
            final ReachabilityDataProvider reachabilityDataProvider,
            final BCookieProvider bCookieProvider,
            final AppDataProvider appDataProvider,
            final DeviceDataProvider deviceDataProvider,
            final VNodeDataProvider vnodeDataProvider,
            final Properties config,
            final Context context) {
        super(TAG, queueBase);

        runAsync(new Runnable() {
            @Override
            public void run() {
                mReachabilityDataProvider = reachabilityDataProvider;
                mBCookieProvider = bCookieProvider;
                mAppDataProvider = appDataProvider;
                mDeviceDataProvider = deviceDataProvider;
                mVNodeDataProvider = vnodeDataProvider;
                mConfig = config;
                mContext = context;
                // The config must hold a numeric "appspid"; Long.parseLong throws on a missing or
                // non-numeric value.
                mAppSpaceId = Long.parseLong(mConfig.getProperty("appspid"));
            }
        });

    }

    /**
     * Runs init on the queue and reports 0 to the callback afterwards, even when init had already
     * run and returned early.
     */
    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                init();
                if (callback != null) {
                    callback.onCompleted(0);
                }
            }
        });
    }

    /**
     * Passing 0 as the space id makes doLogDirectEvent send the app's own id as "s"; a non-empty
     * hostName replaces the default host.
     */
    public void logDirectEvent(final String eventName, final PageParams pageParams,
                               final JSONObject batchParams, final int samplingPercentage,
                               final int timeStamp, final int timeStamp_ms, final String hostName) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                doLogDirectEvent(0L, mAppSpaceId, eventName, pageParams, batchParams,
                        timeStamp, timeStamp_ms, samplingPercentage, hostName, false);
            }
        });
    }

    /**
     * Same as the overload above, but always sends to the configured host by passing a null
     * hostName.
     */
    public void logDirectEvent(final String eventName, final PageParams pageParams,
                               final JSONObject batchParams, final int samplingPercentage,
                               final int timeStamp, final int timeStamp_ms) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                doLogDirectEvent(0L, mAppSpaceId, eventName, pageParams, batchParams,
                        timeStamp, timeStamp_ms, samplingPercentage, null, false);
            }
        });
    }

    /**
     * The caller's pageParams object itself receives _err_rs, so it must be non-null whenever
     * errorReason is non-empty.
     */
    public void logInternal(final String errorReason,
                            final PageParams pageParams, final JSONObject batchParams,
                            final int samplingPercentage,
                            final int timeStamp, final int timeStamp_ms) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                if (!Utils.isEmpty(errorReason)) {
                    pageParams.addPair("_err_rs", errorReason);
                }

                // Sent under the diagnostic space id with the fixed event name and isInternal
                // true, so a failure is never rerouted through the fallback logger.
                doLogDirectEvent(SPACE_ID_LOGINTERNAL, mAppSpaceId, "YI13NException", pageParams, batchParams,
                        timeStamp, timeStamp_ms, samplingPercentage, null, true);
            }
        });
    }

    /**
     * Like logInternal but with a caller-chosen event name and no error reason added.
     */
    public void logInternalEvent(final String eventName, final PageParams pageParams,
                                 final JSONObject batchParams,
                                 final int samplingPercentage,
                                 final int timeStamp, final int timeStamp_ms) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                doLogDirectEvent(SPACE_ID_LOGINTERNAL, mAppSpaceId, eventName, pageParams, batchParams,
                        timeStamp, timeStamp_ms, samplingPercentage, null, true);
            }
        });
    }

    @Override
    public void onCookieChanged(final BCookieProvider bCookieProvider,
                                final CookieData bCookieData) {

        runAsync(new Runnable() {
            @Override
            public void run() {

                // A null notification is ignored, keeping the previously held cookie data.
                if (bCookieData != null) {
                    mCookieData = bCookieData;
                }

            }
        });
    }

    /**
     * Runs once.
     */
    private void init() {
        if (mInitialized) {
            return;
        }

        setUserAgent();
        setGeoHost();
        // Sampling value is fetched once here; later changes at the provider are not picked up
        // because mInitialized blocks a second run.
        mSamplingValue = mVNodeDataProvider.getSamplingValue();
        Logger.d(TAG, "SamplingValue has been set to " + mSamplingValue);

        mInitialized = true;
    }

    private void setUserAgent() {
        mUserAgent = Utils.getUserAgent(mConfig, mContext);
    }

    /**
     * A non-empty "__overridable_geo_server" config value replaces the built-in default host for
     * every send without an explicit hostName.
     */
    private void setGeoHost() {
        String overrideServer = mConfig.getProperty("__overridable_geo_server");
        if (Utils.isEmpty(overrideServer)) {
            mGeoHost = "geo.yahoo.com";
        } else {
            mGeoHost = overrideServer;
        }
    }

    /**
     * Builds a fresh parameter set that marks the event as a fallback, adds the caller's page
     * parameters to it, and hands it to the default logger.
     */
    private void fallbackLogEvent(long spaceId, long appSpaceId, final String event,
                                  final PageParams pageParams, int timeStamp, int samplingPercentage,
                                  String hostName, boolean isInternal) {

        // Internal events are dropped here, so diagnostics about failed sending cannot themselves
        // loop back into the logger.
        if (isInternal) {
            return;
        }

        PageParams params = new PageParams();

        if (!Utils.isEmpty(hostName)) {
            params.addPair("logDirectHostName", hostName);
        }
        // The same space-id rule as the direct URL: 0 means use the app id, otherwise the override
        // id is used and the app id goes along as _appsid.
        if (spaceId == 0L) {
            spaceId = appSpaceId;
        } else {
            // spaceId was overridden: keep the app space id as a separate parameter
            params.addPair("_appsid", new Long(appSpaceId));
        }

        params.addPair("_err_rs", "LogDirect network unreachable");
        params.addPair("_fallback", 1);

        Utils.addToPageParams(params, pageParams);

        Logger.d(TAG, "LogDirect fails due to network reason. Fallback to use normal logEvent");

        // A failure in the default logger is only logged, so fallback never throws back into the
        // queued task.
        try {
            YI13NFactory.getDefault().logEvent(spaceId, event, params);
        } catch (Exception e) {
            Logger.e(TAG, "Fallback log event failed");
        }
    }

    /**
     * batchParams must be non-null because its keys are iterated without a check; pageParams may
     * be null.
     */
    private void doLogDirectEvent(long spaceId, long appSpaceId, final String event,
                                  final PageParams pageParams, final JSONObject batchParams,
                                  int timeStamp, int timeStamp_ms, int samplingPercentage, String hostName, boolean isInternal) {

        // An event is sent only when the device's sampling value is below the percentage: with a
        // value of 30, a percentage of 50 sends and a percentage of 30 drops.
        if (mSamplingValue >= samplingPercentage) {
            Logger.d(TAG, "Not sampled! Event will not be sent!");
            return;
        }

        // Reachability is checked before any URL work, so an unreachable network goes straight to
        // fallback without consuming a sequence number.
        ReachabilityData reachabilityData = (ReachabilityData) mReachabilityDataProvider.getData();
        if (!reachabilityData.mIsNetworkReachable) {
            fallbackLogEvent(spaceId, appSpaceId, event, pageParams, timeStamp, samplingPercentage, hostName, isInternal);
            return;
        }

        Uri.Builder builder = new Uri.Builder();

        if (!Utils.isEmpty(hostName)) {
            builder.scheme("https")
                    .encodedAuthority(hostName)
                    .appendPath("p");
        } else {
            builder.scheme("https")
                    .encodedAuthority(mGeoHost)
                    .appendPath("p");
        }

        // Example: logInternal yields s=1197767039 and _appsid set to the app id, while
        // logDirectEvent yields just s set to the app id.
        if (spaceId == 0L) {
            builder.appendQueryParameter("s", Long.toString(appSpaceId));
        } else {
            builder.appendQueryParameter("s", Long.toString(spaceId));
            builder.appendQueryParameter("_appsid", Long.toString(appSpaceId));
        }

        builder.appendQueryParameter("t", Integer.toString(timeStamp));
        // The seconds timestamp is sent twice, as "t" and "_ts", with milliseconds in "_ms".
        builder.appendQueryParameter("_ts", Integer.toString(timeStamp));
        builder.appendQueryParameter("_ms", Integer.toString(timeStamp_ms));

        Iterator<String> paramKeys = batchParams.keys();
        while (paramKeys.hasNext()) {
            String origKey = paramKeys.next();
            // Batch parameters may not supply outcm, because that key is reserved for the copy of
            // a page-level _E below.
            if (origKey != null && origKey.equals("outcm")) {
                Logger.e(TAG, "YI13N ERROR: Invalid page parameter key: outcm. User should never use the key outcm");
                continue;
            }
            String origValue = batchParams.optString(origKey);

            // Pairs whose key or value fails the ULT checks are skipped silently rather than
            // failing the whole event.
            if (!Utils.isValidULTKey(origKey) || !Utils.isValidULTValue(origValue)) {
                continue;
            }

            builder.appendQueryParameter(origKey, origValue);
        }

        if (pageParams != null) {
            JSONObject json = pageParams.toJSONObject();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = json.optString(key);

                if (!Utils.isValidULTKey(key) || !Utils.isValidULTValue(value)) {
                    continue;
                }

                // A page parameter named _E is also sent as outcm, because the library appends its
                // own _E holding the event name further down.
                if ("_E".equals(key)) {
                    // user has used _E as one of its page parameters
                    builder.appendQueryParameter("outcm", value);
                }
                builder.appendQueryParameter(key, value);
            }
        }

        // If no change notification has arrived yet, the cookie data is fetched from the provider
        // once and then kept.
        if (mCookieData == null) {
            mCookieData = mBCookieProvider.getCookieData();
        }

        PageParams params = new PageParams();

        Utils.addToPageParams(params, Utils.createTransferParams(mCookieData, -1L));
        Utils.addToPageParams(params, (ReachabilityData) mReachabilityDataProvider.getData(), (DeviceData) mDeviceDataProvider.getData(),
                (AppData) mAppDataProvider.getData(), mConfig, -1L);
        // Each built URL gets the current number, starting at 1, before the counter advances.
        params.addPair("_gsqno", mSequenceNo);
        mSequenceNo++;

        if (!Utils.isEmpty(event)) {
            params.addPair("_E", event);
        }

        // The library-generated parameters are validated, but unlike the caller's ones they are
        // appended without the ULT key and value checks.
        params.validate();

        JSONObject cookieParams = params.toJSONObject();
        Iterator<String> paramsKeys = cookieParams.keys();
        while (paramsKeys.hasNext()) {
            String origKey = paramsKeys.next();
            String origValue = cookieParams.optString(origKey);
            builder.appendQueryParameter(origKey, origValue);
        }

        Logger.d(TAG, "URL Preparation done for logDirect");

        CookieStore cookieStore = mCookieData.cookieStore;
        boolean hasYcookie = false;
        boolean hasTcookie = false;
        // Cookie names are matched case-insensitively, so "y" and "Y" both count.
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equalsIgnoreCase("Y")) {
                hasYcookie = true;
            }
            if (cookie.getName().equalsIgnoreCase("T")) {
                hasTcookie = true;
            }
        }

        // The X-YT header encodes which cookies exist: Y only gives "1", T only gives "2", both
        // give "3", neither gives "0".
        String xYTDeviceTypeHeader = "0";
        if (hasYcookie && !hasTcookie)
            xYTDeviceTypeHeader = "1";
        else if (!hasYcookie && hasTcookie)
            xYTDeviceTypeHeader = "2";
        else if (hasYcookie && hasTcookie)
            xYTDeviceTypeHeader = "3";

        String xYDIHeader = mCookieData.deviceId;
        // The cookie header is generated against the final URL so the cookie store can match
        // cookies to its host and path.
        String cookiesHeaderString = BCookieProviderFactory.generateCookieHeader(cookieStore, Uri.parse(builder.build().toString()));
        Logger.d(TAG, "Cookies Preparation done for logDirect");

        String url = builder.build().toString();
        Logger.d(TAG, "LogDirect URL : " + url);

        // Anything other than a 200 after all retries, including 0 from exhausted attempts, sends
        // the event through fallback.
        if (startTransfer(url, cookiesHeaderString, xYDIHeader, xYTDeviceTypeHeader, NUM_OF_RETRIES) != 200) {
            // Fall back to the normal logEvent path
            fallbackLogEvent(spaceId, appSpaceId, event, pageParams, timeStamp, samplingPercentage, hostName, isInternal);
        }
    }

    // Returns 200 on success, 0 once all retries have failed
    private int startTransfer(String url, String cookiesHeader, String xYDIHeader, String xYTDeviceTypeHeader, int numberOfRetries) {
        // The count is decremented on each recursive call, so a start of 3 gives attempts at 3, 2
        // and 1 before 0 ends the recursion.
        if (numberOfRetries == 0) {
            return 0;
        }

        Logger.d(TAG, "Try " + numberOfRetries + " times to send data to geo");

        int statusCode = 0;
        String responseString = "";

        HttpsURLConnection urlConnection = null;
        Scanner s = null;
        try {
            URL urlObj = new URL(url);

            urlConnection = (HttpsURLConnection) urlObj.openConnection();
            urlConnection.setDoInput(true);
            // Only the read timeout is set; the connect timeout keeps the platform default.
            urlConnection.setReadTimeout(10000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            urlConnection.setRequestProperty("User-Agent", mUserAgent);
            urlConnection.setRequestProperty("X-GUC", "1");
            urlConnection.setRequestProperty("X-YT", xYTDeviceTypeHeader);
            if (!Utils.isEmpty(xYDIHeader)) {
                urlConnection.setRequestProperty("X-YDI", xYDIHeader);
                Logger.d(TAG, "X_YDI is set to " + xYDIHeader);
            }
            if (!Utils.isEmpty(cookiesHeader)) {
                urlConnection.setRequestProperty("Cookie", cookiesHeader);
                Logger.d(TAG, "Cookie header is set");
            }

            urlConnection.connect();
            statusCode = urlConnection.getResponseCode();

            StringBuilder sb = new StringBuilder();

            // The response is read with the system's default encoding.
            if (statusCode == 200) {

                s = new Scanner(urlConnection.getInputStream());
                while (s.hasNextLine()) {
                    sb.append(s.nextLine());
                }

            } else {

                // Non-200 bodies come from the error stream; the text is only used in the debug
                // log below.
                s = new Scanner(urlConnection.getErrorStream());
                while (s.hasNextLine()) {
                    sb.append(s.nextLine());
                }

            }

            responseString = sb.toString();

        } catch (Exception e) {
            Logger.e(TAG, "Error happened when uploading to GEO", e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (s != null) {
                s.close();
            }
        }

        Logger.d(TAG, "Status code : " + statusCode + " Response : " + responseString);
        if (statusCode == 200) {
            return statusCode;
        }

        // Retries immediately with no delay between attempts, reusing the same URL and headers.
        return startTransfer(url, cookiesHeader, xYDIHeader, xYTDeviceTypeHeader, --numberOfRetries);
    }
}
