package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Plain stand-in for the ad services (the ad server is not rebuilt here):
 * <ul>
 *   <li>POST /v1/video/adbreaks answers every ad-break request with one pre-roll break holding one
 *   short ad whose media and tracking pixels point back at this server;</li>
 *   <li>GET /ads/media/preroll.wav serves that ad (four seconds of silence);</li>
 *   <li>GET /ads/track/&lt;event&gt; receives the VAST tracking pixels;</li>
 * </ul>
 * While a test sets {@link #adBreaksDelayMs}, the ad-break answer goes out only that long after the
 * request (from its own thread, so the server goes on serving the rest), as a slow ad server's would.
 * The video SDK's BATS beacons are direct beacons (GET /p), sent over https only.
 * StubServer records every request, so a run or a test reads what reached it there.
 */
public final class AdsBackend {
    public static final String AD_BREAKS_PATH = "/v1/video/adbreaks";
    public static final String TRACKING_PATH = "/ads/track/";
    /** Path of the ad's media file. */
    public static String adMediaPath = "/ads/media/preroll.wav";
    /** How long the ad-break answer waits, in ms (0: at once). */
    public static volatile long adBreaksDelayMs = 0;

    private AdsBackend() {
    }

    /** Registers the ad paths on the (started) StubServer. */
    public static void register() {
        StubServer.register(AD_BREAKS_PATH, AdsBackend::adBreaks);
        StubServer.register(TRACKING_PATH, exchange -> StubServer.send(exchange, 200, ""));
        StubServer.register(adMediaPath, AdsBackend::adMedia);
    }

    /** The ad's media: four seconds of silence (see SapiBackend.silentWav). */
    private static void adMedia(HttpExchange exchange) throws IOException {
        byte[] wav = SapiBackend.silentWav(4);
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(wav);
        }
    }

    private static void adBreaks(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "{\"status\":{\"code\":405,\"msg\":\"POST only\"}}");
            return;
        }
        long delayMs = adBreaksDelayMs;
        if (delayMs <= 0) {
            StubServer.send(exchange, 200, adBreaksAnswer(StubServer.baseUrl()));
            return;
        }
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(delayMs);
                StubServer.send(exchange, 200, adBreaksAnswer(StubServer.baseUrl()));
            } catch (InterruptedException | IOException e) {
                // the client has given up on the answer
            }
        });
        late.setDaemon(true);
        late.start();
    }

    /** One pre-roll break, one pod, one 4-second ad with its tracking pixels. */
    public static String adBreaksAnswer(String base) {
        String track = base + TRACKING_PATH.substring(1);
        return "{\"breaks\":[{\"offsets\":[\"pre\"],\"resolved\":true,\"type\":\"linear\",\"pods\":[{"
                + "\"label\":\"preroll\",\"resolved\":true,\"ads\":[{"
                + "\"id\":\"stub-ad-1\",\"sequence\":1,\"duration\":4.0,\"resolved\":true,"
                + "\"clickThrough\":\"" + base + "ads/click\","
                + "\"mediaFiles\":[{\"bitrate\":500,\"is360\":false,\"url\":\"" + base + adMediaPath.substring(1) + "\"}],"
                + "\"logging\":{\"pos\":\"preroll\",\"taken\":1,\"tbckt\":\"stub\"},"
                + "\"trackings\":{"
                + "\"impression\":[{\"urls\":[\"" + track + "impression?cb=[CACHEBUSTING]\"]}],"
                + "\"start\":[{\"urls\":[\"" + track + "start?cb=[CACHEBUSTING]\"]}],"
                + "\"firstQuartile\":[{\"urls\":[\"" + track + "firstQuartile?cb=[CACHEBUSTING]\"]}],"
                + "\"midpoint\":[{\"urls\":[\"" + track + "midpoint?cb=[CACHEBUSTING]\"]}],"
                + "\"thirdQuartile\":[{\"urls\":[\"" + track + "thirdQuartile?cb=[CACHEBUSTING]\"]}],"
                + "\"complete\":[{\"urls\":[\"" + track + "complete?cb=[CACHEBUSTING]\"]}],"
                + "\"opportunity\":[{\"urls\":[\"" + track + "opportunity?cb=[CACHEBUSTING]\"]}],"
                + "\"error\":[{\"urls\":[\"" + track + "error?code=[ERRORCODE]\"]}]}"
                + "}]}]}],\"status\":{\"code\":200,\"msg\":\"OK\"}}";
    }
}
