package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
 *   (query.results.mediaObj[]), with the stream pointing back at this server, and its caption
 *   tracks (closedcaptions[]) where it has them; an unknown id is a 404;</li>
 *   <li>GET /sapi/media/&lt;id&gt;.wav serves that stream: a short progressive file (silent
 *   16-bit mono PCM of the video's duration);</li>
 *   <li>a video whose stream format is m3u8 is HLS: /sapi/media/&lt;id&gt;.m3u8 is its multivariant
 *   playlist (one audio variant and a subtitles rendition per caption track),
 *   &lt;id&gt;.aac.m3u8 and &lt;id&gt;.vtt.m3u8 the media playlists of one segment each,
 *   &lt;id&gt;.aac its audio (silent ADTS frames) and &lt;id&gt;.vtt its captions
 *   (stubs/data/sapi/&lt;id&gt;.vtt, WebVTT).</li>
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
            String media = "m3u8".equals(stream.get("format").getAsString()) ? ".m3u8" : ".wav";
            stream.addProperty("path", MEDIA_PATH.substring(1) + id + media + "?vid=" + id);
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
            if (video.has("closedcaptions")) {
                JsonArray captions = new JsonArray();
                for (JsonElement held : video.getAsJsonArray("closedcaptions")) {
                    JsonObject caption = held.getAsJsonObject().deepCopy();
                    caption.addProperty("url", StubServer.baseUrl() + MEDIA_PATH.substring(1) + caption.get("url").getAsString());
                    captions.add(caption);
                }
                mediaObj.add("closedcaptions", captions);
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
        String id = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
        JsonObject video = video(id);
        if (video == null) {
            StubServer.send(exchange, 404, "");
            return;
        }
        int duration = video.getAsJsonObject("meta").get("duration").getAsInt();
        boolean hls = "m3u8".equals(video.getAsJsonObject("stream").get("format").getAsString());
        String kind = name.substring(id.length());
        if (kind.equals(".wav") && !hls) {
            send(exchange, "audio/wav", silentWav(duration));
        } else if (kind.equals(".m3u8") && hls) {
            StringBuilder playlist = new StringBuilder("#EXTM3U\n");
            if (video.has("closedcaptions")) {
                for (JsonElement caption : video.getAsJsonArray("closedcaptions")) {
                    String lang = caption.getAsJsonObject().get("lang").getAsString();
                    playlist.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"").append(lang)
                            .append("\",DEFAULT=YES,AUTOSELECT=YES,LANGUAGE=\"").append(lang).append("\",URI=\"")
                            .append(caption.getAsJsonObject().get("url").getAsString()).append("\"\n");
                }
            }
            playlist.append("#EXT-X-STREAM-INF:BANDWIDTH=64000,CODECS=\"mp4a.40.2\"")
                    .append(video.has("closedcaptions") ? ",SUBTITLES=\"subs\"" : "").append('\n').append(id).append(".aac.m3u8\n");
            send(exchange, "application/vnd.apple.mpegurl", playlist.toString().getBytes(StandardCharsets.UTF_8));
        } else if ((kind.equals(".aac.m3u8") || kind.equals(".vtt.m3u8")) && hls) {
            String segment = id + kind.substring(0, 4);
            send(exchange, "application/vnd.apple.mpegurl", ("#EXTM3U\n#EXT-X-TARGETDURATION:" + duration
                    + "\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXTINF:" + duration + ".0,\n" + segment + "\n#EXT-X-ENDLIST\n")
                    .getBytes(StandardCharsets.UTF_8));
        } else if (kind.equals(".aac") && hls) {
            send(exchange, "audio/aac", silentAdts(duration));
        } else if (kind.equals(".vtt") && Files.exists(DATA.resolveSibling(name))) {
            send(exchange, "text/vtt", Files.readAllBytes(DATA.resolveSibling(name)));
        } else {
            StubServer.send(exchange, 404, "");
        }
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * HLS packed audio of the given seconds of silence: the ID3 tag that gives the segment's timestamp
     * (a PRIV frame of com.apple.streaming.transportStreamTimestamp, 0), then ADTS frames (AAC LC, mono,
     * 1024 samples each).
     */
    static byte[] silentAdts(int seconds) {
        byte[] owner = "com.apple.streaming.transportStreamTimestamp".getBytes(StandardCharsets.US_ASCII);
        int frame = owner.length + 1 + 8;
        int frames = SAMPLE_RATE * seconds / 1024;
        int length = 7 + 4;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(10 + 10 + frame + frames * length);
        // ID3v2.4 header and PRIV frame (sizes below 128, so their syncsafe form is the plain byte)
        b.put("ID3".getBytes(StandardCharsets.US_ASCII)).put((byte) 4).put((byte) 0).put((byte) 0).putInt(10 + frame);
        b.put("PRIV".getBytes(StandardCharsets.US_ASCII)).putInt(frame).putShort((short) 0).put(owner).put((byte) 0).putLong(0);
        for (int i = 0; i < frames; i++) {
            // sync word, MPEG-4 without CRC; LC, 22050 Hz (index 7), one channel; frame length; buffer fullness
            b.put((byte) 0xFF).put((byte) 0xF1).put((byte) 0x5C).put((byte) (0x40 | (length >> 11)))
                    .put((byte) (length >> 3)).put((byte) (((length & 7) << 5) | 0x1F)).put((byte) 0xFC);
            // the raw data block: a single-channel element without spectral data (global gain 160), then the end element
            b.put((byte) 0x01).put((byte) 0x40).put((byte) 0x20).put((byte) 0x07);
        }
        return b.array();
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
