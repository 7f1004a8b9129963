package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the consent service (/v1/consentCheck, /v1/consentRecord) and the login service's
 * legal links and device session (/api/v1/legal/links, /oauth2/device_session). It holds one
 * consent record that tests may change, and the device sessions it has handed out.
 */
public final class PrivacyBackend {
    /** Seconds a device session (the code shown on the dashboard screen) stays valid. */
    public static final long SESSION_SECONDS = 600;

    /** The consent record answered by /v1/consentRecord (key to value, e.g. sellPersonalInformation). */
    public static final Map<String, String> consentRecord = new ConcurrentHashMap<>();
    /** Device sessions handed out: session id to expiry in epoch seconds. */
    public static final Map<String, Long> sessions = new ConcurrentHashMap<>();
    public static volatile boolean gdpr = false;

    private PrivacyBackend() {
    }

    public static void register() {
        reset();
        StubServer.register("/v1/consentCheck", PrivacyBackend::consentCheck);
        StubServer.register("/v1/consentRecord", PrivacyBackend::consentRecord);
        StubServer.register("/api/v1/legal/links", PrivacyBackend::legalLinks);
        StubServer.register("/oauth2/device_session", PrivacyBackend::deviceSession);
    }

    public static void reset() {
        consentRecord.clear();
        // a California user (CCPA): Settings offers Do not sell
        consentRecord.put("jurisdictionType", "CCPA");
        consentRecord.put("sellPersonalInformation", "optedIn");
        consentRecord.put("iabCCPA", "1YNN");
        sessions.clear();
        gdpr = false;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static void consentCheck(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "{}");
            return;
        }
        StubServer.send(exchange, 200, "{\"guc\":\"guc-" + UUID.randomUUID() + "\",\"recheckTime\":" + (now() + 3600)
                + ",\"isGDPRJurisdiction\":" + gdpr + ",\"jurisdiction\":\"" + (gdpr ? "EU" : "US") + "\"}");
    }

    private static void consentRecord(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "{}");
            return;
        }
        StringBuilder record = new StringBuilder();
        for (Map.Entry<String, String> entry : consentRecord.entrySet()) {
            record.append(record.length() == 0 ? "" : ",")
                    .append('"').append(entry.getKey()).append("\":\"").append(entry.getValue()).append('"');
        }
        StubServer.send(exchange, 200, "{\"data\":{\"consentRecord\":{" + record + "}},\"meta\":{\"cacheControl\":{\"recheckTime\":"
                + (now() + 3600) + ",\"expiryTime\":" + (now() + 86400) + "}}}");
    }

    private static void legalLinks(HttpExchange exchange) throws IOException {
        String base = StubServer.baseUrl();
        StubServer.send(exchange, 200, "{\"response\":{\"links\":{"
                + "\"privacyDashboard\":{\"link\":\"" + base + "ctv\",\"description\":\"Go to " + base + "ctv and enter the code\"},"
                + "\"manageSellInfo\":{\"link\":\"" + base + "selling_info\",\"description\":\"Go to " + base + "selling_info and enter the code\"},"
                + "\"utos\":{\"link\":\"" + base + "terms\"},\"privacy\":{\"link\":\"" + base + "privacy\"}}}}");
    }

    private static void deviceSession(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "{}");
            return;
        }
        String id = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        long expires = now() + SESSION_SECONDS;
        sessions.put(id, expires);
        StubServer.send(exchange, 200, "{\"device_session_id\":\"" + id + "\",\"expires_in\":" + expires + "}");
    }
}
