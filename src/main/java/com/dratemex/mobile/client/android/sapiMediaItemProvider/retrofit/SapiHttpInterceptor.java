/*
 * Rewrites every outgoing OkHttp request so it always carries a User-Agent built from the
 * session's format string and the device build details. Requests to hosts matching the configured
 * base SAPI URL also get a Cookie header made of the screen dimension followed by the GDPR consent
 * pairs. Once setLocation has stored a location, they are signed with an HMAC-SHA1 X-Auth-Header
 * over the id in the last path segment, plus a Geo-Position header. For paths containing "/sync/",
 * the videoId query value is signed instead. Those responses gain a Latency header holding the
 * downstream call time in milliseconds.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import app.player.config.PlayerConfig;
import app.display.AuthUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SapiHttpInterceptor implements Interceptor {

    public static final String TAG = "SapiHttpInterceptor";
    public Location location;
    public final PlayerConfig mConfig;

    public SapiHttpInterceptor(PlayerConfig config) {
        mConfig = config;
    }

    /**
     * Takes the last path segment and cuts it at the first dot, so "abc.json" and "abc" both give
     * "abc", while ".json" or an empty segment gives "", which intercept treats as no id.
     */
    private String getUuid(HttpUrl url) {
        List<String> segments = url.pathSegments();
        if(segments != null && !segments.isEmpty()) {
            String lastSegment = segments.get(segments.size() - 1);
            if (lastSegment.contains(".")) {
                return lastSegment.split("\\.")[0];
            }
            return lastSegment;
        }
        return null;
    }

    /**
     * Returns the value of the first videoId query parameter, or null when the URL is null, has no
     * query or lacks that name.
     */
    private String getUuidW3s(HttpUrl url) {
       String index = null;
        if(url != null && url.querySize() > 0) {
            int size = url.querySize();
            for (int i = 0; i < size; i++) {
                if ("videoId".equals(url.queryParameterName(i))){
                    index = url.queryParameterValue(i);
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Signs "dev_id, nonce, ts, uuid, v" in that fixed order with the key from the loaded
     * properties, using a fresh random nonce and the current millisecond time. The returned header
     * lists dev_id, ts, nonce, v and the URL-encoded signature but not the uuid. The server must
     * rebuild the uuid from the URL. An empty uuid or a signing or encoding failure returns null,
     * and callers then skip the header.
     */
    private String getXauthHeader(String uuid) {
        if (!TextUtils.isEmpty(uuid)) {
            String nonce = UUID.randomUUID().toString();
            String ts = Long.toString(System.currentTimeMillis());

            String s = String.format(
                    "dev_id=%s&nonce=%s&ts=%s&uuid=%s&v=%s",
                    PlayerConfig.INSTANCE.contextHolder.getEffectiveDeviceId(),
                    nonce, ts, uuid, AuthUtils.loadProperties(PlayerConfig.INSTANCE).getProperty("YVideoAPIXAuthVersion")
            );
            String hash, devId;
            try {
                hash = URLEncoder.encode(AuthUtils.hmacSha1(s, AuthUtils.loadProperties(PlayerConfig.INSTANCE).getProperty("YVideoAPIXAuthKey")), "UTF-8");
                devId = URLEncoder.encode(PlayerConfig.INSTANCE.contextHolder.getEffectiveDeviceId(), "UTF-8");
            } catch (SignatureException | UnsupportedEncodingException e) {
                return null;
            }
            return "dev_id=" + devId + ", ts=" + ts + ", nonce=" + nonce + ", v=" +
                    AuthUtils.loadProperties(PlayerConfig.INSTANCE).getProperty("YVideoAPIXAuthVersion") + ", signature=" + hash;
        } else
            return null;
    }

    /**
     * @param userAgent String to check, should not be null
     * @return Returns true if userAgent is not a tablet.
     */
    private boolean isSmartPhone(String userAgent) {
        return !userAgent.contains("tablet");
    }

    private boolean shouldAttachXAuthHeader() {
        return location != null;
    }

    private boolean shouldAttachXAuthHeaderW3s(HttpUrl url) {
        return url.encodedPath().contains("/sync/");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Map<String, String> cookies = mConfig.sessionManager.getGdprConsent();

        StringBuilder cookiesSB = new StringBuilder();

        if (cookies != null && !cookies.isEmpty()) {
            for (Map.Entry<String, String> cookie : cookies.entrySet()) {
                cookiesSB.append(cookie.getKey()).append('=').append(cookie.getValue()).append(";");
            }
        }

        String cookieHeader = cookiesSB.toString();
        // The user agent is built from the configured format and the device details.
        String device_name = android.os.Build.VERSION.RELEASE + "; " + android.os.Build.MODEL + "; " + android.os.Build.DEVICE;
        // "Mobile" is filled in unless the effective device ID contains "tablet"; the format
        // string decides where both values land.
        String userAgent = String.format(mConfig.sessionManager.getNewSapiUserAgent(), device_name, isSmartPhone(mConfig.contextHolder.getEffectiveDeviceId()) ? "Mobile" : "");

        Request.Builder builder = request.newBuilder().header("User-Agent", userAgent);
        // A host that does not start with the base SAPI URL's host is sent with only the
        // User-Agent added, without cookies, auth headers or the Latency header.
        boolean isOldSiteAPI = !request.url().host().startsWith(Uri.parse(mConfig.sessionManager.getBaseSapiUrl()).getHost());

        if (isOldSiteAPI) {
            return chain.proceed(builder.build());
        }

        if (!TextUtils.isEmpty(cookieHeader)) {
            // The screen dimension string is prepended without a separator; consent {a=1, b=2}
            // adds "a=1;b=2;", each pair ending in ";".
            String cookieString = mConfig.getScreenDimension() + cookieHeader;
            builder.addHeader("Cookie", cookieString);
        }
        else
        {
            String cookieString = mConfig.getScreenDimension();
            builder.addHeader("Cookie", cookieString);
        }
        // Needs setLocation to have run with a non-null location.
        if (shouldAttachXAuthHeader()) {
            String uuid = getUuid(request.url());
            if (!TextUtils.isEmpty(uuid)) {
                String xAuthHeader = getXauthHeader(uuid);
                if (!TextUtils.isEmpty(xAuthHeader)) {
                    builder.header("X-Auth-Header", xAuthHeader)
                            .header("Geo-Position", AuthUtils.encodeLocation(location));
                    AuthUtils.encodeLocation(location);
                }
            }
        }

        // Can run after the location branch; header() replaces any X-Auth-Header set there with
        // the videoId-based one, but leaves Geo-Position.
        if (shouldAttachXAuthHeaderW3s(request.url())) {
            String uuid = getUuidW3s(request.url());
            if (!TextUtils.isEmpty(uuid)) {
                String xAuthHeader = getXauthHeader(uuid);
                    if (!TextUtils.isEmpty(xAuthHeader)) {
                        if(mConfig.sessionManager.isW3sXAuthEnabled())
                        {
                            builder.header("X-Auth-Header", xAuthHeader);
                        }
                    }
            }
        }

        Request result = builder.build();
        // elapsedRealtime is monotonic, so the latency is unaffected by wall-clock changes; it
        // covers later interceptors and the network.
        long network_start = SystemClock.elapsedRealtime();
        Response response = chain.proceed(result);
        long latency = SystemClock.elapsedRealtime() - network_start;
        response = response.newBuilder().header("Latency", Long.toString(latency)).build();
        return response;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

}
