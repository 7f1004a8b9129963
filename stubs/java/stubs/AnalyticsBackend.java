package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the analytics collector: the batch upload (POST /v1/public/yql, form field q holding
 * an insert of a gzip + Base64 JSON batch) and the direct beacon (GET /p). It keeps every batch as
 * the JSON text it carried and every beacon's query, so a run can see which events were sent.
 */
public final class AnalyticsBackend {
    private static final Pattern VALUES = Pattern.compile("VALUES \\('([^']*)'\\)");

    /** Decoded batches, each the JSON text {"r": [events], "bp": {batch params}}. */
    public static final List<String> batches = new CopyOnWriteArrayList<>();
    /** Query strings of the direct beacons. */
    public static final List<String> beacons = new CopyOnWriteArrayList<>();

    private AnalyticsBackend() {
    }

    public static void register() {
        batches.clear();
        beacons.clear();
        StubServer.register("/v1/public/yql", AnalyticsBackend::batch);
        StubServer.register("/p", AnalyticsBackend::beacon);
    }

    private static void batch(HttpExchange exchange) throws IOException {
        String body = recordedBody(exchange);
        String q = null;
        for (String pair : body.split("&")) {
            if (pair.startsWith("q=")) {
                q = URLDecoder.decode(pair.substring(2), "UTF-8");
            }
        }
        Matcher matcher = q == null ? null : VALUES.matcher(q);
        if (matcher == null || !matcher.find()) {
            StubServer.send(exchange, 400, "{\"error\":\"no batch\"}");
            return;
        }
        byte[] gzipped = Base64.getMimeDecoder().decode(matcher.group(1));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzipped))) {
            batches.add(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
        }
        StubServer.send(exchange, 200, "{\"query\":{\"count\":1}}");
    }

    /** The server has read the body already and recorded it with the request. */
    private static String recordedBody(HttpExchange exchange) {
        List<StubServer.Request> requests = StubServer.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            StubServer.Request request = requests.get(i);
            if (request.path.equals(exchange.getRequestURI().getPath())) {
                return request.body;
            }
        }
        return "";
    }

    private static void beacon(HttpExchange exchange) throws IOException {
        beacons.add(exchange.getRequestURI().getRawQuery());
        StubServer.send(exchange, 200, "");
    }
}
