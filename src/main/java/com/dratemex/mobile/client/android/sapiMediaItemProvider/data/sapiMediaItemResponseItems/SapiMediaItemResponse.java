/*
 * Turns a Gson-filled media-service response, held in the audio and query fields, into
 * SapiMediaItem objects for the player. getMediaItemList picks the audio path or the video path,
 * checks the response with the matching isValid method, then walks each result. For each result it
 * reuses the caller's existing item when the ids match, and otherwise builds a new item that
 * carries only the id. The video path fills in metadata, sync config, marker segments and cues,
 * annotation cues, license flags and the stream source. When the player config asks for it, it
 * also builds HLS master and media playlist text from the stream details. No helper writes to
 * audio or query; they only read them.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.internal.Primitives;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.bind.JsonTreeReader;
import app.log.TinyLoggerHub;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SyncConfig;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import ads.adbreak.SkyhighAdsDelegate;
import app.player.config.PlayerConfig;
import app.display.DisplayUtils;
import app.display.RandomHolder;
import com.yahoo.mobile.client.android.yvideosdk.data.MarkerMetadata;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiAudioStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiCue;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSourceItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiStream;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiVideoStreamMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.ThumbnailDetailsResponse;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation.AnnotationParserFactoryRegistry;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.annotation.AnnotationParserI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data holder class of SAPI Response Data.
 *
 */

public class SapiMediaItemResponse {
    /**
     * Tag passed to TinyLoggerHub when annotation or ads-delegate setup fails.
     */
    public static final String TAG = SapiMediaItemResponse.class.getSimpleName();
    /**
     * Fragmented-MP4 HLS format string. It maps to content type hls-fmp4, lets a master playlist
     * be built locally, and makes getMediaItemList skip the media playlist cache.
     */
    public static final String M3U8_FMP4 = "m3u8:fmp4";
    /**
     * Playlist-style HLS format. It maps to content type hls and, like M3U8_FMP4, qualifies for a
     * locally built master playlist.
     */
    public static final String M3U8_PLAYLIST="m3u8_playlist";
    public static final RandomHolder  RANDOM_GENERATOR = new RandomHolder();

    /**
     * Callback invoked on the config's adsResolverListener when a video result carries vrm data
     * and the ads delegate class loads by name. It runs just before the delegate is attached to
     * the item.
     */
    public interface SkyhighAdsDelegateResolverListener {
        void onSkyhighAdsDelegateResolved();
    }

    /**
     * Audio-only payload, filled from the JSON key audio. Only isValidAudioResponse and the audio
     * path read it.
     */
    @SerializedName("audio")
    public Audio audio;

    /**
     * Video payload. query.results.mediaObj drives the video path, and getTitle, getDescription
     * and getInstrumentString read from the same tree.
     */
    @SerializedName("query")
    public Query query;


