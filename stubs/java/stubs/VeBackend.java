package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the VE module's services: its client config (/rb/videoexp/v2/config/prod/{site}/{os}/
 * client_config.json, pointing the schedule and log URLs back at this server), the schedule
 * (/v2/video-exp/schedule/: the playlist and its sections held in stubs/data/ve/schedule.json,
 * next fetch in 15 minutes) and the event log (/ve/log/, accepted and dropped). A schedule request
 * naming followed topics ("entities") gets the videos of those topics' sections and the videos
 * of sections that belong to no topic. While a test sets {@link #scheduleDelayMs}, the schedule's
 * answer goes out only that long after the request, as over a slow network.
 */
public final class VeBackend {
    public static final String CONFIG_PATH = "/rb/videoexp/v2/config/prod/";
    public static final String SCHEDULE_PATH = "/v2/video-exp/schedule/";
    public static final String LOG_PATH = "/ve/log/";

    /** How long the schedule's answer waits, in ms (0: at once). */
    public static volatile long scheduleDelayMs = 0;

    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "ve");

    private VeBackend() {
    }

    public static void register() {
        StubServer.register(CONFIG_PATH, exchange -> {
            try {
                // By name: the module pins these hosts through TrustKit, which refuses IP addresses.
                String base = StubServer.baseUrl().replace("127.0.0.1", "localhost");
                JSONObject config = new JSONObject()
                        .put("cached_time", "0")
                        .put("schedule_url", base + SCHEDULE_PATH.substring(1))
                        .put("log_url", base + LOG_PATH.substring(1));
                StubServer.send(exchange, 200, config.toString());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        StubServer.register(SCHEDULE_PATH, exchange -> {
            try {
                Thread.sleep(scheduleDelayMs);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            StubServer.send(exchange, 200, schedule(exchange.getRequestURI().getQuery()).toString());
        });
        StubServer.register(LOG_PATH, exchange -> StubServer.send(exchange, 200, "{}"));
    }

    private static JSONObject schedule(String query) throws IOException {
        try {
            JSONObject schedule = new JSONObject(new String(Files.readAllBytes(DATA.resolve("schedule.json")), StandardCharsets.UTF_8));
            JSONObject experiences = schedule.getJSONObject("video_experiences");
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            experiences.put("next_fetch_time", iso.format(new Date(System.currentTimeMillis() + 15 * 60 * 1000L)));
            String entities = param(query, "entities");
            if (entities != null) {
                List<String> followed = Arrays.asList(entities.split(","));
                JSONArray playlist = experiences.getJSONArray("playlist");
                JSONArray kept = new JSONArray();
                for (int i = 0; i < playlist.length(); i++) {
                    JSONObject section = playlist.getJSONObject(i).getJSONObject("playlist_config").getJSONObject("section");
                    JSONObject entity = section.optJSONObject("entity");
                    if (entity == null || followed.contains(entity.getString("id"))) {
                        kept.put(playlist.get(i));
                    }
                }
                experiences.put("playlist", kept);
            }
            return schedule;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static String param(String query, String name) {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
