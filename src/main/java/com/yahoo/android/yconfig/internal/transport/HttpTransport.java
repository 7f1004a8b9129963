/*
 * Sends a configuration request as an HTTP POST and returns the response body stream for
 * Transport.run to read. The constructor fixes the endpoint with an sdk query parameter and builds
 * a user-agent string shared by all instances. openStream merges provider cookies with the
 * class-wide cookie store, derives the If-None-Match and X-YT headers from the Y and T cookies,
 * writes the body from the ParameterProvider, and records status, request id, ETag and duration.
 * setCookies feeds the shared store from outside, and close disconnects the connection opened by
 * the last openStream.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.yahoo.android.yconfig.R;
import com.yahoo.android.yconfig.internal.data.IOUtils;
import com.yahoo.android.yconfig.internal.transport.cookie.CookieJar;
import com.yahoo.android.yconfig.internal.utils.Utils;
import com.yahoo.data.bcookieprovider.BCookieProviderFactory;
import com.yahoo.data.bcookieprovider.CookieData;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * Performs the HTTP POST request and returns the payload (if any) and some extra information.
 * The returned payload could be in any form and it is up to the client to parse it properly.
 */
public class HttpTransport extends com.yahoo.android.yconfig.internal.transport.Transport {
    private static final String ETAG_HEADER = "If-None-Match";
    private static final String XYT_HEADER = "X-YT";
    private static final String COOKIE = "Cookie";

    private String endpoint;

    private HttpURLConnection mConnection;

    /**
     * Shared by every instance and guarded by synchronizing on the store itself, both in
     * setCookies and while openStream merges and reads it.
     */
    private static CookieStore sCookieStore = new CookieManager().getCookieStore();

    private ParameterProvider mParameterProvider;

    private Context mContext;

    /**
     * Static, so each construction overwrites it for all instances; openStream sends whatever
     * value the latest constructor built.
     */
    private static String USER_AGENT;

    HttpTransport(String endpoint, CookieJar cookieJar, ParameterProvider parameterProvider, Context context) {
        mContext = context;

        // With no context the constructor stops here, leaving the endpoint, provider and user
        // agent unset.
        if (mContext == null) {
            return;
        }

        if (endpoint != null) {
            this.endpoint = endpoint;
        }
        mParameterProvider = parameterProvider;

        USER_AGENT = context.getString(R.string.YCONFIG_SDK_NAME) + "/" + context.getString(R.string.YCONFIG_SDK_VERSION)
                + " (Android " + Build.VERSION.RELEASE + "/" + Build.ID + ")";

        // Appends the SDK version as the sdk query parameter using a literal '?'.
        this.endpoint += "?sdk=" + mContext.getString(R.string.YCONFIG_SDK_VERSION);
    }

    /**
     * Copies cookies into the shared store as bare name/value pairs under a null URI, so domain,
     * path and expiry are dropped and mergeCookieCollection always keeps them. Any cookie named B,
     * in any letter case, is skipped, and a null store is ignored.
     */
    public static void setCookies(CookieStore newCookieStore) {
        if (newCookieStore == null) return;
        synchronized (sCookieStore) {
            for (HttpCookie cookie : newCookieStore.getCookies()) {
                if (!"B".equalsIgnoreCase(cookie.getName())) {
                    sCookieStore.add(null, new HttpCookie(cookie.getName(), cookie.getValue()));
                }
            }
        }
    }

