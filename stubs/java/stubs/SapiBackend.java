package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the video API's SAPI streams endpoint:
 * <ul>
 *   <li>GET /v1/video/sapi/streams/&lt;id&gt; answers the record of a video it holds
 *   (stubs/data/sapi/videos.json: metadata, one stream and, where it has one, its vrm ad config) in the SAPI response shape
 *   (query.results.mediaObj[]), with the stream pointing back at this server; an unknown id is a
 *   404;</li>
 *   <li>GET /sapi/media/&lt;id&gt;.wav serves that stream: a short progressive file (silent
 *   16-bit mono PCM of the video's duration).</li>
 * </ul>
 */
public final class SapiBackend {
    public static final String STREAMS_PATH = "/v1/video/sapi/streams/";
    public static final String MEDIA_PATH = "/sapi/media/";
    private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "sapi", "videos.json");
    private static final int SAMPLE_RATE = 22050;

    private SapiBackend() {
    }

    /** Registers the SAPI paths on the (started) StubServer. */
    public static void register() {
        StubServer.register(STREAMS_PATH, SapiBackend::streams);
        StubServer.register(MEDIA_PATH, SapiBackend::media);
    }

    private static JsonObject video(String id) throws IOException {
        JsonObject all = JsonParser.parseString(new String(Files.readAllBytes(DATA), StandardCharsets.UTF_8)).getAsJsonObject();
        return all.has(id) ? all.getAsJsonObject(id) : null;
    }

    private static void streams(HttpExchange exchange) throws IOException {
        // one id, or a comma-separated list of ids (a playlist's or a recommendation's videos)
        String ids = exchange.getRequestURI().getPath().substring(STREAMS_PATH.length());
        JsonArray mediaObjs = new JsonArray();
        for (String id : ids.split(",")) {
            JsonObject video = video(id);
            if (video == null) {
                continue;
            }
            JsonObject stream = video.getAsJsonObject("stream").deepCopy();
            stream.addProperty("host", StubServer.baseUrl());
            stream.addProperty("path", MEDIA_PATH.substring(1) + id + ".wav?vid=" + id);
            JsonArray streams = new JsonArray();
            streams.add(stream);
            JsonObject status = new JsonObject();
            status.addProperty("code", "100");
            status.addProperty("msg", "ok");
            JsonObject mediaObj = new JsonObject();
            mediaObj.addProperty("id", id);
            mediaObj.add("meta", video.getAsJsonObject("meta"));
            mediaObj.add("streams", streams);
            if (video.has("vrm")) {
                mediaObj.add("vrm", video.get("vrm"));
            }
            if (video.has("license")) {
                mediaObj.add("license", video.get("license"));
            }
            mediaObj.add("status", status);
            mediaObjs.add(mediaObj);
        }
        if (mediaObjs.size() == 0) {
            StubServer.send(exchange, 404, "{\"error\":{\"code\":404,\"description\":\"unknown video " + ids + "\"}}");
            return;
        }
        JsonObject results = new JsonObject();
        results.add("mediaObj", mediaObjs);
        JsonObject query = new JsonObject();
        query.add("results", results);
        JsonObject answer = new JsonObject();
        answer.add("query", query);
        StubServer.send(exchange, 200, answer.toString());
    }

    private static void media(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(MEDIA_PATH.length());
        JsonObject video = name.endsWith(".wav") ? video(name.substring(0, name.length() - 4)) : null;
        if (video == null) {
            StubServer.send(exchange, 404, "");
            return;
        }
        byte[] wav = silentWav(video.getAsJsonObject("meta").get("duration").getAsInt());
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav);
        }
    }

    /** A RIFF/WAVE file of the given seconds of silence, 16-bit mono PCM. */
    static byte[] silentWav(int seconds) {
        int dataSize = SAMPLE_RATE * 2 * seconds;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }
}
