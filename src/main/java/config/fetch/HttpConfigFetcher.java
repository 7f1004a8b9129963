/*
 * Fetches configuration by POSTing a JSON description of the app and device over HTTPS and handing
 * the response stream to ConfigFetcher.run. openStream first resolves identity: a full or basic ad
 * identity, a cookie store and a guid. When the provider field d_3 is empty, it rebuilds the
 * ParameterProvider from that identity before the request body is read from it. Cookies and a
 * cached map supply the If-None-Match and X-YT headers. The response code, timing, request id and
 * Etag are stored on the fetcher, and only 200 and 304 are accepted.
 */
package config.fetch;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.google.common.base.Predicates;
import com.yahoo.android.yconfig.internal.NetworkRequestType;
import com.yahoo.android.yconfig.internal.transport.ParameterProvider;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.common.text.builder.PrefsUtil;
import app.sdk.device.info.app.version.AppVersionProvider;
import app.cookie.AdIdentity;
import app.cookie.CookieHelper;
import app.cookie.sync.CookieSessionProvider;
import app.config2.ResourceIds;
import app.config.fetch.ConfigEntry;
import app.sdk.platform.config.internal.ConfigLogger;
import lanmevia.cache.ExperimentCache;
import app.config.meta.selector.Version;
import app.util.StringUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpConfigFetcher extends ConfigFetcher {
    /**
     * Static, so one value is shared by all instances. Each construction with a non-null context
     * rebuilds it from the SDK name resource, the fixed SDK version, the Android release and
     * Build.ID.
     */
    public static String userAgent;
    public String url;
    public ParameterProvider parameterProvider;
    public Context context;
    public HttpsURLConnection connection;
    public HttpConfigFetcher(String url, ParameterProvider parameterProvider, Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        this.url = url;
        this.parameterProvider = parameterProvider;

        userAgent = PrefsUtil.appendAndBuild(new StringBuilder().append(
                context.getString(ResourceIds.YCONFIG_SDK_NAME)).append("/").append("6.8.0").
                append(" (Android ").append(Build.VERSION.RELEASE).append("/"), Build.ID, ")");

        this.url += "?sdk=6.8.0";
    }


    /* ConfigFetcher */

    @Override
    public void disconnect() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    @SuppressWarnings("PMD.UseTryWithResources")
    @Override
    public InputStream openStream() throws IOException {
        InputStream input;
        URL endPoint = new URL(url);
        Uri uri = Uri.parse(url);
        OutputStream output;
        BufferedWriter writer;
        int httpCode;


        // Timing starts before the connection opens, so elapsedMillis covers setup, writing the
        // body and waiting for the response code.
        long timerStart = System.currentTimeMillis();

        connection =
                (HttpsURLConnection) endPoint.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setRequestProperty("Content-Type", "application/json");
        // A new random id goes with every request; the server's x-request-id header is read back
        // into requestId afterwards.
        connection.setRequestProperty("x-request-id", UUID.randomUUID().toString());

        connection.setDoInput(true);
        connection.setDoOutput(true);
        
        // With an empty map, the optString lookups below just yield empty strings.
        JSONObject yuidMap = ExperimentCache.readYuidMap();
        if( yuidMap == null){
            yuidMap = new JSONObject();
        }

        BCookieProvider bp = CookieHelper.getProvider(context);

        ParameterProvider.ResponseType type = parameterProvider.c;
        NetworkRequestType requestType = parameterProvider.i;

        // A ResponseType of ALL takes the full identity and any other type the basic one. Both
        // require the provider from CookieHelper to be a CookieSessionProvider for the cast.
        AdIdentity adIdentity = (ParameterProvider.ResponseType.ALL.equals(type)
                ? ((CookieSessionProvider) bp).getFullIdentity()
                : ((CookieSessionProvider) bp).getBasicIdentity());

        // A cookie store already held in the provider's field j takes precedence over the
        // identity's own store.
        CookieStore cookieStore = parameterProvider.j == null ? adIdentity.cookieStore : parameterProvider.j;

        guid = parameterProvider.k;

        // An empty guid is filled from the identity and also stored back in the current provider's
        // field k.
        if (StringUtils.isEmpty(guid)) {
            guid = adIdentity.guid;
            parameterProvider.k = guid;
        }

        // When d_3 is empty, the provider is replaced by one built from the identity. Every later
        // read, including the whole request body, uses the new object.
        if (StringUtils.isEmpty(parameterProvider.d_3)) {
            List<ConfigEntry> entries = parameterProvider.b;
            String lastChangeIndex = parameterProvider.g;
            Hashtable<String, String> customFields = parameterProvider.h_4;
            String advertiserId;
            // Takes the first of the ad id and the Amazon ad id that is neither empty nor the
            // all-zero string; otherwise the value is empty.
            if (!StringUtils.isEmpty(adIdentity.advertiserId)
                    && !"00000000-0000-0000-0000-000000000000".equals(adIdentity.advertiserId)) {
                advertiserId = adIdentity.advertiserId;
            } else if (!StringUtils.isEmpty(adIdentity.amazonAdvertiserId)
                    && !"00000000-0000-0000-0000-000000000000".equals(adIdentity.amazonAdvertiserId)) {
                advertiserId = adIdentity.amazonAdvertiserId;
            } else {
                advertiserId = "";
            }

            // Only the ALL constructor leaves out the cookie store, guid and request type; other
            // types pass them on.
            if(ParameterProvider.ResponseType.ALL.equals(type)){
                parameterProvider = new ParameterProvider(this.context, entries, type, adIdentity.deviceId,
                        lastChangeIndex, customFields, advertiserId, adIdentity.androidId);
            }  else {
                parameterProvider = new ParameterProvider(this.context, entries, adIdentity.deviceId,
                        lastChangeIndex, customFields, advertiserId, adIdentity.androidId, cookieStore, guid, requestType);

            }
 
        }
        
 
        String yuid = "";
        String cookies = CookieHelper.buildCookieHeader(cookieStore, uri);
        // bit 1: a Y cookie is present, bit 2: a T cookie is present
        int xyt = 0;
        String xyts = "0";
        // A Y cookie sets yCookie from StringUtils.extractLParameter and looks up yuid under the
        // SHA-1 hex of that value; if there are several Y cookies, the last one wins.
        for(HttpCookie c : cookieStore.getCookies()){
            if (c.getName().equalsIgnoreCase("Y")) {
                yCookie = StringUtils.extractLParameter(c.getValue());
                yuid = yuidMap.optString(StringUtils.sha1Hex(yCookie));
                xyt|=1;
            }
            if (c.getName().equalsIgnoreCase("T")) {
                xyt|=2;
            }

        }
        // Maps the bit mask straight to a digit: a Y and a T cookie give 1|2 = 3, so X-YT is "3",
        // while a T cookie alone gives "2".
        switch(xyt){
            case 0:
                xyts = "0";
                break;
            case 1:
                xyts = "1";
                break;
            case 2:
                xyts = "2";
                break;
            case 3:
                xyts = "3";
                break;
            default:
                xyts = "0";
        }

        // The "default" entry is used only when both yuid and yCookie are empty. A Y cookie whose
        // hash has no entry leaves yuid empty, and no If-None-Match header is sent.
        if ( StringUtils.isEmpty(yuid) && StringUtils.isEmpty(yCookie)) {
            yuid = yuidMap.optString("default");
        }

        if(!StringUtils.isEmpty(yuid)){
            // This header makes a 304 reply possible, which is why 304 is accepted as success
            // alongside 200 further down.
            connection.setRequestProperty("If-None-Match", yuid);
        }
        connection.setRequestProperty("X-YT", xyts);
        connection.setRequestProperty("Cookie", cookies);
            
        // Asking for the output stream connects, and headers cannot be set after connecting, so
        // every request property must come before this line.
        output = connection.getOutputStream();
        writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));
        JSONObject request = new JSONObject();
        try {
            String appVersion = AppVersionProvider.getAppVersion(parameterProvider.a);
            String osVersion = Build.VERSION.RELEASE;
            request.put("responseType", parameterProvider.c.toString());
            request.put("locale", Locale.getDefault().toString());
            request.put("appId", ParameterProvider.m);
            request.put("shortName", ParameterProvider.l);
            request.put("os", "Android");
            // Normalized versions are sent only when valid, while the raw strings always go under
            // debug.
            if (Version.isValid(appVersion)) {
                request.put("appVersion", Version.format(Version.parse(appVersion)));
            }
            if (Version.isValid(osVersion)) {
                request.put("osVersion", Version.format(Version.parse(osVersion)));
            }
            // A non-empty CUSTOMIZE_DEVICE_TYPE resource overrides detection. Otherwise television
            // UI mode gives tv, a true Predicates.O0 check gives tablet, and anything else gives
            // smartphone.
            String deviceType = parameterProvider.a.getString(ResourceIds.CUSTOMIZE_DEVICE_TYPE);
            if (StringUtils.isEmpty(deviceType)) {
                if (((UiModeManager) parameterProvider.a.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType()
                        == Configuration.UI_MODE_TYPE_TELEVISION) {
                    deviceType = "tv";
                } else if (Predicates.O0(parameterProvider.a)) {
                    deviceType = "tablet";
                } else {
                    deviceType = "smartphone";
                }
            }
            request.put("deviceType", deviceType);
            if (!StringUtils.isEmpty(parameterProvider.d_3)) {
                request.put("di", parameterProvider.d_3);
            }
            if (!StringUtils.isEmpty(parameterProvider.e)) {
                request.put("advertiserId", parameterProvider.e);
            }
            if (!StringUtils.isEmpty(parameterProvider.f)) {
                request.put("androidId", parameterProvider.f);
            }
            // Left out both when empty and when it equals "0".
            if (!StringUtils.isEmpty(parameterProvider.g) && !parameterProvider.g.equals("0")) {
                request.put("lastChangeIndex", parameterProvider.g);
            }
            JSONObject sdks = new JSONObject();
            if (parameterProvider.b != null) {
                // Entries are keyed by name, so two entries with the same name keep only the later
                // version.
                for (ConfigEntry entry : parameterProvider.b) {
                    JSONObject sdk = new JSONObject();
                    sdk.put("version", entry.version);
                    sdks.put(entry.name, sdk);
                }
            }
            request.put("sdks", sdks);
            JSONObject cf = new JSONObject();
            if (parameterProvider.h_4 != null && parameterProvider.h_4.size() > 0) {
                for (String key : parameterProvider.h_4.keySet()) {
                    cf.put(key, parameterProvider.h_4.get(key));
                }
            }
            // Install time goes into cf in whole seconds, so a firstInstallTime of 5,000,999 ms
            // becomes "5000". The value stays -1 and is left out if the package lookup fails or
            // yields zero.
            long firstInstallSeconds = -1L;
            try {
                PackageInfo packageInfo = parameterProvider.a.getPackageManager()
                        .getPackageInfo(parameterProvider.a.getPackageName(), 0);
                if (packageInfo != null) {
                    firstInstallSeconds = packageInfo.firstInstallTime / 1000L;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // install time stays unknown
            }
            if (firstInstallSeconds > 0L) {
                cf.put("_ycfi", String.valueOf(firstInstallSeconds));
            }
            if (cf.length() > 0) {
                request.put("cf", cf);
            }
            JSONObject debug = new JSONObject();
            debug.put("appVerRaw", appVersion);
            debug.put("osVerRaw", osVersion);
            request.put("debug", debug);
            JSONObject userIds = new JSONObject();
            userIds.put("GUID", parameterProvider.k);
            request.put("userIds", userIds);
        } catch (JSONException e) {
            ConfigLogger.logError();
        }
        writer.write(request.toString());
        writer.close();
        output.close();

        // The code is stored before the success check, so it is kept on the fetcher even when the
        // IOException below is thrown.
        this.responseCode  = httpCode = connection.getResponseCode();

        long timerEnd = System.currentTimeMillis();
        elapsedMillis = timerEnd - timerStart;
        requestId = connection.getHeaderField("x-request-id");

        etag = connection.getHeaderField("Etag");
        // Any other code throws, and run records that as an IO error and then disconnects.
        boolean successfulResponse = (httpCode == HttpURLConnection.HTTP_OK || (httpCode == HttpURLConnection.HTTP_NOT_MODIFIED));
        if (!successfulResponse) {
            throw new IOException(PrefsUtil.formatMessage("Server response code is ", httpCode));
        }

        input = connection.getInputStream();

        return input;

    }
}
