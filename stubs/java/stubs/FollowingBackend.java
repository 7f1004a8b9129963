package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the following back end: GET /v2/following (the user's choices and the topic groups
 * on offer), PUT and DELETE /v2/following/{namespace}/{id}, GET /v2/entity/search?query=, and the
 * recent-topics feed. Follows are kept in memory between requests; an unknown id answers 404.
 */
public final class FollowingBackend {
    public static final String RECENT_TOPICS_PATH = "/rb/services/ottertvos/videos-by-entity/latest.json";

    private static final Gson GSON = new Gson();
    /** Every entity the back end knows, by id. */
    private static final Map<String, Map<String, Object>> ENTITIES = new LinkedHashMap<>();
    /** Ids of the followed entities, in the order they were followed. */
    private static final Set<String> FOLLOWED = new LinkedHashSet<>();
    private static final List<Map<String, Object>> GROUPS = new ArrayList<>();
    /** The paths of the logos the entities and groups name, which this back end serves. */
    private static final Set<String> LOGOS = new LinkedHashSet<>();

    static {
        List<Map<String, Object>> teams = Arrays.asList(
                entity("nfl.t.1", "sports:team", "NYG", "New York Giants", "sports"),
                entity("nfl.t.2", "sports:team", "DAL", "Dallas Cowboys", "sports"),
                entity("nba.t.1", "sports:team", "LAL", "Los Angeles Lakers", "sports"));
        List<Map<String, Object>> people = Arrays.asList(
                entity("Taylor_Swift", "celebrity", "", "Taylor Swift", "wiki"),
                entity("Serena_Williams", "celebrity", "", "Serena Williams", "wiki"));
        List<Map<String, Object>> tickers = Arrays.asList(
                entity("AAPL", "finance:ticker", "AAPL", "Apple Inc.", "finance"),
                entity("TSLA", "finance:ticker", "TSLA", "Tesla, Inc.", "finance"));
        List<Map<String, Object>> leagues = Arrays.asList(
                group("sports:nfl", "NFL", teams.subList(0, 2), null),
                group("sports:nba", "NBA", teams.subList(2, 3), null));
        List<Map<String, Object>> popular = new ArrayList<>();
        popular.add(people.get(0));
        popular.add(tickers.get(0));
        popular.add(teams.get(0));
        GROUPS.add(group("search", "Popular", popular, null));
        GROUPS.add(group("sports", "Sports", new ArrayList<>(),
                Arrays.asList(group("sports:leagues", "Leagues", new ArrayList<>(), leagues))));
        GROUPS.add(group("celebrities", "Celebrities", people, null));
        GROUPS.add(group("finance", "Finance", tickers, null));
        // the topics of the VE schedule's videos (stubs/data/ve/schedule.json)
        entity("soccer", "topic", "Soccer", "Soccer", "");
        entity("technology", "topic", "Tech", "Technology", "");
    }

    private FollowingBackend() {
    }

    /** Registers the paths of this back end on the stub server. */
    public static void register() {
        StubServer.register("/v2/following", FollowingBackend::following);
        StubServer.register("/v2/entity/search", FollowingBackend::search);
        StubServer.register(RECENT_TOPICS_PATH, FollowingBackend::recentTopics);
        StubServer.register("/images/", exchange -> {
            if (LOGOS.contains(exchange.getRequestURI().getPath())) {
                ThumbnailBackend.sendPng(exchange, 200, 200);
            } else {
                StubServer.send(exchange, 404, "{\"error\":\"unknown logo\"}");
            }
        });
    }

    /** Forgets every follow (for tests). */
    public static synchronized void reset() {
        FOLLOWED.clear();
    }

    public static synchronized Set<String> followed() {
        return new LinkedHashSet<>(FOLLOWED);
    }

