/*
 * Builds an HLS source whose master playlist can come from a string instead of the network. When
 * that string is non-empty, each data source made by the wrapped factory is a
 * LocalPlaylistDataSource, and the default playlist tracker loads through those sources. A
 * LocalPlaylistDataSource serves the string for requests whose URI equals the manifest URI and
 * sends every other request upstream. When the string is null or empty, the caller's data source
 * factory and the caller's tracker are used unchanged.
 */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.WrappingMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * HLS source that can start from a master playlist given as text: HlsMediaSource is final in
 * ExoPlayer 2.19, so this wraps one whose playlist loads for the manifest URI are answered with
 * the local master playlist. manifestUri is still the playlist's URI, so relative media playlist
 * URLs in the local master playlist resolve against it.
 */
public class YHlsMediaSource extends WrappingMediaSource {
    private String initialLocalMasterPlaylist;
    private Uri manifestUri;
    private HlsPlaylistParserFactory hlsPlaylistParserFactory;

    public YHlsMediaSource(Uri uri, HlsDataSourceFactory hlsDataSourceFactory, String localMasterPlaylist, HlsPlaylistTracker hlsPlaylistTracker, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory hlsPlaylistParserFactory) {
        // The tracker factory lambda ignores its arguments and hands back the same caller-supplied
        // tracker on every call. With a local playlist, DefaultHlsPlaylistTracker.FACTORY is
        // chosen instead, so playlist loads go through the wrapping data sources and reach the
        // local text. Chunkless preparation lets preparation complete from master playlist
        // information without first loading media chunks.
        super(new HlsMediaSource.Factory(TextUtils.isEmpty(localMasterPlaylist) ? hlsDataSourceFactory
                        : dataType -> new LocalPlaylistDataSource(hlsDataSourceFactory.createDataSource(dataType), uri, localMasterPlaylist))
                .setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                .setPlaylistParserFactory(hlsPlaylistParserFactory)
                .setPlaylistTrackerFactory(TextUtils.isEmpty(localMasterPlaylist)
                        ? (dataSourceFactory, policy, parserFactory) -> hlsPlaylistTracker : DefaultHlsPlaylistTracker.FACTORY)
                .setAllowChunklessPreparation(true)
                .createMediaSource(MediaItem.fromUri(uri)));
        this.initialLocalMasterPlaylist = localMasterPlaylist;
        this.manifestUri = uri;
        this.hlsPlaylistParserFactory = hlsPlaylistParserFactory;
    }

    /** Answers the manifest URI with the local master playlist and all else from upstream. */
    static final class LocalPlaylistDataSource implements DataSource {
        private final DataSource upstream;
        private final Uri manifestUri;
        private final byte[] playlist;
        /**
         * Source picked by the most recent open; read, getUri and getResponseHeaders delegate to
         * it, so read must follow open. It is null before the first open.
         */
        private DataSource current;

        LocalPlaylistDataSource(DataSource upstream, Uri manifestUri, String playlist) {
            this.upstream = upstream;
            this.manifestUri = manifestUri;
            // Encoded once here; each ByteArrayDataSource made in open wraps this same array.
            this.playlist = playlist.getBytes(Charset.forName("UTF-8"));
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            // The listener is registered only on upstream, so reads served from the local playlist
            // are not reported to it.
            upstream.addTransferListener(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            // Matching uses exact Uri equality, so a manifest URI with any extra query parameter
            // goes upstream. A fresh ByteArrayDataSource on each open means every manifest load
            // starts over and applies that DataSpec's own position and length.
            current = manifestUri.equals(dataSpec.uri) ? new ByteArrayDataSource(playlist) : upstream;
            return current.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return current.read(buffer, offset, length);
        }

        @Override
        public Uri getUri() {
            // Before any open there is no source to ask, so this is null.
            return current == null ? null : current.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            // Before any open this is an empty map rather than null.
            return current == null ? java.util.Collections.emptyMap() : current.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            // Only the current source is closed, and the reference is kept after closing.
            if (current != null) {
                current.close();
            }
        }
    }
}
