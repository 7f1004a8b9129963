package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the crash report service: accepts the multipart reports that the crash manager
 * posts to /crash/crashes (fatal) and /crash/exceptions (handled), keeps them, and answers 200.
 */
public final class CrashBackend {
    public static final String PATH = "/crash/";

    /** One report as it was uploaded. */
    public static final class Upload {
        public final String kind;
        public final String contentType;
        public final String body;

        Upload(String kind, String contentType, String body) {
            this.kind = kind;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private static final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private CrashBackend() {
    }

    public static void register() {
        StubServer.register(PATH, CrashBackend::handle);
    }

    public static List<Upload> uploads() {
        return uploads;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        String kind = exchange.getRequestURI().getPath().substring(PATH.length());
        if (!kind.equals("crashes") && !kind.equals("exceptions")) {
            StubServer.send(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        // StubServer has already read the body into the request it recorded; requests are handled
        // one at a time, so the last one recorded is this one.
        List<StubServer.Request> requests = StubServer.requests();
        uploads.add(new Upload(kind, exchange.getRequestHeaders().getFirst("Content-Type"),
                requests.get(requests.size() - 1).body));
        StubServer.send(exchange, 200, "{\"status\":\"ok\"}");
    }
}