    @Override
    protected InputStream openStream() throws IOException {
        CookieData cookieData = BCookieProviderFactory.getDefault(mContext).getCookieData();

        URL url = new URL(endpoint);
        Uri uri = Uri.parse(endpoint);
        long requestStart = System.currentTimeMillis();
        mConnection = (HttpURLConnection) url.openConnection();
        mConnection.setReadTimeout(10000 /* milliseconds */);
        mConnection.setConnectTimeout(15000 /* milliseconds */);
        mConnection.setRequestMethod("POST");
        mConnection.setRequestProperty("User-Agent", USER_AGENT);
        mConnection.setRequestProperty("Content-Type", "application/json");
        // A fresh random id is sent with each request; the x-request-id response header is read
        // back into mRequestId after the call.
        mConnection.setRequestProperty("x-request-id", UUID.randomUUID().toString());
        mConnection.setDoInput(true);
        mConnection.setDoOutput(true);

        String etag = "";
        String xyt = "0";
        boolean hasT = false;
        boolean hasY = false;
        // Maps the SHA-1 of a YUID to a stored ETag; a missing mapping becomes an empty object so
        // optString yields an empty string.
        JSONObject cachedYUIDHashes = IOUtils.readYUIDMapping();
        if (cachedYUIDHashes == null) {
            cachedYUIDHashes = new JSONObject();
        }
        String cookieStr = "" ;
        synchronized (sCookieStore) {
            // Merging and header building run under the shared store's lock so setCookies cannot
            // change it mid-read.
            CookieStore mergedCookieStore = mergeCookieCollection(sCookieStore, cookieData.cookieStore.getCookies(), uri);
            cookieStr = BCookieProviderFactory.generateCookieHeader(mergedCookieStore, uri);
            // A Y cookie sets mYUID and looks up its cached ETag by the SHA-1 of that YUID; a T
            // cookie only marks presence.
            for (HttpCookie cookie: mergedCookieStore.getCookies()) {
                if (cookie.getName().equalsIgnoreCase("Y")) {
                    mYUID = com.yahoo.android.yconfig.internal.utils.Utils.getYUID(cookie.getValue());
                    etag = cachedYUIDHashes.optString(com.yahoo.android.yconfig.internal.utils.Utils.toSHA1(mYUID));
                    hasY = true;
                }
                if (cookie.getName().equalsIgnoreCase("T")) {
                    hasT = true;
                }
            }
            // X-YT records which cookies were seen: neither stays 0, Y only is 1, T only is 2,
            // both is 3. For example, a merged store with T but no Y sends X-YT: 2.
            if (hasY && !hasT) {
                xyt = "1";
            } else if (!hasY && hasT) {
                xyt = "2";
            } else if (hasY && hasT) {
                xyt = "3";
            }
        }
        // Uses the "default" entry only when no Y-based ETag was found and no YUID is known.
        if (Utils.isEmpty(etag) && Utils.isEmpty(mYUID)) {
            etag = cachedYUIDHashes.optString("default");
        }
        if (!Utils.isEmpty(etag)) {
            mConnection.setRequestProperty(ETAG_HEADER, etag);
        }
        mConnection.setRequestProperty(XYT_HEADER,xyt);
        mConnection.setRequestProperty(COOKIE, cookieStr);

        OutputStream os = mConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(mParameterProvider.getBody());

        // Closing the writer flushes the UTF-8 body, which has to happen before getResponseCode
        // completes the request.
        writer.close();
        os.close();

        mResponseCode = mConnection.getResponseCode();
        // Covers connection setup, body upload and the wait for the status line.
        mDuration = System.currentTimeMillis() - requestStart;
        mRequestId = mConnection.getHeaderField("x-request-id");
        mEtag = mConnection.getHeaderField("Etag");
        // Both 200 and 304 return the body stream; any other status becomes an IOException, which
        // Transport.run reports as an IO error.
        if ((mResponseCode == HttpsURLConnection.HTTP_OK)||
                (mResponseCode == HttpsURLConnection.HTTP_NOT_MODIFIED)) {
            return mConnection.getInputStream();
        } else {
            throw new IOException("Server response code is " + mResponseCode);
        }
    }

    @Override
    protected void close() {
        // Null until openStream has opened a connection, so close before any request does nothing.
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    /**
     * Builds a new store holding one cookie per name, keeping only cookies whose domain is empty
     * or appears inside the request host, compared case-insensitively. Provider cookies go in
     * first and shared-store cookies second, so on a name clash the shared-store cookie wins.
     * Example: host a.b.c keeps a cookie with domain b.c and drops one with domain x.y.
     */
    private CookieStore mergeCookieCollection(CookieStore mergeInto,
                                              List<HttpCookie> mergeFrom,
                                              Uri uri){
        // A throwaway CookieManager just supplies an empty in-memory store for the result.
        CookieManager resultCookieStoreManager = new CookieManager();
        CookieStore resultCookieStore = resultCookieStoreManager.getCookieStore();
        HashMap<String, HttpCookie> cookies = new HashMap<String, HttpCookie>();

        for (HttpCookie cookie: mergeFrom) {
            String domain = cookie.getDomain();
            if (TextUtils.isEmpty(domain) || uri.getHost().toLowerCase().contains(domain.toLowerCase())){
                cookies.put(cookie.getName(), cookie);
            }
        }

        for (HttpCookie cookie: mergeInto.getCookies()) {
            String domain = cookie.getDomain();
            if (TextUtils.isEmpty(domain) || uri.getHost().toLowerCase().contains(domain.toLowerCase())){
                cookies.put(cookie.getName(), cookie);
            }
        }

        for (HttpCookie cookie: cookies.values()) {
            resultCookieStore.add(null, cookie);
        }

        return resultCookieStore;
    }
}
