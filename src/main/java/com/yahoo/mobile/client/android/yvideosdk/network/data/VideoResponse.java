/*
 * Maps a video metadata query response, filled by Gson through the @SerializedName fields, and
 * turns it into YVideo objects. Gson fills query, then results, then the mediaObj array, and
 * isValidResponse gates getVideosList, which copies each media object's status, meta, first
 * stream, metrics and license into a YVideo builder. After the build, the same loop sets a mime
 * type from the first stream's format, may attach a generated HLS master playlist and a map of
 * per-variant media playlists, and attaches alternative-protocol server data. The only instance
 * state is query, which every public method that reads it null-checks first; the playlist builders
 * read only their arguments.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.util.ScreenDimensionUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import app.log.TinyLoggerHub;
import video.player.config.FeatureManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoResponse {
    public static final String TAG = "VideoResponse";

    /**
     * Both format constants are compared case-sensitively in getVideosList and prepareHlsPlaylist,
     * but case-insensitively in shouldCreateHlsPrePlaylist.
     */
    public static final String M3U8_PLAYLIST = "m3u8_playlist";
    public static final String M3U8_FMP4 = "m3u8:fmp4";
    /**
     * Matched exactly, with case, against the entries of Meta.allowedConnectionTypes.
     */
    public static final String SAPI_CELLULAR_ONLY_KEY = "mobile wireless";

    /**
     * Stays null until Gson deserializes a "query" member, so every reader below checks it before
     * walking down to results.
     */
    @SerializedName("query")
    public Query query;

    /**
     * Converts a Gson tree to an org.json object by serializing it to text and parsing that text
     * again. It does not touch query. It returns null instead of throwing: a parse failure is
     * caught as JSONException, and a null payload fails on toString() and is caught as
     * NullPointerException.
     */
    public JSONObject getJSONResultFromJsonResult(JsonObject payload) {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject(payload.toString());
        } catch (JSONException e) {
            TinyLoggerHub.Companion.log(TAG, "Failed to conver Ad Json object to JSON Object", e);
        } catch (NullPointerException e) {
            TinyLoggerHub.Companion.log(TAG, "Input Json is null", e);
        }

        return jsonObject;
    }

    /**
     * True only when every link down to a non-empty mediaObj array exists. Single elements of the
     * array may still be null; getVideosList skips them.
     */
    public boolean isValidResponse() {
        return query != null
                && query.results != null
                && query.results.mediaObj != null
                && query.results.mediaObj.length != 0;
    }

    /**
     * Returns the raw instrument element re-serialized as JSON text through
     * JsonElement.toString(), or null when query, results or instrument is absent.
     */
    public String getInstrumentString() {
        String instrumentString = null;
        if (query != null && query.results != null && query.results.instrument != null) {
            instrumentString = query.results.instrument.toString();
        }

        return instrumentString;
    }

    /**
     * Never returns null; an invalid response yields an empty list. Output order follows mediaObj
     * order, but positions can differ from the array because null entries and entries without meta
     * are dropped. Each kept entry produces exactly one YVideo.
     */
    public List<YVideo> getVideosList() {
        final List<YVideo> videoList = new ArrayList<>();
        if (!isValidResponse()) {
            return videoList;
        }

        for (MediaObj mediaObj : query.results.mediaObj) {
            if (mediaObj == null) {
                continue;
            }

            YVideo.Builder builder = YVideo.builder();
            builder.id(mediaObj.id);

            if (mediaObj.status != null) {
                builder.statusMessage(mediaObj.status.msg);
                builder.statusCode(mediaObj.status.code);
                // A present status whose code is not the string "100", for example "404", still
                // yields a video, but it carries only id, status message and status code and skips
                // all meta and stream handling. A missing status is treated like "100".
                if (!"100".equals(mediaObj.status.code)) {
                    videoList.add(builder.build());
                    continue;
                }
            }

            // Media objects without metadata are not added to the list
            if (mediaObj.meta != null) {
                builder.title(mediaObj.meta.title);
                builder.articleUrl(mediaObj.meta.url);
                builder.thumbnailUrl(getThumbnailUrl(mediaObj.meta));

                builder.duration(mediaObj.meta.duration);
                builder.showName(mediaObj.meta.showName);
                // Defaults the event type to 0; it is overwritten with 1 further down when the
                // first stream reports live.
                builder.eventType(0);
                builder.liveState(mediaObj.meta.liveState);
                builder.isCastable(mediaObj.meta.castable);
                builder.publishTime(mediaObj.meta.publishTime);
                builder.midrollAdoptDur(mediaObj.meta.midrollAdpodDur);
                builder.description(mediaObj.meta.description);
                builder.viewCount(mediaObj.meta.viewCount);
                builder.eventStart(mediaObj.meta.eventStart);
                builder.eventEnd(mediaObj.meta.eventStop);
                if (mediaObj.meta.provider != null) {
                    builder.providerName(mediaObj.meta.provider.name);
                    builder.providerId(mediaObj.meta.provider.providerId);
                }

                if (mediaObj.meta.videoMarkers != null) {
                    builder.segments(parseMarkerMetadata(mediaObj.meta.videoMarkers.markers));
                }
                if (mediaObj.meta.credits != null) {
                    // Each credit string is split on commas, so "A,B" becomes two entries; a null
                    // credit stays null rather than becoming an empty list.
                    builder.featuredArtistList(optStringList(mediaObj.meta.credits.featuredArtists));
                    builder.directorList(optStringList(mediaObj.meta.credits.director));
                    builder.mainArtistList(optStringList(mediaObj.meta.credits.mainArtists));
                    builder.labelList(optStringList(mediaObj.meta.credits.label));
                }

                if (mediaObj.meta.financeTicker != null) {
                    builder.financeTickers(mediaObj.meta.financeTicker);
                }

                final List<String> cxConnTypes = mediaObj.meta.allowedConnectionTypes;
                if (cxConnTypes != null) {
                    for (String type : cxConnTypes) {
                        if (SAPI_CELLULAR_ONLY_KEY.equals(type)) {
                            break;
                        }
                    }
                }

                // Only streams[0] feeds the builder; the other streams matter only for the
                // generated HLS playlists. Host and path are joined as is, with no separator, and
                // a null part becomes the text "null" through string concatenation.
                if (mediaObj.streams != null && mediaObj.streams.length > 0 && mediaObj.streams[0] != null) {
                    builder.streamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path);
                    builder.cdn(mediaObj.streams[0].cdn);
                    boolean isLive = mediaObj.streams[0].live;
                    builder.eventType(isLive ? 1 : 0);
                    // A missing rc_mode is stored as the literal "none", so the video never gets a
                    // null rc mode from this path.
                    builder.rcMode((mediaObj.streams[0].rcmode == null) ? "none" : mediaObj.streams[0].rcmode);
                    builder.width(mediaObj.streams[0].width);
                    builder.height(mediaObj.streams[0].height);
                    builder.drmType(mediaObj.streams[0].drmType);
                    builder.aspectRatio(mediaObj.streams[0].aspectRatio);
                }

                if (mediaObj.metrics != null) {
                    builder.isrc(mediaObj.metrics.isrc);
                    builder.mmActivityId(mediaObj.metrics.mmActivityId);
                    builder.spaceId(mediaObj.metrics.pspid);
                }

                if (mediaObj.license != null) {
                    builder.lmsId(mediaObj.license.salesforceId);
                    builder.isDrmProtected(mediaObj.license.isDrm);
                    builder.isLiveScrubbingAllowed(mediaObj.license.liveScrubbingAllowed);
                }

                // The mime type, playlists and alternative-protocol data are set on the built
                // YVideo through setters, so they must come after build().
                YVideo video = builder.build();
                final Stream[] streams = mediaObj.streams;
                if (streams != null && streams.length > 0 && streams[0] != null) {
                    // format is compared with case, and a null format matches none of the
                    // formats. shouldCreateHlsPrePlaylist ignores case, so
                    // "M3U8_PLAYLIST"-style casing gets a prebuilt playlist but no mime type.
                    if (M3U8_FMP4.equals(streams[0].format)) {
                        // Any other format, for example "webm", leaves the mime type unset but
                        // still goes on to prepareHlsPlaylist.
                        video.setMimeType(2);
                    } else if (M3U8_PLAYLIST.equals(streams[0].format)) {
                        video.setMimeType(1);
                    } else if ("mp4".equals(streams[0].format)) {
                        video.setMimeType(0);
                    } else if ("mpd".equals(streams[0].format)) {
                        video.setMimeType(3);
                    }
                    // Safe to index streams[0] inside prepareHlsPlaylist only because this branch
                    // has already checked that it exists and is non-null.
                    prepareHlsPlaylist(video, mediaObj);
                }

                if (mediaObj.streamAlternativeProtocols != null) {
                    final LightrayData data = parseAlternativeProtocols(
                            mediaObj.streamAlternativeProtocols);
                    // Attached whenever the block is present, even if it lists no parameters, in
                    // which case the map is empty.
                    video.setLightrayData(data);
                }

                videoList.add(video);
            }
        }

        return videoList;
    }

    /**
     * Picks a thumbnail URL. With no resized thumbnails it falls back to meta.thumbnail. With one,
     * or when the first URL is null, it returns the first URL. Otherwise it looks for a thumbnail
     * whose tag equals the maximum screen width: on a 1080-wide screen the tag "1080" wins, and
     * with no match the first URL is kept.
     */
    private String getThumbnailUrl(Meta meta) {
        String thumbnailUrl;
        ThumbnailDetailsResponse[] thumbnails = meta.resizedThumbnails;
        if (thumbnails != null && thumbnails.length > 0) {
            thumbnailUrl = thumbnails[0].mUrl;
            if (thumbnailUrl == null || thumbnails.length <= 1) {
                return thumbnailUrl;
            }

            // The width is turned into decimal text because tags are compared as strings, ignoring
            // case.
            String screenWidth = String.valueOf(ScreenDimensionUtils.getMaxScreenWidth());
            for (ThumbnailDetailsResponse thumbnail : thumbnails) {
                if (screenWidth.equalsIgnoreCase(thumbnail.mTag)) {
                    thumbnailUrl = thumbnail.mUrl;
                    break;
                }
            }
        } else {
            thumbnailUrl = meta.thumbnail;
        }

        return thumbnailUrl;
    }

    /**
     * Copies the key/value parameter list into a map for LightrayData. A duplicate key keeps the
     * last value, because HashMap.put overwrites, and a null list gives an empty map.
     */
    private LightrayData parseAlternativeProtocols(final StreamAlternativeProtocols streamAlternativeProtocols) {
        final String server = streamAlternativeProtocols.server;
        final HashMap<String, String> modifiedParams = new HashMap<>();
        final List<AlternativeProtocolsParameter> parameters = streamAlternativeProtocols.parameters;
        if (parameters != null) {
            for (final AlternativeProtocolsParameter parameter : parameters) {
                modifiedParams.put(parameter.key, parameter.value);
            }
        }

        return new LightrayData(server, modifiedParams);
    }

    /**
     * Precondition: streams is non-null and streams[0] is non-null, as the caller ensures. The
     * feature flag is checked before the format, so with playback tracking off no playlist is
     * built for any format.
     */
    private void prepareHlsPlaylist(YVideo video, MediaObj mediaObj) {
        final Stream[] streams = mediaObj.streams;
        if (!(getFeatureManager().isPlaybackTrackingEnabled() && shouldCreateHlsPrePlaylist(streams[0]))) {
            return;
        }
        String playlistString = createHlsMasterPlaylist(streams, mediaObj.closedCaptions);
        video.setHlsMasterPlaylist(playlistString);

        // Media playlists are only built for plain M3U8 streams
        if (!streams[0].format.equals(M3U8_FMP4)) {
            HashMap<String, String> hlsMediaPlaylistCache = createHlsMediaPlaylistCache(streams);
            video.setHlsMediaPlaylistCache(hlsMediaPlaylistCache);
        }
    }

    /**
     * Builds an HLS master playlist in memory. Subtitle renditions come first, then one variant
     * entry per stream, whether or not that stream has hls info.
     */
    public String createHlsMasterPlaylist(final Stream[] streams, final ClosedCaption[] closedCaptions) {
        // Only the initial capacity of the builder; longer playlists grow the buffer and are not
        // cut off.
        final int playlistSize = 4096;
        final StringBuilder masterPlaylistBuilder = new StringBuilder(playlistSize);

        // M3U8 file headers
        masterPlaylistBuilder.append("#EXTM3U\n");
        masterPlaylistBuilder.append("#EXT-X-VERSION:3\n");

        // Caption/Manifest
        if (closedCaptions != null && closedCaptions.length > 0) {
            for (final ClosedCaption closedCaption : closedCaptions) {
                // The isEmpty check also guards against a null content type before equals. Only
                // the exact, case-sensitive HLS playlist type produces a rendition, and each one
                // is written as "English" with DEFAULT=YES, whatever lang holds.
                if (!TextUtils.isEmpty(closedCaption.contentType) && closedCaption.contentType.equals("application/vnd.apple.mpegurl")) {
                    masterPlaylistBuilder.append("#EXT-X-MEDIA:TYPE=SUBTITLES,GROUP-ID=\"subs\",NAME=\"English\",DEFAULT=YES,FORCED=NO,LANGUAGE=\"");
                    masterPlaylistBuilder.append(closedCaption.lang);
                    masterPlaylistBuilder.append("\",URI=\"");
                    masterPlaylistBuilder.append(closedCaption.url);
                    masterPlaylistBuilder.append("\"\n");
                }
            }
        }

        // Main manifest
        if (streams != null && streams.length > 0) {
            for (final Stream stream : streams) {
                masterPlaylistBuilder.append("#EXT-X-STREAM-INF:PROGRAM-ID=1,BANDWIDTH=");
                // Bitrates are scaled by 1000 in int arithmetic, so 800 becomes BANDWIDTH=800000.
                // Any value above 2147483 overflows and wraps around.
                masterPlaylistBuilder.append(stream.bitrate * 1000);
                masterPlaylistBuilder.append(",AVERAGE-BANDWIDTH=");
                masterPlaylistBuilder.append(stream.averageBitrate * 1000);
                masterPlaylistBuilder.append(",SUBTITLES=\"subs\",RESOLUTION=");
                masterPlaylistBuilder.append(stream.width);
                masterPlaylistBuilder.append("x");
                masterPlaylistBuilder.append(stream.height);
                masterPlaylistBuilder.append("\n");
                // The variant URI is host plus path, the same key createHlsMediaPlaylistCache
                // uses, so each variant can be matched with its prebuilt media playlist.
                masterPlaylistBuilder.append(stream.host);
                masterPlaylistBuilder.append(stream.path);
                masterPlaylistBuilder.append("\n");
            }
        }

        return masterPlaylistBuilder.toString();
    }

    /**
     * Returns a map from each stream's host plus path to generated VOD media playlist text.
     * Streams that share host and path overwrite earlier entries.
     */
    public HashMap<String, String> createHlsMediaPlaylistCache(final Stream[] streams) {
        final HashMap<String, String> playlistMap = new HashMap<String, String>();

        if (streams == null || streams.length <= 0) {
            return playlistMap;
        }

        // Only the first stream's hlsInfo decides whether any playlists are built; if it is
        // missing, the map stays empty even when later streams carry hls info.
        final Stream firstStream = streams[0];
        if (firstStream.hlsInfo == null) {
            return playlistMap;
        }

        // For each stream, build a VOD media playlist with
        // (segments_count - start_index) segments, keyed by the stream URL
        for (final Stream stream : streams) {
            final HlsInfo hlsInfo = stream.hlsInfo;

            // Build media playlist
            final StringBuilder mediaPlayListBuilder = new StringBuilder(4096);

            // M3U8 file headers
            mediaPlayListBuilder.append("#EXTM3U\n");
            mediaPlayListBuilder.append("#EXT-X-VERSION:3\n");
            mediaPlayListBuilder.append("#EXT-X-MEDIA-SEQUENCE:");
            mediaPlayListBuilder.append(hlsInfo.startIndex);
            mediaPlayListBuilder.append("\n");
            mediaPlayListBuilder.append("#EXT-X-PLAYLIST-TYPE:VOD");
            mediaPlayListBuilder.append("\n");
            mediaPlayListBuilder.append("#EXT-X-ALLOW-CACHE:YES");
            mediaPlayListBuilder.append("\n");
            mediaPlayListBuilder.append("#EXT-X-TARGETDURATION:");
            // segmentDuration is an int, so this is just the duration plus one, for example 6
            // gives a target duration of 7.
            mediaPlayListBuilder.append((long) Math.floor(hlsInfo.segmentDuration + 1));
            mediaPlayListBuilder.append("\n");

            // Media segments
            for (int i = 0; i < (hlsInfo.segmentsCount - hlsInfo.startIndex); i++) {
                // Each segment URL gets the segment number ("num") and yh=1 appended
                final int tsIndex = hlsInfo.startIndex + i;

                // Only the segment at index segmentsCount - 1 uses lastSegmentDuration. For
                // example, with startIndex 2 and segmentsCount 5 the loop emits indices 2, 3 and
                // 4, and only 4 takes the last duration. If startIndex is not below segmentsCount,
                // no segments are written.
                final double segmentDuration = tsIndex < (hlsInfo.segmentsCount - 1) ? hlsInfo.segmentDuration
                        : hlsInfo.lastSegmentDuration;

                mediaPlayListBuilder.append("#EXTINF:");
                // Appended as a double, so an int duration of 6 appears as "6.0".
                mediaPlayListBuilder.append(segmentDuration);
                mediaPlayListBuilder.append(",\n");
                // Without tsUrl, mp4Url is reused unchanged for every segment. Otherwise
                // replaceFirst reads "_xx.ts" as a regex, so the dot matches any character, and
                // index 3 turns "a_xx.ts?k=v" into "a_3.ts?k=v&num=3&yh=1".
                mediaPlayListBuilder.append(hlsInfo.tsUrl == null ? hlsInfo.mp4Url
                        : hlsInfo.tsUrl.replaceFirst("_xx.ts",
                            "_" + tsIndex + ".ts"));
                mediaPlayListBuilder.append("&num=");
                mediaPlayListBuilder.append(tsIndex);
                mediaPlayListBuilder.append("&yh=1");
                mediaPlayListBuilder.append("\n");
            }
            // Closes the playlist so a player treats it as complete and does not poll for more
            // segments.
            mediaPlayListBuilder.append("#EXT-X-ENDLIST");

            // Save to map
            playlistMap.put(stream.host + stream.path, mediaPlayListBuilder.toString());
        }
        return playlistMap;
    }

    /**
     * Null-safe, because equalsIgnoreCase returns false for a null argument, and the match ignores
     * case, unlike the mime-type mapping in getVideosList.
     */
    private boolean shouldCreateHlsPrePlaylist(Stream mainStream) {
        return mainStream != null && (M3U8_PLAYLIST.equalsIgnoreCase(mainStream.format)
                || M3U8_FMP4.equalsIgnoreCase(mainStream.format));
    }

    /**
     * Always returns a list, empty for null markers, with one entry per marker in input order. The
     * color is Integer.MIN_VALUE when the string is empty or cannot be parsed by Color.parseColor;
     * for example "#FF0000" parses to 0xFFFF0000.
     */
    private List<MarkerMetadata> parseMarkerMetadata(Marker[] markers){
        ArrayList<MarkerMetadata> list = new ArrayList<MarkerMetadata>();
        if (markers != null){
            int color;
            for (Marker marker : markers) {
                // Reset on each pass so that one marker's parsed color never carries over to the
                // next marker.
                color = Integer.MIN_VALUE;
                String colorString = marker.color;
                if (!TextUtils.isEmpty(colorString)) {
                    try {
                        color = Color.parseColor(colorString);
                    } catch (IllegalArgumentException e) {
                        TinyLoggerHub.Companion.log(TAG, "Failed to parse color", e);
                    }
                }
                list.add(new MarkerMetadata(marker.startTime, color, marker.expandActionLabel));
            }
        }
        return list;
    }

    /**
     * Splits on commas without trimming, so "a, b" gives "a" and " b", and split drops trailing
     * empties, so "a,b," gives two items. The list from Arrays.asList is fixed-size, so add()
     * throws UnsupportedOperationException.
     */
    public static List<String> optStringList(String string) {
        if (string != null) {
            return Arrays.asList(string.split(","));
        } else {
            return null;
        }
    }

    /**
     * The index refers to the raw mediaObj array, not to getVideosList output, which skips
     * entries. Callers must check isValidResponse and the bounds first: a null array or an
     * out-of-range index throws instead of returning null.
     */
    public String getDescription(int index) {
        if (query != null && query.results != null
                 && query.results.mediaObj[index] != null){
            if (query.results.mediaObj[index].meta != null){
                return query.results.mediaObj[index].meta.description;
            }
        }

        return null;
    }

    /**
     * Same index rules as getDescription; returns null when the entry or its meta is missing.
     */
    public String getTitle(int index) {
        if (query != null && query.results != null
                && query.results.mediaObj[index] != null){
            if (query.results.mediaObj[index].meta != null){
                return query.results.mediaObj[index].meta.title;
            }
        }

        return null;
    }

    @SuppressWarnings("unused")
    public static class Query {
        @SerializedName("results")
        public Results results;
    }

    @SuppressWarnings("unused")
    public static class Results {
        @SerializedName("colo")
        public String colo;
        @SerializedName("mediaObj")
        public MediaObj[] mediaObj;
        /**
         * Kept as a raw JsonElement so any JSON shape is accepted; getInstrumentString
         * re-serializes it.
         */
        @SerializedName("instrument")
        public JsonElement instrument;
    }

    @SuppressWarnings("unused")
    public static class MediaObj {
        @SerializedName("id")
        public String id;
        @SerializedName("status")
        public Status status;
        @SerializedName("vpaTraceDigest")
        public String vpaTraceDigest;
        @SerializedName("streams")
        public Stream[] streams;
        @SerializedName("meta")
        public Meta meta;
        @SerializedName("metrics")
        public Metrics metrics;
        @SerializedName("yvap")
        public Yvap yvap;
        @SerializedName("closedcaptions")
        public ClosedCaption[] closedCaptions;
        @SerializedName("visualseek")
        public Visualseek visualseek;
        @SerializedName("license")
        public License license;
        @SerializedName("streamProfiles")
        public StreamProfile[] streamProfiles;
        @SerializedName("streamAlternativeProtocols")
        public StreamAlternativeProtocols streamAlternativeProtocols;
    }

    public static class StreamAlternativeProtocols {
        @SerializedName("protocol")
        public String protocol;

        @SerializedName("server")
        public String server;

        @SerializedName("parameters")
        public List<AlternativeProtocolsParameter> parameters;
    }

    public static class AlternativeProtocolsParameter {
        @SerializedName("key")
        public String key;

        @SerializedName("value")
        public String value;
    }

    /**
     * Gson leaves a numeric field at 0 and a boolean at false when its key is absent, so a missing
     * width, bitrate or live flag is read as 0 or false.
     */
    public static class Stream {
        @SerializedName("path")
        public String path;
        @SerializedName("format")
        public String format;
        @SerializedName("cdn")
        public String cdn;
        @SerializedName("host")
        public String host;
        @SerializedName("bitrate")
        public int bitrate;
        @SerializedName("mime_type")
        public String mimeType;
        @SerializedName("channels")
        public int channels;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("duration")
        public int duration;
        @SerializedName("live")
        public boolean live;
        @SerializedName("framerate")
        public int framerate;
        @SerializedName("is_primary")
        public boolean isPrimary;
        @SerializedName("rc_mode")
        public String rcmode;
        @SerializedName("avgbitrate")
        public int averageBitrate;
        @SerializedName("drm_type")
        public String drmType;
        @SerializedName("hls_info")
        public HlsInfo hlsInfo;
        @SerializedName("default")
        public boolean isDefault;
        @SerializedName("aspect_ratio")
        public float aspectRatio;
    }

    /**
     * startIndex and segmentsCount bound the generated segment range. segmentDuration is an int
     * while lastSegmentDuration is a double, which is why only the last segment can have a
     * fractional duration.
     */
    public static class HlsInfo {
        @SerializedName("mp4_url")
        public String mp4Url;
        @SerializedName("ts_url")
        public String tsUrl;
        @SerializedName("mime_type")
        public String mimeType;
        @SerializedName("start_index")
        public int startIndex;
        @SerializedName("segments_count")
        public int segmentsCount;
        @SerializedName("segment_duration")
        public int segmentDuration;
        @SerializedName("last_segment_duration")
        public double lastSegmentDuration;
    }

    @SuppressWarnings("unused")
    public static class Meta {
        @SerializedName("allowed_connection_types")
        public List<String> allowedConnectionTypes;
        @SerializedName("genre")
        public String genre;
        @SerializedName("attribution")
        public String attribution;
        @SerializedName("embed_rights")
        public boolean embedRights;
        @SerializedName("live_state")
        public String liveState;
        @SerializedName("description")
        public String description;
        @SerializedName("title")
        public String title;
        @SerializedName("castable")
        public boolean castable;
        @SerializedName("thumbnail_dimensions")
        public ThumbnailDimensions thumbnailDimensions;
        @SerializedName("url")
        public String url;
        @SerializedName("create_date")
        public String createDate;
        @SerializedName("publish_time")
        public String publishTime;
        @SerializedName("duration")
        public int duration;
        @SerializedName("thumbnail")
        public String thumbnail;
        @SerializedName("resized_thumbnails")
        public ThumbnailDetailsResponse[] resizedThumbnails;
        @SerializedName("credits")
        public Credits credits;
        @SerializedName("age_gate")
        public String ageGate;
        @SerializedName("provisioning_source")
        public String provisioningSource;
        @SerializedName("provider")
        public Provider provider;
        @SerializedName("video_markers")
        public VideoMarkers videoMarkers;
        @SerializedName("midroll_adpod_dur")
        public long midrollAdpodDur;
        @SerializedName("show_name")
        public String showName;
        @SerializedName("view_count")
        public long viewCount;
        @SerializedName("event_start")
        public long eventStart;
        @SerializedName("event_stop")
        public long eventStop;
        @SerializedName("finance_ticker")
        public Map<String, Double> financeTicker;
    }

    @SuppressWarnings("unused")
    public static class VideoMarkers {
        @SerializedName("markers")
        public Marker[] markers;
    }

    public static class Marker {
        @SerializedName("start_time")
        public long startTime;
        @SerializedName("color")
        public String color;
        @SerializedName("expand_action_label")
        public String expandActionLabel;
    }

    @SuppressWarnings("unused")
    public static class ThumbnailDimensions {
        @SerializedName("height")
        public int height;
        @SerializedName("width")
        public int width;
    }

    @SuppressWarnings("unused")
    public static class Provider {
        @SerializedName("url")
        public String url;
        @SerializedName("name")
        public String name;
        @SerializedName("logourl")
        public String logourl;
        @SerializedName("publisher_id")
        public String publisherId;
        @SerializedName("provider_id")
        public String providerId;
        @SerializedName("provider_video_id")
        public String providerVideoId;
    }

    @SuppressWarnings("unused")
    public static class Credits {
        @SerializedName("main_artists")
        public String mainArtists;
        @SerializedName("featured_artists")
        public String featuredArtists;
        @SerializedName("director")
        public String director;
        @SerializedName("label")
        public String label;
    }

    @SuppressWarnings("unused")
    public static class Metrics {
        @SerializedName("plidl")
        public String plidl;
        @SerializedName("mediametrie")
        public String mediametrie;
        @SerializedName("comscore6")
        public String comscore6;
        @SerializedName("comscore_cm5")
        public String comscoreCm5;
        @SerializedName("ywa")
        public Ywa[] ywas;
        @SerializedName("beacons")
        public Beacon[] beaconses;
        @SerializedName("isrc")
        public String isrc;
        @SerializedName("mmActivityId")
        public String mmActivityId;
        @SerializedName("pspid")
        public String pspid;
    }

    @SuppressWarnings("unused")
    public static class Ywa {
    }

    @SuppressWarnings("unused")
    public static class Beacon {
    }

    @SuppressWarnings("unused")
    public static class Yvap {
        @SerializedName("adBreaks")
        public String adBreaks;
        @SerializedName("adRules")
        public Adrules adrules;
    }

    public static class Adrules {
        @SerializedName("adResponse")
        public String adResponse;
        @SerializedName("result")
        public JsonObject result;
    }

    @SuppressWarnings("unused")
    public static class Status {
        /**
         * Kept as a string and compared as text with "100" in getVideosList, so a numeric-looking
         * code must match exactly.
         */
        @SerializedName("code")
        public String code;
        @SerializedName("msg")
        public String msg;
    }

    @SuppressWarnings("unused")
    public static class Visualseek {
        @SerializedName("frequency")
        public int frequency;
        @SerializedName("height")
        public int height;
        @SerializedName("images")
        public Image[] images;
        @SerializedName("width")
        public int width;
    }

    @SuppressWarnings("unused")
    public static class Image {
        @SerializedName("count")
        public int count;
        @SerializedName("start_index")
        public int startIndex;
        @SerializedName("url")
        public String url;
    }

    /**
     * Only entries whose contentType exactly matches the HLS playlist mime type are written into
     * the master playlist.
     */
    @SuppressWarnings("unused")
    public static class ClosedCaption {
        @SerializedName("url")
        public String url;
        @SerializedName("lang")
        public String lang;
        @SerializedName("content_type")
        public String contentType;
    }

    @SuppressWarnings("unused")
    public static class License {
        @SerializedName("originating_property")
        public String originatingProperty;
        @SerializedName("title")
        public String title;
        @SerializedName("account_id")
        public String accountId;
        @SerializedName("is_drm")
        public boolean isDrm;
        @SerializedName("account_name")
        public String accountName;
        @SerializedName("salesforce_id")
        public String salesforceId;
        @SerializedName("allow_liveseek")
        public boolean liveScrubbingAllowed;
    }

    @SuppressWarnings("unused")
    public static class StreamProfile {
        @SerializedName("path")
        public String path;
        @SerializedName("format")
        public String format;
        @SerializedName("cdn")
        public String cdn;
        @SerializedName("host")
        public String host;
        @SerializedName("bitrate")
        public int bitrate;
        @SerializedName("mime_type")
        public String mimeType;
        @SerializedName("channels")
        public int channels;
        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("duration")
        public int duration;
        @SerializedName("live")
        public boolean live;
        @SerializedName("framerate")
        public int framerate;
        @SerializedName("is_primary")
        public boolean isPrimary;
        @SerializedName("avgbitrate")
        public int averageBitrate;
        @SerializedName("drm_type")
        public String drmType;
    }

    /**
     * Looked up from the YVideoSdk singleton on every call rather than cached, so the flag is read
     * when each playlist decision is made.
     */
    private FeatureManager getFeatureManager() {
        return getYVideoSdk().getFeatureManager();
    }

    private YVideoSdk getYVideoSdk() {
        return YVideoSdk.getInstance();
    }
}
