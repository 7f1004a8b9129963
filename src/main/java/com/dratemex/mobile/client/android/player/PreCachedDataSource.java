/*
 * A DataSource that decides on each open() whether to read straight from the upstream source or
 * through a caching source supplied by VideoCacheManager. The cache is used only when the URI has
 * a "vid" query parameter, its last path segment ends in ".mp4", the manager reports it manages
 * that id, and a caching source can be created. Every other case falls back to upstream. The
 * chosen source is remembered and serves read, getUri and close until the next open. Those three
 * calls need open() first, or they throw NullPointerException.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.util.Log;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class PreCachedDataSource implements DataSource {

    private static final String TAG = "PreCachedDataSource";

    private final DataSource mUpstreamDataSource;

    /**
     * Reassigned on every open(), either to the upstream instance or to a newly created caching
     * source.
     */
    private DataSource mOpenedDataSource;

    private final List<TransferListener> mTransferListeners = new ArrayList<>();

    private final VideoCacheManager mVideoCacheManager;

    public PreCachedDataSource(DataSource upStreamDataSource, VideoCacheManager videoCacheManager) {
        mVideoCacheManager = videoCacheManager;
        mUpstreamDataSource = upStreamDataSource;
    }

    /**
     * Listeners are kept and passed to the upstream source at once and to each caching source
     * when it is created in open().
     */
    @Override
    public void addTransferListener(TransferListener transferListener) {
        mTransferListeners.add(transferListener);
        mUpstreamDataSource.addTransferListener(transferListener);
        // A caching source that is already open gets the listener too, so it is not left out of
        // the current transfer. The upstream case is skipped because the listener was already
        // added to upstream just above.
        if (mOpenedDataSource != null && mOpenedDataSource != mUpstreamDataSource) {
            mOpenedDataSource.addTransferListener(transferListener);
        }
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        if (dataSpec != null && dataSpec.uri != null) {
            Log.i(TAG, "Open " + dataSpec.uri.toString());
            // The "vid" value is the id passed to the cache manager and used as the fallback cache
            // key.
            String uuid = dataSpec.uri.getQueryParameter("vid");
            if (uuid == null) {
                Log.i(TAG, "--> Open unknown uuid from upstream" + " '" + dataSpec.toString() + "'");
                mOpenedDataSource = mUpstreamDataSource;
                return mOpenedDataSource.open(dataSpec);
            } else if ((dataSpec.uri.getLastPathSegment() != null) && dataSpec.uri.getLastPathSegment().endsWith(".mp4")) {
                // Caching needs a manager that was supplied and that reports it manages this id.
                // Otherwise the chunk is read from upstream.
                if (mVideoCacheManager != null && (mVideoCacheManager == null || mVideoCacheManager.isManaging(uuid))) {
                    Log.i(TAG, "--> Open and caching uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");

                    //This is a mp4 chunk
                    DataSource cacheDataSource = mVideoCacheManager.createCachingDataSource(uuid, mUpstreamDataSource);
                    if (cacheDataSource == null) {
                        //Could not create a new caching data source, open from upstream instead
                        Log.i(TAG, "--> Failed to get the dataSource from the VideoCacheManager," +
                                " fallback to the upstream dataSource for uuid '" + uuid + "' dataspec '" + dataSpec.toString() + "'");
                        mOpenedDataSource = mUpstreamDataSource;
                        return mOpenedDataSource.open(dataSpec);
                    } else {
                        // Keeps an existing non-empty key. Otherwise the key becomes the id, so a
                        // null or empty key with vid "abc" gives the key "abc".
                        DataSpec newSpec = dataSpec.buildUpon()
                                .setKey((dataSpec.key != null && !dataSpec.key.isEmpty()) ? dataSpec.key : uuid).build();
                        mOpenedDataSource = cacheDataSource;
                        // Each open creates a new caching source, so every listener registered so
                        // far is added to it again before it opens.
                        for (TransferListener listener : mTransferListeners) {
                            mOpenedDataSource.addTransferListener(listener);
                        }
                        return mOpenedDataSource.open(newSpec);
                    }
                } else {
                    Log.i(TAG, "--> Open un-managed uuid '" + uuid + "' from upstream '" + dataSpec.toString() + "'");
                    mOpenedDataSource = mUpstreamDataSource;
                    return mOpenedDataSource.open(dataSpec);
                }
            } else {
                Log.i(TAG, "--> Open an unsupported video format file from upstream '" + dataSpec.toString() + "'");
                mOpenedDataSource = mUpstreamDataSource;
                return mOpenedDataSource.open(dataSpec);
            }
        }

        // Reached only when dataSpec or its uri is null. The spec is passed to upstream unchanged.
        mOpenedDataSource = mUpstreamDataSource;
        return mOpenedDataSource.open(dataSpec);
    }

    @Override
    public int read(byte[] target, int offset, int readLength) throws IOException {
        return mOpenedDataSource.read(target, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return mOpenedDataSource.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {

        // Always returns an empty map, whichever source was opened, so upstream response headers
        // are not passed through.
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        mOpenedDataSource.close();
    }
}
