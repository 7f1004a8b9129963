package com.dratemex.mobile.client.android.player.extensions;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.YHlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A class that can be used to create Media source from the URL provided by
 * the clients, the content type is inferred from the content URI.
 *
 * The source item is then added with a url {@link com.dratemex.mobile.client.android.mediaitemprovider.data.Source#getStreamingUrl()}
 * and a signed manifest {@link SourceItem#getStreams()}, {@link Stream#getManifest()}
 * may or may not be empty depending on the client.
 *
 * <p></p>
 * <p>The URL is parsed from {@link android.net.Uri#parse(String)} and the involved types
 * are decided by the following logic:</p>
 * <p>
 *     <ol>
 *         <li>
 *         If the type is DASH, type is {@link DashMediaSource}</li>
 *         <li>
 *         Else if the type is HLS, type {@link YHlsMediaSource}</li>
 *         <li>
 *         Else if the type is other, {@link ExtractorMediaSource} is used,
 *         any remaining type throws an {@link IllegalStateException}.
 *         </li>
 *     </ol>
 * </p>
 * */
public class MediaSourceProvider {
    private final DataSourceFactoryProvider dataSourceFactoryProvider;
    private final Handler mainHandler;
    private final MediaSourceEventListener mediaSourceEventListener;
    private final Object lightraySdk;

    public MediaSourceProvider(DataSourceFactoryProvider dataSourceFactoryProvider,
                               Handler mainHandler,
                               MediaSourceEventListener mediaSourceEventListener,
                               Object lightraySdk) {
        this.dataSourceFactoryProvider = dataSourceFactoryProvider;
        this.mainHandler = mainHandler;
        this.mediaSourceEventListener = mediaSourceEventListener;
        this.lightraySdk = lightraySdk;
    }

    /**
     * Builds a player source for the streaming URL of the given source; the content type comes
     * only from the URI, so a URL whose type cannot be inferred ends in an IllegalStateException
     * rather than a fallback.
     */
    public MediaSource createMediaSource(Source source) {
        List<SourceItem> items = source.getSourceItemList();
        MediaSource mediaSource;
        LightrayData lightrayData = source instanceof LightraySource ?
                ((LightraySource) source).getLightrayData() : null;
        // Maps each stream URL to its signed manifest so the data source factory can serve a
        // manifest without fetching it; a repeated stream URL keeps the manifest of the last item
        // seen.
        Map<String, String> signedManifests = new HashMap<>();
        // A null or empty item list, or items with no streams, leave the map empty and the source
        // is still built from the streaming URL alone.
        if (items != null && !items.isEmpty()) {
            for (SourceItem<?> item : items) {
                if (item.getStreams() != null && !item.getStreams().isEmpty()) {
                    for (Stream stream : item.getStreams()) {
                        signedManifests.put(stream.getStreamUrl(), stream.getManifest());
                    }
                }
            }
        }

        Uri mediaUri = Uri.parse(source.getStreamingUrl());
        int type = Util.inferContentType(mediaUri);
        switch (type) {
            // Smooth Streaming is rejected explicitly even though the default branch would also
            // throw, so the unsupported case is visible in the switch.
            case C.TYPE_SS:
                throw new IllegalStateException("Unsupported type: " + mediaUri.toString());
            case C.TYPE_DASH:
                // DASH and HLS share one factory built from the signed manifests and Lightray
                // data, so both the manifest and the chunk loads go through it.
                DataSource.Factory factory = dataSourceFactoryProvider.provide(signedManifests, lightrayData, lightraySdk);
                mediaSource = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(factory), factory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(mediaUri));
                mediaSource.addEventListener(mainHandler, mediaSourceEventListener);
                break;
            case C.TYPE_HLS:
                mediaSource = getYHlsMediaSource(source, dataSourceFactoryProvider.provide(
                        signedManifests, lightrayData, lightraySdk), mediaUri);

                // The HLS source is built without a handler and listener, so events are attached
                // here to match what the DASH and extractor sources receive through their
                // constructors.
                mediaSource.addEventListener(mainHandler, mediaSourceEventListener);
                break;
            case C.TYPE_OTHER:
                // Progressive media uses the cached factory and ignores the signed manifests and
                // Lightray data.
                DataSource.Factory cachedFactory = dataSourceFactoryProvider.provideCachedFactory();
                mediaSource = new ProgressiveMediaSource.Factory(cachedFactory)
                        .createMediaSource(com.google.android.exoplayer2.MediaItem.fromUri(mediaUri));
                mediaSource.addEventListener(mainHandler, mediaSourceEventListener);
                break;
            default:
                throw new IllegalStateException("Unsupported type: " + mediaUri.toString());
        }
        return mediaSource;
    }

    /**
     * The same error policy, parser factory and data source factory are handed to both the source
     * and the playlist tracker so playlist and media loads behave alike; the source manifest is
     * passed to both as well.
     */
    private YHlsMediaSource getYHlsMediaSource(Source source, DataSource.Factory factory, Uri mediaUri) {
        final DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();
        DefaultHlsPlaylistParserFactory parserFactory = new DefaultHlsPlaylistParserFactory();
        DefaultHlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(factory);
        return new YHlsMediaSource(mediaUri, hlsDataSourceFactory, source.getManifest(),
                new DefaultHlsPlaylistTracker(hlsDataSourceFactory, loadErrorHandlingPolicy,
                        parserFactory), loadErrorHandlingPolicy, parserFactory);
    }
}
