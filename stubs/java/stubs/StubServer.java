package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.List;

/**
 * Stand-in back end: one small HTTP server on this machine (127.0.0.1, port 8089 or
 * -Dstubs.port) that replaces the services the app talks to. Each back end registers its path
 * prefixes; a request goes to the longest prefix that matches. Every request is recorded so that
 * tests can read what reached the server.
 */
public final class StubServer {
    public static final int DEFAULT_PORT = 8089;

    /** One request as it reached the server. */
    public static final class Request {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, List<String>> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    private static HttpServer server;
    private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<>();
    private static final List<Request> requests = new CopyOnWriteArrayList<>();

    private StubServer() {
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:8089/. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            int port = Integer.getInteger("stubs.port", DEFAULT_PORT);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::dispatch);
            // a thread per connection: a slow answer (a test's held-back schedule) or a client that
            // never completes its request holds up only its own
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            FollowingBackend.register();
            AdsBackend.register();
            SapiBackend.register();
            ConfigBackend.register();
            SigninBackend.register();
            VeBackend.register();
            ThumbnailBackend.register();
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void register(String pathPrefix, HttpHandler handler) {
        handlers.put(pathPrefix, handler);
    }

    public static List<Request> requests() {
        return requests;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                exchange.getRequestHeaders(), body));
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best == null) {
            send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        handlers.get(best).handle(exchange);
    }

    /** Sends a JSON (or any text) answer. */
    public static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
