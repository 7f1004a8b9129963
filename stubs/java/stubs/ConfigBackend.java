package stubs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the remote config service: a POST to /config/ answers the config held in
 * stubs/data/config/config.json ("feature" values by domain, "experiments", "changeIndex"), with
 * the values that tests set through {@link #set} laid over it. The kill switch is the
 * "killswitch" key of the app's domain; a run picks its status with -Dstubs.killswitch (e.g. KILL, NAG).
 */
public final class ConfigBackend {
    public static final String PATH = "/config/";
    public static final String APP_DOMAIN = "com.yahoo.otterdroid";

    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "config");
    private static JSONObject overrides = new JSONObject();
    private static JSONObject experiments = new JSONObject();

    private ConfigBackend() {
    }

    public static void register() {
        StubServer.register(PATH, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 405, "{\"error\":\"POST only\"}");
                return;
            }
            String config = config().toString();
            // as the service does, the answer is named by an etag, under which the config SDK keeps it for the next start
            exchange.getResponseHeaders().set("Etag", Integer.toHexString(config.hashCode()));
            StubServer.send(exchange, 200, config);
        });
    }

    /** Sets one value of the app's domain, e.g. set("killswitch", new JSONObject("{\"status\":\"KILL\"}")). */
    public static synchronized void set(String key, Object value) {
        try {
            overrides.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Serves one experiment, e.g. setExperiment("row_style", {"assigned":"control","variants":{"control":{},"big":{}}}). */
    public static synchronized void setExperiment(String name, JSONObject experiment) {
        try {
            experiments.put(name, experiment);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static synchronized void reset() {
        overrides = new JSONObject();
        experiments = new JSONObject();
    }

    private static synchronized JSONObject config() throws IOException {
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(DATA.resolve("config.json")), StandardCharsets.UTF_8));
            JSONObject app = config.getJSONObject("feature").getJSONObject(APP_DOMAIN);
            if (System.getProperty("stubs.killswitch") != null) {
                app.put("killswitch", new JSONObject().put("status", System.getProperty("stubs.killswitch")));
            }
            for (java.util.Iterator<String> keys = overrides.keys(); keys.hasNext(); ) {
                String key = keys.next();
                app.put(key, overrides.get(key));
            }
            for (java.util.Iterator<String> names = experiments.keys(); names.hasNext(); ) {
                String name = names.next();
                config.getJSONObject("experiments").put(name, experiments.get(name));
            }
            return config;
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
