package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.TransferListener;

public class YHlsMediaSource extends HlsMediaSource {
    private String initialLocalMasterPlaylist;
    private Uri manifestUri;
    private HlsPlaylistParserFactory hlsPlaylistParserFactory;

    public YHlsMediaSource(Uri uri, HlsDataSourceFactory hlsDataSourceFactory, String localMasterPlaylist, HlsPlaylistTracker hlsPlaylistTracker, LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory hlsPlaylistParserFactory) {
        super(uri, hlsDataSourceFactory, HlsExtractorFactory.DEFAULT, new DefaultCompositeSequenceableLoaderFactory(), loadErrorHandlingPolicy, hlsPlaylistTracker, true, true, null);
        this.initialLocalMasterPlaylist = localMasterPlaylist;
        this.manifestUri = uri;
        this.hlsPlaylistParserFactory = hlsPlaylistParserFactory;
    }

    @Override
    public void prepareSource(MediaSource.SourceInfoRefreshListener sourceInfoRefreshListener, TransferListener transferListener) {
        // An empty or null local master playlist falls back to the stock HLS preparation, which
        // loads the master playlist from manifestUri.
        if (TextUtils.isEmpty(this.initialLocalMasterPlaylist)) {
            super.prepareSource(sourceInfoRefreshListener, transferListener);
            return;
        }
        // Registered before the tracker starts, so this listener can receive the timeline the
        // tracker produces from the local playlist.
        this.sourceInfoListeners.add(sourceInfoRefreshListener);

        // The tracker is built here from the given local master playlist text, replacing the
        // tracker passed to the constructor, with its own default load error policy.
        DefaultHlsPlaylistTracker defaultHlsPlaylistTracker =
                new DefaultHlsPlaylistTracker(this.dataSourceFactory, new DefaultLoadErrorHandlingPolicy(), this.hlsPlaylistParserFactory, this.initialLocalMasterPlaylist);

        this.playlistTracker = defaultHlsPlaylistTracker;
        // A null media period id gives a dispatcher that is not tied to any period.
        MediaSourceEventListener.EventDispatcher epmptyEventDispatcher = createEventDispatcher(null);

        // manifestUri is still passed so that relative media playlist URLs in the local master
        // playlist can resolve against it.
        this.playlistTracker.start(this.manifestUri, epmptyEventDispatcher, this);
    }
}
