/*
 * Chooses, at each open, the DataSource that serves the request and keeps it in currentSource, to
 * which read, getUri, close and listener registration go. A cache configuration is reused from
 * cacheEntries or parsed from preferences and stored there. Whenever no configuration results,
 * upstream gets the spec unchanged, while a cached open gets a copy of the spec carrying a cache
 * key.
 */
package app.cymerio;

import android.net.Uri;
import android.text.TextUtils;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads ".mp4" requests whose "vid" query parameter is registered in the cache manager through that
 * video's cache source; everything else goes to the upstream source.
 */
public class VideoCacheDataSource implements DataSource {
    /**
     * Null until the first open and replaced by every later one, so open must come before read,
     * getUri and close.
     */
    public DataSource currentSource;
    public final VideoCacheManager cacheRegistry;
    public final DataSource upstreamSource;

    public VideoCacheDataSource(DataSource upstream, VideoCacheManager videoCacheManager) {
        this.cacheRegistry = videoCacheManager;
        this.upstreamSource = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        DataSpec cachedSpec;
        DataSource cacheSource;
        // Without a spec or URI there is nothing to match, so upstream gets the spec as it is.
        if (dataSpec == null || dataSpec.uri == null) {
            this.currentSource = this.upstreamSource;
            return this.currentSource.open(dataSpec);
        }
        dataSpec.uri.toString();
        String queryParameter = dataSpec.uri.getQueryParameter("vid");
        if (queryParameter == null) {
            dataSpec.toString();
            this.currentSource = this.upstreamSource;
            return this.currentSource.open(dataSpec);
        } else if (dataSpec.uri.getLastPathSegment() == null || !dataSpec.uri.getLastPathSegment().endsWith(".mp4")) {
            dataSpec.toString();
            this.currentSource = this.upstreamSource;
            return this.currentSource.open(dataSpec);
        } else {
            VideoCacheManager videoCacheManager = this.cacheRegistry;
            // Registration here means that preferences contains a key equal to the vid, the same
            // key that holds the serialized configuration read below.
            if (videoCacheManager == null || !videoCacheManager.preferences.contains(queryParameter)) {
                dataSpec.toString();
                this.currentSource = this.upstreamSource;
                return this.currentSource.open(dataSpec);
            }
            dataSpec.toString();
            DataSource upstreamSource2 = this.upstreamSource;
            VideoCacheManager videoCacheManager2 = this.cacheRegistry;
            if (!videoCacheManager2.preferences.contains(queryParameter)) {
                cacheSource = null;
            } else if (videoCacheManager2.cacheEntries.containsKey(queryParameter)) {
                cacheSource = videoCacheManager2.cacheEntries.get(queryParameter).createDataSource(queryParameter, upstreamSource2);
            } else {
                // Both keys must exist: for vid "abc" the type is read from "type_abc" and the
                // configuration from "abc".
                String cacheType = videoCacheManager2.preferences.getString("type_" + queryParameter, null);
                String serializedConfiguration = videoCacheManager2.preferences.getString(queryParameter, null);
                if (cacheType == null || serializedConfiguration == null) {
                    cacheSource = null;
                } else {
                    // Unlike the other gaps, a type with no builder in cacheConfigurations makes
                    // open throw instead of falling back to upstream.
                    if (((DefaultCacheConfiguration.Builder) videoCacheManager2.cacheConfigurations.get(cacheType)) == null) {
                        throw null;
                    }
                    // Stored as "DefaultCacheConfiguration#<directory>#<int>#<int>".
                    VideoCacheManager.CacheConfiguration cacheConfiguration;
                    String[] parts;
                    // For example, "DefaultCacheConfiguration#/data/v#10#20" gives directory
                    // /data/v and the integers 10 and 20. Any other first part gives no
                    // configuration, and a non-numeric field makes parseInt throw.
                    if (!TextUtils.isEmpty(serializedConfiguration)
                            && (parts = serializedConfiguration.split("#"))[0].equals("DefaultCacheConfiguration")) {
                        cacheConfiguration = new DefaultCacheConfiguration(new File(parts[1]),
                                Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
                    } else {
                        cacheConfiguration = null;
                    }
                    if (cacheConfiguration != null) {
                        videoCacheManager2.cacheEntries.put(queryParameter, cacheConfiguration);
                        cacheSource = cacheConfiguration.createDataSource(queryParameter, upstreamSource2);
                    } else {
                        cacheSource = null;
                    }
                }
            }
            this.currentSource = cacheSource;
            if (this.currentSource == null) {
                dataSpec.toString();
                this.currentSource = this.upstreamSource;
                return this.currentSource.open(dataSpec);
            }
            // A key set by the caller is kept; otherwise the vid becomes the key, so URLs that
            // share a vid but differ elsewhere share a key.
            String key = dataSpec.key;
            if (key == null || key.isEmpty()) {
                key = queryParameter;
            }
            // Copies the URI and the other spec fields as given; only the key may differ from the
            // caller's spec.
            cachedSpec = new DataSpec(dataSpec.uri, dataSpec.d, dataSpec.e, dataSpec.f, dataSpec.g, key, dataSpec.i);
            return this.currentSource.open(cachedSpec);
        }
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        // Reaches only the source picked by the latest open; a listener added before any open is
        // dropped, and it is not carried over to a later open's source.
        DataSource source = this.currentSource;
        if (source != null) {
            source.addTransferListener(transferListener);
        }
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        // Headers from neither source are exposed; the result is always an empty map.
        return Collections.emptyMap();
    }

    @Override
    public void close() throws IOException {
        this.currentSource.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return this.currentSource.read(buffer, offset, readLength);
    }

    @Override
    public Uri getUri() {
        return this.currentSource.getUri();
    }
}
