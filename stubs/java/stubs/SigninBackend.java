package stubs;

import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plain stand-in for the sign-in service's device flow: /oauth2/device_authorization hands out a
 * device code and a user code; /oauth2/get_token answers authorization_pending until the user
 * code is approved ({@link #approve}, as a user entering it on another device would, or at once
 * with -Dstubs.signin.autoApprove=true), then tokens, an id token for one test user and its
 * cookies, or expired_token once the code's expires_in has passed (on the device's clock, which
 * the host moves); a refresh_token grant gives fresh tokens for a known refresh token.
 */
public final class SigninBackend {
    public static final String GUID = "TESTUSER0000000000000001";

    private static final AtomicInteger counter = new AtomicInteger();
    /** device code to user code, and the approved user codes */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> approved = new ConcurrentHashMap<>();
    private static final Map<String, Boolean> refreshTokens = new ConcurrentHashMap<>();
    /** device code to when it expires, on the device's clock */
    private static final Map<String, Long> expiries = new ConcurrentHashMap<>();
    private static final long EXPIRES_IN_SECONDS = 600;

    private SigninBackend() {
    }

    public static void register() {
        StubServer.register("/oauth2/device_authorization", exchange -> {
            int n = counter.incrementAndGet();
            String deviceCode = "device-code-" + n;
            String userCode = "CODE" + n;
            sessions.put(deviceCode, userCode);
            expiries.put(deviceCode, SystemClock.elapsedRealtime() + EXPIRES_IN_SECONDS * 1000);
            String base = StubServer.baseUrl();
            send(exchange, 200, "{\"device_code\":\"" + deviceCode + "\",\"user_code\":\"" + userCode + "\","
                    + "\"verification_uri\":\"" + base + "activate\",\"verification_uri_complete\":\"" + base
                    + "activate?code=" + userCode + "\",\"expires_in\":" + EXPIRES_IN_SECONDS + ",\"interval\":1}");
        });
        StubServer.register("/oauth2/get_token", exchange -> {
            // StubServer has already read the body into the request it recorded; requests are
            // handled one at a time, so the last one recorded is this one.
            java.util.List<StubServer.Request> requests = StubServer.requests();
            Map<String, String> form = form(requests.get(requests.size() - 1).body);
            if ("refresh_token".equals(form.get("grant_type"))) {
                if (refreshTokens.containsKey(String.valueOf(form.get("refresh_token")))) {
                    send(exchange, 200, tokens());
                } else {
                    send(exchange, 400, "{\"error\":\"invalid_grant\"}");
                }
                return;
            }
            String userCode = sessions.get(String.valueOf(form.get("device_code")));
            if (userCode == null || !userCode.equals(form.get("code"))) {
                send(exchange, 400, "{\"error\":\"invalid_session\"}");
            } else if (SystemClock.elapsedRealtime() >= expiries.get(form.get("device_code"))) {
                sessions.remove(form.get("device_code"));
                send(exchange, 400, "{\"error\":\"expired_token\"}");
            } else if (!approved.containsKey(userCode) && !Boolean.getBoolean("stubs.signin.autoApprove")) {
                send(exchange, 400, "{\"error\":\"authorization_pending\"}");
            } else {
                sessions.remove(form.get("device_code"));
                send(exchange, 200, tokens());
            }
        });
    }

    /** The user entered this code on another device. */
    public static void approve(String userCode) {
        approved.put(userCode, true);
    }

    private static String tokens() {
        String refreshToken = "refresh-" + counter.incrementAndGet();
        refreshTokens.put(refreshToken, true);
        String claims = "{\"iss\":\"" + StubServer.baseUrl() + "\",\"sub\":\"" + GUID + "\",\"aud\":\"otterdroid-tv\","
                + "\"exp\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"iat\":" + System.currentTimeMillis() / 1000 + ","
                + "\"name\":\"Test User\",\"given_name\":\"Test\",\"family_name\":\"User\",\"email\":\"test.user@example.com\","
                + "\"alias\":\"testuser\",\"esid\":\"esid-1\",\"elsid\":\"elsid-1\"}";
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The id token is not signed: its header names alg none and its third part is the fixed
        // text "sig", so no key can verify it, whereas a real sign-in service signs the id tokens
        // it issues.
        String idToken = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".sig";
        String cookies = "[{\\\"name\\\":\\\"T\\\",\\\"value\\\":\\\"t-cookie-1\\\"},{\\\"name\\\":\\\"Y\\\",\\\"value\\\":\\\"y-cookie-1\\\"}]";
        // Every grant, device or refresh, gets the same access token "access-1" and device secret
        // "secret-1", where a real token service issues new values on each grant; only the refresh
        // token changes from one answer to the next.
        return "{\"access_token\":\"access-1\",\"refresh_token\":\"" + refreshToken + "\",\"id_token\":\"" + idToken + "\","
                + "\"token_type\":\"bearer\",\"expires_in\":3600,\"device_secret\":\"secret-1\",\"cookies\":\"" + cookies + "\"}";
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** Replies are JSON with a charset, as servers commonly send them. */
    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
