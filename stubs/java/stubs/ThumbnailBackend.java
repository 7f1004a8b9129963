package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

/**
 * Stand-in for the image host of the video posters that the SAPI records name
 * (stubs/data/sapi/videos.json, "thumbnail"): GET /sapi/thumbs/&lt;id&gt;.png of a video that the
 * data holds is a plain 16:9 PNG placeholder of one colour; any other path is a 404.
 */
public final class ThumbnailBackend {
    public static final String THUMBS_PATH = "/sapi/thumbs/";
    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "sapi", "videos.json");

    private ThumbnailBackend() {
    }

    public static void register() {
        StubServer.register(THUMBS_PATH, ThumbnailBackend::thumbnail);
    }

    private static void thumbnail(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(THUMBS_PATH.length());
        String id = name.endsWith(".png") ? name.substring(0, name.length() - ".png".length()) : null;
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        if (id == null || !all.has(id)) {
            StubServer.send(exchange, 404, "{\"error\":\"unknown poster " + name + "\"}");
            return;
        }
        sendPng(exchange, 320, 180);
    }

    /** A plain PNG of one colour, as the image hosts answer (the topic logos are square). */
    static void sendPng(HttpExchange exchange, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x40, 0x00, 0x90));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }
}