    private static Map<String, Object> entity(String id, String type, String shortName, String longName, String ns) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("id", id);
        e.put("type", type);
        e.put("short_name", shortName);
        e.put("long_name", longName);
        e.put("images", Arrays.asList(image("/images/" + id + ".png")));
        e.put("ns", ns);
        ENTITIES.put(id, e);
        return e;
    }

    private static Map<String, Object> image(String path) {
        LOGOS.add(path);
        Map<String, Object> i = new LinkedHashMap<>();
        i.put("url", "http://127.0.0.1:" + Integer.getInteger("stubs.port", StubServer.DEFAULT_PORT) + path);
        i.put("width", 200);
        i.put("height", 200);
        return i;
    }

    private static Map<String, Object> group(String id, String name, List<Map<String, Object>> entities,
                                             List<Map<String, Object>> groups) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("id", id);
        g.put("type", id);
        g.put("name", name);
        g.put("images", Arrays.asList(image("/images/" + id.replace(':', '_') + ".png")));
        g.put("itemsLabel", name);
        g.put("entities", entities);
        g.put("groups", groups);
        return g;
    }

    private static synchronized void following(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] parts = exchange.getRequestURI().getPath().split("/");
        // "", "v2", "following"[, namespace, id]
        if (parts.length == 3 && "GET".equals(method)) {
            List<Map<String, Object>> choices = new ArrayList<>();
            for (String id : FOLLOWED) {
                choices.add(ENTITIES.get(id));
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("user_choices", group("user_choices", "Following", choices, null));
            answer.put("options", group("topics", "Topics", new ArrayList<>(), GROUPS));
            StubServer.send(exchange, 200, GSON.toJson(answer));
            return;
        }
        if (parts.length != 5 || !ENTITIES.containsKey(parts[4])) {
            StubServer.send(exchange, 404, "{\"error\":\"unknown topic\"}");
            return;
        }
        if ("PUT".equals(method)) {
            FOLLOWED.add(parts[4]);
        } else if ("DELETE".equals(method)) {
            FOLLOWED.remove(parts[4]);
        } else {
            StubServer.send(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        StubServer.send(exchange, 200, "");
    }

    private static synchronized void search(HttpExchange exchange) throws IOException {
        String query = queryParameter(exchange, "query");
        String needle = query.toLowerCase(Locale.ROOT);
        List<Map<String, Object>> results = new ArrayList<>();
        for (Map<String, Object> e : ENTITIES.values()) {
            String longName = ((String) e.get("long_name")).toLowerCase(Locale.ROOT);
            String shortName = ((String) e.get("short_name")).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && (longName.contains(needle) || shortName.contains(needle))) {
                results.add(e);
            }
        }
        Map<String, Object> search = new LinkedHashMap<>();
        search.put("query", query);
        search.put("search_results", results);
        StubServer.send(exchange, 200, GSON.toJson(java.util.Collections.singletonMap("search", search)));
    }

    private static synchronized void recentTopics(HttpExchange exchange) throws IOException {
        Map<String, Object> byEntity = new LinkedHashMap<>();
        int index = 0;
        for (Map<String, Object> e : ENTITIES.values()) {
            if (index++ % 2 != 0) {
                continue;
            }
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("image", ((Map<?, ?>) ((List<?>) e.get("images")).get(0)).get("url"));
            topic.put("name", e.get("long_name"));
            topic.put("number_of_videos", 2);
            topic.put("total_video_length_in_seconds", 240);
            topic.put("type", e.get("type"));
            topic.put("videos_uuids", Arrays.asList(e.get("id") + "-video-1", e.get("id") + "-video-2"));
            byEntity.put((String) e.get("id"), topic);
        }
        Map<String, Object> experiences = new LinkedHashMap<>();
        experiences.put("fetch_time", "2022-06-01T12:00:00Z");
        experiences.put("percentage_entities_with_videos", 50.0);
        experiences.put("total_video_length_in_seconds", 240 * byEntity.size());
        experiences.put("videos_by_entity", byEntity);
        StubServer.send(exchange, 200, GSON.toJson(java.util.Collections.singletonMap("video_experiences", experiences)));
    }

    private static String queryParameter(HttpExchange exchange, String name) {
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