    /**
     * Private method to populate mediaItems list for audios
     *  @param mediaItemList The list to be fetched.
     * @param existingMediaItem Suggested existing media item that we can use to populate the list.
     */
    private List<SapiMediaItem> getAudioMediaItemList(final List<SapiMediaItem> mediaItemList,
                                                           final SapiMediaItem existingMediaItem,
                                                           PlayerConfig config) {
        SapiMediaItem item;

        // audio.getResult() is iterated without a null check, so the caller must first have passed
        // isValidAudioResponse; getMediaItemList does this.
        for (Result result : audio.getResult()) {
            if (result == null) {
                continue;
            }
            // Reusing the caller's item updates it in place and keeps whatever it already holds. A
            // new item starts with only the result id.
            if (existingMediaItem != null && existingMediaItem.getMediaItemIdentifier() != null &&
                    existingMediaItem.getMediaItemIdentifier().getId() != null &&
                    existingMediaItem.getMediaItemIdentifier().getId().equals(result.getId())) {
                // use the existing item if the ids match.
                item = existingMediaItem;
            } else {
                item = new SapiMediaItem();
                item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(
                        result.getId()).build());
            }

            if (result.getStatus() != null) {
                item.setStatusCode(result.getStatus().code);
                item.setStatusMessage(result.getStatus().msg);
                // Any status code other than the string "100" ends the whole audio walk. The item
                // is added with only its status set, and the list returns at once without looking
                // at later results.
                if (!"100".equals(result.getStatus().code)) {
                    mediaItemList.add(item);
                    return mediaItemList;
                }
            }

            // A result that has no meta is not added to the list at all.
            if (result.getMeta() != null) {
                SapiMetaData.Builder mdBuilder = SapiMetaData.builder();
                mdBuilder.description(result.getMeta().description);
                mdBuilder.title(result.getMeta().title);
                if (result.getMeta().provider != null) {
                    mdBuilder.providerName(result.getMeta().provider.name);
                }
                // Only the first stream is used. Its URL is host and path joined directly, so host
                // "h" with path "/p" gives "h/p" before getValidStreamingUrl sees it.
                if(result.getStreams() != null && result.getStreams().length != 0) {
                    SapiSource.Builder srcBuilder = SapiSource.builder();
                    srcBuilder.streamingUrl(SapiSource.getValidStreamingUrl(result.getStreams()[0].host + result.getStreams()[0].path));
                    item.setSource(srcBuilder.build());
                    item.setType("audio");
                    // Duration comes from the first stream, not from meta. A result with meta but
                    // no streams gets metadata without a source, type or duration.
                    mdBuilder.duration(result.getStreams()[0].duration);
                }
                item.setMetaData(mdBuilder.build());
                mediaItemList.add(item);
            }
        }
        return mediaItemList;
    }

    /**
     * Returns an empty array instead of null, so callers can loop without a check. Each entry
     * stays at the same index as its raw JSON, which parseMarkerMetadataAsCues relies on.
     */
    private Marker[] getMarkers(JsonObject[] cues) {
        if (cues == null) {
            return new Marker[0];
        }
        // A null entry in cues becomes a null Marker at the same index, because toMarker returns
        // null for null input.
        Marker[] markers = new Marker[cues.length];
        for (int i = 0; i < cues.length; i++) {
            markers[i] = toMarker(cues[i]);
        }
        return markers;
    }

    /**
     * Binds one raw marker object to Marker by reading the JSON tree with a fresh Gson instance. A
     * null input skips parsing and yields null.
     */
    private Marker toMarker(JsonObject cueParsedContent) {
        Gson gson = new Gson();
        Object object = (cueParsedContent == null) ? null : gson.fromJson(new JsonTreeReader(cueParsedContent), Marker.class);
        Class<Marker> markerClass = Marker.class;
        // For a non-primitive class, Primitives.wrap returns the class unchanged, so this is a
        // checked cast to Marker that also lets null through.
        return (Marker) Primitives.wrap(markerClass).cast(object);
    }

    /**
     * Maps the server's stream format to the player's content type, and any unknown format gives
     * null. The format must not be null, because a switch on a null String throws
     * NullPointerException.
     */
    private String getMimeType(final Stream stream) {
       switch (stream.format){
           case "mp4" : return "mp4";
           case "mpd" : return "mpd";
           // Both m3u8 and m3u8_playlist map to plain hls; only the fmp4 variant gets its own
           // type.
           case "m3u8": return "hls";
           case M3U8_PLAYLIST: return "hls";
           case M3U8_FMP4: return "hls-fmp4";
           default: return null;
       }
    }

    /**
     * Starts from the item's current sync config, or from a default SyncConfig when there is none.
     * Sync is turned on whenever syncPointSec is non-zero, and the point is stored in
     * milliseconds, so 12 seconds becomes 12000, while 0 turns sync off.
     */
    private SyncConfig getUpdatedSyncConfig(SyncConfig existingSyncConfig, long syncPointSec) {
        SyncConfig syncConfig;
        if (existingSyncConfig == null) {
            syncConfig = new SyncConfig();
        } else {
            syncConfig = existingSyncConfig;
        }
        // Every field except the enabled flag and the sync point is passed through unchanged from
        // the base config.
        return syncConfig.copy(syncPointSec != 0, syncConfig.getSyncSessionId(),
                1000L * syncPointSec,
                syncConfig.getSyncAccuracyMs(),
                syncConfig.getStreamRefreshThresholdMs(), syncConfig.getPauseOnAhead(),
                syncConfig.getPauseToPullbackThresholdMs(), syncConfig.getSeekToCatchUp(),
                syncConfig.getSeekThresholdMs(), syncConfig.getFastForwardRate(),
                syncConfig.getSlowDownRate());
    }

    /**
     * Splits a comma-separated credit string. Null in gives null out, and the parts are not
     * trimmed, so "A, B" yields "A" and " B". Arrays.asList returns a fixed-size list.
     */
    public static List<String> optStringList(String str) {
        List<String> list = null;
        if (str != null) {
            list = Arrays.asList(str.split(","));
        }
        return list;
    }

    /**
     * The server string is taken as it stands.
     */
    private LightrayData parseAlternativeProtocols(StreamAlternativeProtocols streamAlternativeProtocols) {
        String server = streamAlternativeProtocols.server;
        Map<String, String> params = new HashMap<>();
        // The parameter list becomes a map. A repeated key keeps the last value, and a null list
        // gives an empty map.
        List<AlternativeProtocolsParameter> parameters = streamAlternativeProtocols.parameters;
        if (parameters != null) {
            for (AlternativeProtocolsParameter parameter : parameters) {
                params.put(parameter.key, parameter.value);
            }
        }
        return new LightrayData(server, params);
    }

    /**
     * Builds one segment per marker, in array order, from its start second, color and expand
     * label.
     */
    private List<MarkerMetadata> parseMarkerMetadata(Marker[] markers) {
        List<MarkerMetadata> segmentMarkersList = new ArrayList<>();
        for (Marker marker : markers) {
            // Integer.MIN_VALUE marks "no color". It stays when the code is empty or when
            // Color.parseColor rejects it; "#FF0000" parses, but "reddish" throws and is ignored.
            int color = Integer.MIN_VALUE;
            String colorCode = marker.color;
            if (!TextUtils.isEmpty(colorCode)) {
                try {
                    color = Color.parseColor(colorCode);
                } catch (IllegalArgumentException ignored) { }
            }
            segmentMarkersList.add(new MarkerMetadata(marker.startTimeSec, color, marker.expandActionLabel));
        }
        return segmentMarkersList;
    }

    /**
     * Pairs each marker with the raw JSON at the same index, so both arrays must be the same
     * length. getMarkers ensures this, and when the raw array is null the marker array is empty
     * and no cue is made.
     */
    private List<Cue> parseMarkerMetadataAsCues(Marker[] safeMarkers, JsonObject[] rawMarkersJson) {
        List<Cue> cueList = new ArrayList<>();

        for (int i = 0; i < safeMarkers.length; i++) {
            Marker safeMarker = safeMarkers[i];

            JsonObject cueParsedContent = rawMarkersJson[i];

            // The start time and the raw start time both take the marker's start. cueIndex is the
            // array position, and the raw JSON is kept as parsed content.
            cueList.add(SapiCue.builder()
                    .type(safeMarker.type)
                    .underlyingType("sapi")
                    .startTimeMS(safeMarker.getStartTimeMs())
                    .rawStartTimeMS(safeMarker.getStartTimeMs())
                    .cueIndex(i)
                    .durationMS(safeMarker.getDurationMs())
                    .parsedContent(cueParsedContent).build());
        }
        StringBuilder sb = new StringBuilder();
        sb.append("in SapiMediaItemResponse");
        sb.append(" cues=");
        sb.append(cueList);
        return cueList;
    }

    /**
     * Only the two playlist-style formats qualify, compared ignoring case. Plain "m3u8" does not,
     * so those streams are played from their URL alone.
     */
    private boolean shouldCreateHlsPrePlaylist(Stream stream) {
        return stream != null && (M3U8_PLAYLIST.equalsIgnoreCase(stream.format) ||
                M3U8_FMP4.equalsIgnoreCase(stream.format));
    }

    /**
     * Builds HLS master playlist text. It writes a fixed header, then one subtitle media line per
     * HLS-typed caption, then one variant entry per stream that points at its host plus path.
     */
    public String createHlsMasterPlaylist(Stream[] streams, ClosedCaption[] closedCaptions) {
        StringBuilder prePlaylist = new StringBuilder(4096);
        prePlaylist.append("#EXTM3U\n");
        prePlaylist.append("#EXT-X-VERSION:3\n");

        // append subtitles if there are any
        if (closedCaptions != null && closedCaptions.length > 0) {
            for (ClosedCaption cc : closedCaptions) {
                // Only captions whose content type is the HLS playlist type are listed; others are
                // skipped. Each listed caption goes in group "subs" with name English and
                // DEFAULT=YES, plus its own language and URI.
                if (!TextUtils.isEmpty(cc.contentType) && cc.contentType.equals("application/vnd.apple.mpegurl")) {
                    prePlaylist.append("#EXT-X-MEDIA:");
                    prePlaylist.append("TYPE=SUBTITLES,");
                    prePlaylist.append("GROUP-ID=\"subs\",");
                    //TODO: map language correctly
                    prePlaylist.append("NAME=\"English\",");
                    prePlaylist.append("DEFAULT=YES,");
                    prePlaylist.append("FORCED=NO,");
                    prePlaylist.append("LANGUAGE=" + "\"" + cc.lang + "\",");
                    prePlaylist.append("URI=" + "\"" + cc.url + "\"");
                    prePlaylist.append("\n");
                }
            }
        }

        if (streams != null && streams.length > 0) {
            for (Stream stream : streams) {
                prePlaylist.append("#EXT-X-STREAM-INF:");
                prePlaylist.append("PROGRAM-ID=1,");
                prePlaylist.append("BANDWIDTH=");
                // The server gives bitrate in kilobits, so it is multiplied by 1000 to get bits
                // per second; a bitrate of 1500 is written as BANDWIDTH=1500000.
                prePlaylist.append(stream.bitrate * 1000); //on the server stream bandwidth is in Kb's
                prePlaylist.append(",");
                prePlaylist.append("AVERAGE-BANDWIDTH=");
                // The average bitrate is scaled the same way, so an averageBitrate of 1200 gives
                // AVERAGE-BANDWIDTH=1200000.
                prePlaylist.append(stream.averageBitrate * 1000); //on the server stream bandwidth is in Kb's
                prePlaylist.append(",");
                prePlaylist.append("SUBTITLES=\"subs\",");
                prePlaylist.append("RESOLUTION=");
                prePlaylist.append(stream.width);
                prePlaylist.append("x");
                prePlaylist.append(stream.height);
                prePlaylist.append("\n");
                // The variant URI goes on the line right after its STREAM-INF tag, as HLS
                // requires.
                prePlaylist.append(stream.host);
                prePlaylist.append(stream.path);
                prePlaylist.append("\n");
            }
        }
        return  prePlaylist.toString();
    }

    /**
     * Builds a VOD media playlist for each stream from its hlsInfo and wraps them in one source
     * item. The list always has exactly one element, and that item has no streams when the input
     * is empty or the first stream lacks hlsInfo.
     */
    public List<SapiSourceItem> createHlsMediaPlaylistCache(Stream[] streams) {
        List<SapiSourceItem> itemCache = new ArrayList<>();
        SapiSourceItem.Builder infoBuilder = SapiSourceItem.builder();
        if (streams != null && streams.length > 0) {
            // Only the first stream's hlsInfo is checked. Every other stream is read as
            // stream.hlsInfo directly, so they all need one too.
            final HlsInfo firstHlsInfo = streams[0].hlsInfo;
            if (null != firstHlsInfo) {
                List<SapiStream> sapiStreams = new ArrayList();
                for (Stream stream : streams) {
                    SapiStream.Builder streamBuilder = SapiStream.builder();
                    StringBuilder playlist = new StringBuilder(4096);
                    playlist.append("#EXTM3U\n");
                    playlist.append("#EXT-X-VERSION:3\n");
                    playlist.append("#EXT-X-MEDIA-SEQUENCE:");
                    playlist.append(stream.hlsInfo.startIndex);
                    playlist.append("\n");
                    playlist.append("#EXT-X-PLAYLIST-TYPE:VOD");
                    playlist.append("\n");
                    playlist.append("#EXT-X-ALLOW-CACHE:YES");
                    playlist.append("\n");
                    playlist.append("#EXT-X-TARGETDURATION:");
                    // The target duration is the segment duration plus one; a segmentDuration of 6
                    // writes TARGETDURATION:7.
                    playlist.append(stream.hlsInfo.segmentDuration + 1L);
                    playlist.append("\n");
                    // Emits segments from startIndex to segmentsCount minus one. With startIndex 2
                    // and segmentsCount 5, indexes 2 and 3 use segmentDuration and index 4, the
                    // last, uses lastSegmentDuration.
                    for (int i = 0; i < (stream.hlsInfo.segmentsCount - stream.hlsInfo.startIndex); i++) {
                        double duration;
                        if (i + stream.hlsInfo.startIndex < stream.hlsInfo.segmentsCount - 1) {
                            duration = stream.hlsInfo.segmentDuration;
                        } else {
                            duration = stream.hlsInfo.lastSegmentDuration;
                        }
                        playlist.append("#EXTINF:");
                        playlist.append(duration);
                        playlist.append(",\n");
                        String streamUrl = stream.hlsInfo.tsUrl;
                        // With a ts URL, the first "_xx.ts" is replaced by the segment number, for
                        // example "_3.ts". Without one, every segment uses the same mp4 URL and
                        // they differ only in the num parameter.
                        playlist.append(streamUrl == null ? stream.hlsInfo.mp4Url : streamUrl.replaceFirst("_xx.ts", "_" + (i + stream.hlsInfo.startIndex) + ".ts"));
                        // Extra parameters are joined with "&", so the segment URL is expected to
                        // already have a query string.
                        playlist.append("&num=");
                        playlist.append(i + stream.hlsInfo.startIndex);
                        playlist.append("&yh=1");
                        playlist.append("\n");
                    }
                    playlist.append("#EXT-X-ENDLIST");
                    // Each stream keeps its own URL, generated manifest and content type. Its
                    // video metadata holds size and bitrate, and its audio metadata comes from an
                    // empty builder.
                    streamBuilder.streamUrl(stream.host + stream.path);
                    streamBuilder.manifest(playlist.toString());
                    streamBuilder.mimeType(getMimeType(stream));

                    SapiVideoStreamMetaData.Builder videoBuilder = SapiVideoStreamMetaData.builder();
                    videoBuilder.width(stream.width).
                            height(stream.height).
                            bitrate(stream.bitrate);
                    streamBuilder.videoStreamMetaData(videoBuilder.build());

                    SapiAudioStreamMetaData.Builder audioBuilder = SapiAudioStreamMetaData.builder();
                    streamBuilder.audioStreamMetaData(audioBuilder.build());

                    sapiStreams.add(streamBuilder.build());
                }
                infoBuilder.streams(sapiStreams);
            }
        }
        itemCache.add(infoBuilder.build());
        return itemCache;
    }

    /**
     * Returns the raw meta.description of the entry at the index, or null when query, results,
     * that entry or its meta is absent. The mediaObj array must be non-null and the index in
     * range, or the lookup throws.
     */
    public String getDescription(final int mediaObjIndex) {
        String description = null;

        if (query != null && query.results != null && query.results.mediaObj[mediaObjIndex] != null) {
            if (query.results.mediaObj[mediaObjIndex].meta != null){
                description = query.results.mediaObj[mediaObjIndex].meta.description;
            }
        }
        return description;
    }

    /**
     * Returns the instrument's toString text, or null when query, results or instrument is absent.
     */
    public String getInstrumentString() {
        String instrumentString = null;

        if (query != null && query.results!= null && query.results.instrument != null) {
            instrumentString = query.results.instrument.toString();
        }
        return instrumentString;
    }

    /**
     * Converts a Gson tree to org.json by serializing it and parsing the text again. A null input,
     * which throws NullPointerException on toString, or text that org.json rejects yields null
     * instead of an exception.
     */
    public JSONObject getJSONResultFromJsonResult( JsonObject jsonResult) {
        JSONObject finalResultJSON = null;
        try {
            finalResultJSON = new JSONObject(jsonResult.toString());
        }catch (JSONException | NullPointerException e){
            finalResultJSON = null;
        }
        return finalResultJSON;
    }

    /**
     * Takes the audio path only when an existing item is given and reports audio-only. With no
     * existing item, the video path is used.
     */
    public List<SapiMediaItem> getMediaItemList(final SapiMediaItem existingMediaItem, PlayerConfig config) {
        if (existingMediaItem != null && existingMediaItem.isAudioOnly()) {
            return getMediaItemList(existingMediaItem, config,true);
        }
        return getMediaItemList(existingMediaItem, config,false);
    }

    /**
     * Asks the shared registry for a parser for this annotation type. getMediaItemList treats a
     * null result as "no parser" and keeps the marker cues.
     */
    public AnnotationParserI getParser(String annotationType) {
        return AnnotationParserFactoryRegistry.Companion.getInstance().createParser(annotationType);
    }

    /**
     * Method to populate mediaItems list from SAPI response object.
     *
     * @param existingMediaItem Suggested existing media item that we can use to populate the list.
     * @param audioFlag expecting audio only response if true, else regular video response list
     */
    public List<SapiMediaItem> getMediaItemList(final SapiMediaItem existingMediaItem,
                                                final PlayerConfig config,
                                                final boolean audioFlag) {
        SapiMediaItem item;
        final List<SapiMediaItem> mediaItemList = new ArrayList<>();

        // audioFlag alone decides the branch. The other branch's payload is never looked at, even
        // if it is present.
        if (audioFlag) {
            if(!isValidAudioResponse()) {
                return mediaItemList;
            }

            return getAudioMediaItemList(mediaItemList, existingMediaItem, config);
        } else {

            // This check guarantees that query, results and mediaObj are non-null before the loop.
            if (!isValidVideoResponse()) {
                return mediaItemList;
            }

            /*we have already checked for null values*/
            for (MediaObj mediaObj : query.results.mediaObj) {
                if (mediaObj == null) {
                    continue;
                }
                if (existingMediaItem != null && existingMediaItem.getMediaItemIdentifier() != null &&
                        existingMediaItem.getMediaItemIdentifier().getId() != null &&
                        existingMediaItem.getMediaItemIdentifier().getId().equals(mediaObj.id)) {
                    // use the existing item if the ids match.
                    item = existingMediaItem;
                } else {
                    item = new SapiMediaItem();
                    item.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(
                            mediaObj.id).build());
                }

                if (mediaObj.status != null) {
                    item.setStatusCode(mediaObj.status.code);
                    item.setStatusMessage(mediaObj.status.msg);
                    // A status code other than "100" adds the item with only its status and moves
                    // on to the next object. The audio path returns at this point instead.
                    if (!"100".equals(mediaObj.status.code)) {
                        mediaItemList.add(item);
                        continue;
                    }
                }

                // Objects that pass the status check but have no meta are not added to the list.
                if (mediaObj.meta != null) {
                    SapiMetaData.Builder mdBuilder = SapiMetaData.builder();
                    // Title and description go through Html.fromHtml, which strips tags and
                    // decodes entities, so "A &amp; B" becomes "A & B". getTitle and
                    // getDescription return the raw text.
                    mdBuilder.title(Html.fromHtml(mediaObj.meta.title).toString());
                    mdBuilder.articleUrl(mediaObj.meta.url);
                    // The same chosen thumbnail URL is used as both thumbnail and poster.
                    mdBuilder.thumbnailUrl(getThumbnailUrl(mediaObj.meta));
                    mdBuilder.posterUrl(getThumbnailUrl(mediaObj.meta));
                    mdBuilder.duration(mediaObj.meta.duration);
                    mdBuilder.showName(mediaObj.meta.showName);
                    mdBuilder.genre(mediaObj.meta.genre);
                    mdBuilder.description(Html.fromHtml(mediaObj.meta.description).toString());
                    mdBuilder.publishTime(mediaObj.meta.publishTime);
                    mdBuilder.viewCount(mediaObj.meta.viewCount);
                    mdBuilder.liveLabel(mediaObj.meta.liveLabel);
                    mdBuilder.syncPointSec(mediaObj.meta.syncPointSec);
                    if (mediaObj.meta.provider != null) {
                        mdBuilder.providerName(mediaObj.meta.provider.name);
                        mdBuilder.providerId(mediaObj.meta.provider.providerId);
                    }
                    if (mediaObj.meta.credits != null) {
                        mdBuilder.featuredArtistList(optStringList(mediaObj.meta.credits.featuredArtists));
                        mdBuilder.directorList(optStringList(mediaObj.meta.credits.director));
                        mdBuilder.mainArtistList(optStringList(mediaObj.meta.credits.mainArtists));
                        mdBuilder.labelList(optStringList(mediaObj.meta.credits.label));
                    }

                    if (mediaObj.meta.videoTypes != null) {
                        mdBuilder.videoTypes(mediaObj.meta.videoTypes);
                    }

                    // Segment titles are copied from the caller's existing item even when it does
                    // not match this object's id.
                    if (existingMediaItem != null) {
                        mdBuilder.videoSegmentTitlesMap(existingMediaItem.getVideoSegmentTitlesMap());
                    }

                    // The item's own sync config is the base, so a reused item keeps its other
                    // sync settings and only the enabled flag and point change.
                    item.setSyncConfig(getUpdatedSyncConfig(item.getSyncConfig(),
                            mediaObj.meta.syncPointSec));
                    item.setLiveState(mediaObj.meta.liveState);
                    item.setEventStart(mediaObj.meta.eventStart);
                    item.setEventEnd(mediaObj.meta.eventStop);
                    item.setIsCastable(mediaObj.meta.castable);
                    item.setNielsenBeacons(mediaObj.meta.nielsenBeacons);
                    if (mediaObj.metrics != null) {
                        item.setVideoMetricClassificationComscore6(mediaObj.metrics.comscore6);
                    }
                    if(mediaObj.meta.videoMarkers != null){
                        JsonObject[] rawMarkersJson = mediaObj.meta.videoMarkers.markers;
                        Marker[] safeMarkers = getMarkers(rawMarkersJson);
                        item.setSegments(parseMarkerMetadata(safeMarkers));
                        // If annotation parsing below produces a list, it is passed to the same
                        // builder's cues afterwards.
                        mdBuilder.cues(parseMarkerMetadataAsCues(safeMarkers, rawMarkersJson));
                    }

                    // Annotations are serialized and stored only when the item already has
                    // annotation details. A JsonParseException is logged, and the previous data is
                    // left in place.
                    if(mediaObj.annotations != null) {
                        List<Cue> cueList = null;
                        if (item.getVideoAnnotationDetails() != null) {
                            try {
                                String jsonAnnotationStr = new Gson().toJson(mediaObj.annotations);
                                item.getVideoAnnotationDetails().setAnnotationData(jsonAnnotationStr);
                            }catch (JsonParseException e){
                                TinyLoggerHub.Companion.log(TAG, "json parse exception: ", e);
                            }
                        }
                        // Cues are parsed only when a parser exists and the item has stored
                        // annotation data, which may come from an earlier response. Any exception
                        // is logged and leaves cueList null.
                        AnnotationParserI parser = getParser(item.getAnnotationType());
                        if(parser != null && item.getVideoAnnotationDetails() != null && item.getVideoAnnotationDetails().getAnnotationData() != null) {
                            try {
                                cueList = parser.parseAnnotationDataWithAssociatedType(item.getVideoAnnotationDetails().getAnnotationData());
                            } catch (Exception exception) {
                                TinyLoggerHub.Companion.log(TAG, "Parsing did not happen successfully: exception - $exception ",exception);
                            }
                        }
                        if(cueList != null){
                            mdBuilder.cues(cueList);
                        }
                    }

                    item.setMetaData(mdBuilder.build());
                    if (mediaObj.meta.financeTicker != null) {
                        item.setFinanceTickers(mediaObj.meta.financeTicker);
                    }
                    // Wi-Fi stays allowed unless the allowed connection types include exactly
                    // "mobile wireless". An absent list leaves it allowed.
                    boolean wifiAllowed = true;
                    if (mediaObj.meta.allowedConnectionTypes != null) {
                        for (String connectionType : mediaObj.meta.allowedConnectionTypes) {
                            if ("mobile wireless".equals(connectionType)) {
                                wifiAllowed = false;
                                break;
                            }
                        }
                    }
                    item.setWifiAllowed(wifiAllowed);
                    if(mediaObj.metrics != null) {
                        item.setIsrc(mediaObj.metrics.isrc);
                        item.setMmActivityId(mediaObj.metrics.mmActivityId);
                        item.setSpaceId(mediaObj.metrics.pspid);
                    }
                    if(mediaObj.license != null) {
                        item.setLmsId(mediaObj.license.salesforceId);
                        item.isDrmProtected(mediaObj.license.isDrm);
                        boolean isLiveScrubbingAllowed = false;
                        // With a config, scrubbing is allowed when the session manager forces it,
                        // or when both the session manager and the license allow it. Without a
                        // config it stays false, and without a license it is not set here.
                        if (config != null && (config.sessionManager.forceIsLiveScrubbingAllowed() || (config.sessionManager.isLiveScrubbingAllowed() && mediaObj.license.liveScrubbingAllowed))) {
                            isLiveScrubbingAllowed = true;
                        }
                            item.setLiveScrubbingAllowed(isLiveScrubbingAllowed);

                    }
                    item.setMidrollAdoptDur(mediaObj.meta.midrollAdpodDur);
                    if (mediaObj.streams != null && mediaObj.streams.length > 0 && mediaObj.streams[0] != null) {
                        SapiSource.Builder srcBuilder = SapiSource.builder();

                        boolean catchupUplynkQueryParamWasAdded = false;
                        // A non-zero catch-up timestamp on the existing item adds ts, the whole
                        // seconds elapsed since that time; 90500 ms elapsed gives ts=90. It also
                        // turns scrubbing off, overriding the license result above.
                        if(existingMediaItem != null && existingMediaItem.getUplynkTsMs() != 0){
                            catchupUplynkQueryParamWasAdded = true;
                            srcBuilder.streamingUrl(SapiSource.getValidStreamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path +"&ts=" + (System.currentTimeMillis() - existingMediaItem.getUplynkTsMs())/1000));
                            item.setLiveScrubbingAllowed(false);
                        }

                        if (!catchupUplynkQueryParamWasAdded) {
                            srcBuilder.streamingUrl(SapiSource.getValidStreamingUrl(mediaObj.streams[0].host + mediaObj.streams[0].path));
                        }


                        // A local master playlist is built only when the config enables it and the
                        // first stream has a playlist-style format. When the config is null, the
                        // streaming URL alone is used.
                        if(config != null && config.sessionManager.useHlsPre() && shouldCreateHlsPrePlaylist(mediaObj.streams[0])) {
                            srcBuilder.manifest(createHlsMasterPlaylist(mediaObj.streams,mediaObj.closedCaptions));
                            // m3u8:fmp4 does not have playlist cache
                            if (!mediaObj.streams[0].format.equals(M3U8_FMP4)) {
                                srcBuilder.sourceItemList(createHlsMediaPlaylistCache(mediaObj.streams));
                            }
                        }

                        // The content type comes from the first stream's format alone, even when a
                        // local manifest was built from all streams.
                        srcBuilder.contentType(getMimeType(mediaObj.streams[0]));
                        if (mediaObj.streamAlternativeProtocols != null) {
                            srcBuilder.lightrayData(parseAlternativeProtocols(mediaObj.streamAlternativeProtocols));
                        }
                        item.setSource(srcBuilder.build());
                        item.setWidth(mediaObj.streams[0].width);
                        item.setHeight(mediaObj.streams[0].height);
                        item.setCdn(mediaObj.streams[0].cdn);
                        // The live flag chooses "live" or "vod", and a missing rcmode is stored as
                        // "none".
                        item.setType(mediaObj.streams[0].live ?
                                "live" : "vod");
                        item.setRcMode(mediaObj.streams[0].rcmode == null ?
                                "none" :
                                mediaObj.streams[0].rcmode);
                        item.setDrmType(mediaObj.streams[0].drmType);
                        item.setAspectRatio(mediaObj.streams[0].aspectRatio);
                        item.setCaptions(mediaObj.closedCaptions);
                    }
                    // The vrm data is stored first. The ads delegate is attached only after its
                    // class loads by name and the config listener has been called. Any failure
                    // there, including a null config, is logged and leaves the vrm data set.
                    JsonObject vrm = mediaObj.vrm;
                    if (vrm != null) {
                        try {
                            item.setVrm(vrm);
                            try {
                                Class.forName("ads.adbreak.SkyhighAdsDelegate");
                                config.adsResolverListener.onSkyhighAdsDelegateResolved();
                                item.setAdsDelegate(new SkyhighAdsDelegate<>());
                            } catch (Exception e){
                                TinyLoggerHub.Companion.log(TAG,"Error setting up AdsDelegate", e);
                            }
                        } catch (Exception e) {
                            e.toString();
                        }
                    }
                    if (item.isDrmProtected()) {
                        if ((item.getDrmType() != null) && (item.getDrmType().equals("fairplay"))) {
                        }
                    }
                    // Every object that reached the meta block is added, whether or not it had
                    // streams, so an item can have metadata and no source.
                    mediaItemList.add(item);
                }
            }
            return mediaItemList;
        }
    }

    /**
     * Check if the audio response is a valid response.
     *
     * @return true if this response is a valid response.
     */
    public boolean isValidAudioResponse() {
        // The response is valid only with a non-empty result array. Null entries inside it pass
        // this check and are skipped later.
        if (audio == null || audio.getResult() == null || audio.getResult().length == 0) {
            return false;
        }
       return true;
    }


    /**
     * Check if the response is a valid response. This method will not check if the response was
     * successful or not. It checks for the presence of any data that can be used in a
     * MediaItem.
     *
     * @return {@code true} if this response contained usable data for a media item.
     */
    public boolean isValidVideoResponse() {
        // Null mediaObj entries pass this check; getMediaItemList skips them.
        if (query == null || query.results == null
                || query.results.mediaObj == null || query.results.mediaObj.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * Uses the first resized thumbnail by default. When there are several, it prefers the one
     * whose tag equals the device's largest dimension in dp, so 640 selects the entry tagged
     * "640". meta.thumbnail is used only when the resized list is absent or empty. meta must not
     * be null.
     */
    public String getThumbnailUrl(Meta meta) {
        if (meta.resizedThumbnails != null && meta.resizedThumbnails.length > 0) {
            String thumbUrl = meta.resizedThumbnails[0].mUrl;
            // Tag matching runs only when the first URL is non-null. A null first URL is returned
            // as null, without falling back to meta.thumbnail.
            if (thumbUrl != null && meta.resizedThumbnails.length > 1) {
                String dpi = String.valueOf(DisplayUtils.getMaxDimensionDp());
                for (ThumbnailDetailsResponse item : meta.resizedThumbnails) {
                    if (dpi.equalsIgnoreCase(item.mTag)) {
                        thumbUrl = item.mUrl;
                        break;
                    }
                }
            }
            return thumbUrl;
        }
        return meta.thumbnail;
    }

    /**
     * Returns the raw meta.title of the entry at the index, or null when any link is absent. As
     * with getDescription, the mediaObj array must be non-null and the index in range.
     */
    public String getTitle(final int mediaObjIndex) {
        String title = null;
        if (query != null && query.results!= null && query.results.mediaObj[mediaObjIndex] != null) {
            if (query.results.mediaObj[mediaObjIndex].meta != null) {
                title = query.results.mediaObj[mediaObjIndex].meta.title;
            }
        }
        return title;
    }
}
