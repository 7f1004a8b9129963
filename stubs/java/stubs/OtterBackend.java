package stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the app's own back end (OTTER_BASE_URL): the /auth geo check, the weather of a
 * place and the curated videos list, answered from the JSON files under stubs/data/otter.
 * With -Dstubs.otter.blocked=true, /auth answers HTTP 451, as the real service answers a
 * region it does not serve; an unknown woeid is a 404.
 */
public final class OtterBackend {
    public static final String CURATED_VIDEOS_PATH = "/v1/curated_videos";

    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "otter");

    private OtterBackend() {
    }

    public static void register() {
        StubServer.register("/auth", exchange -> {
            if (Boolean.getBoolean("stubs.otter.blocked")) {
                StubServer.send(exchange, 451, "{\"status\":451}");
            } else {
                StubServer.send(exchange, 200, read("auth.json"));
            }
        });
        StubServer.register("/v1/weather/", exchange -> {
            String woeid = exchange.getRequestURI().getPath().substring("/v1/weather/".length());
            String text = woeid.matches("[0-9]+") ? readOrNull("weather_" + woeid + ".json") : null;
            if (text == null) {
                StubServer.send(exchange, 404, "{\"error\":\"unknown woeid " + woeid + "\"}");
            } else {
                StubServer.send(exchange, 200, text);
            }
        });
        StubServer.register(CURATED_VIDEOS_PATH, exchange ->
                StubServer.send(exchange, 200, read("curated_videos.json")));
    }

    private static String read(String name) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(name)), StandardCharsets.UTF_8);
    }

    private static String readOrNull(String name) throws IOException {
        try {
            return read(name);
        } catch (NoSuchFileException e) {
            return null;
        }
    }
}
