/*
 * Turns a Source model into a playable media source. It gathers every stream's manifest keyed by
 * stream URL, parses the model's streaming URL, and picks a DASH, HLS or progressive build path
 * from the value b0.M returns for that URI. The DASH and HLS paths get their data source factory
 * from the LightrayMediaSourceFactory config along with the gathered manifests. The progressive
 * path assembles its own HTTP, caching and cache-wrapping chain from the config's fields. The
 * constructor's handler and DRM session manager are attached to the result only when both are
 * non-null.
 */
package app.ads.stitch;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightraySource;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.mediaitemprovider.data.SourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Stream;

import app.cymerio.CacheDataSourceFactory;
import h.g.a.c.c1.a0;
import h.g.a.c.d1.b0;
import h.g.a.c.z0.c0;
import h.g.a.c.z0.d0;
import h.g.a.c.z0.x;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Creates the playable MediaSource for a Source model
 */
public class MediaSourceFactory {
    /**
     * Supplies the data source factories for the DASH and HLS paths, and the HTTP settings,
     * context, shared cache and DRM factory for the progressive path.
     */
    public final LightrayMediaSourceFactory config;
    public final Handler handler;
    public final d0 drmSessionManager;

    public final Object tag;

    /**
     * handler and drmSessionManager may be null, in which case createMediaSource skips attaching
     * them; tag is used only as an argument to config.createDataSourceFactory.
     */
    public MediaSourceFactory(LightrayMediaSourceFactory config, Handler handler, d0 drmSessionManager, Object tag) {
        this.config = config;
        this.handler = handler;
        this.drmSessionManager = drmSessionManager;
        this.tag = tag;
    }

    public c0 createMediaSource(
            Source model,
            Map<String, String> drmCallbackParameters) {
        List<SourceItem> items = model.getSourceItemList();
        // lightrayData stays null for any model that is not a LightraySource and is passed on
        // unchanged.
        LightrayData lightrayData = (model instanceof LightraySource) ? ((LightraySource) model).getLightrayData() : null;

        // Maps stream URL to manifest across all source items; null or empty item and stream lists
        // add nothing, and when two streams share a URL the later manifest wins, so items {u1→m1}
        // then {u1→m2} give {u1→m2}.
        HashMap<String, String> manifests = new HashMap<>();
        if (items != null && !items.isEmpty()) {
            for (SourceItem item : items) {
                if (item.getStreams() != null && !item.getStreams().isEmpty()) {
                    for (Stream stream : (List<Stream>) item.getStreams()) {
                        manifests.put(stream.getStreamUrl(), stream.getManifest());
                    }
                }
            }
        }


        h.g.a.c.z0.o_2 mediaSource;
        Uri uri = Uri.parse(model.getStreamingUrl());
        // Only the parsed streaming URL decides the path: values 0, 2 and 3 are built, and any
        // other value throws IllegalStateException naming the URL.
        switch (b0.M(uri)) {
            case 0: { // DASH
                // One factory serves both the DASH source's own loads and the chunk source factory
                // that wraps it.
                h.g.a.c.c1.j_2.a dataSourceFactory = config.createDataSourceFactory(manifests, lightrayData, tag, drmCallbackParameters);
                h.g.a.c.z0.o0.g.a chunkSourceFactory = new h.g.a.c.z0.o0.g.a(dataSourceFactory);
                mediaSource = new DashMediaSource(null, uri, dataSourceFactory, new h.g.a.c.z0.o0.j.c(),
                        chunkSourceFactory, new h.g.a.c.z0.t_2(), new h.g.a.c.c1.q_2(3), 30000L, false, null);
                if (handler != null && drmSessionManager != null) {
                    mediaSource.c(handler, drmSessionManager);
                }
                break;
            }
            case 2: { // HLS
                h.g.a.c.c1.j_2.a dataSourceFactory = config.createDataSourceFactory(manifests, lightrayData, tag, drmCallbackParameters);
                h.g.a.c.c1.q_2 loadErrorPolicy = new h.g.a.c.c1.q_2();
                h.g.a.c.z0.p0.q.b playlistParserFactory = new h.g.a.c.z0.p0.q.b();
                h.g.a.c.z0.p0.e hlsDataSourceFactory = new h.g.a.c.z0.p0.e(dataSourceFactory);
                // The model's own manifest goes both to the playlist tracker and to the HLS media
                // source, which share one error policy and one parser factory.
                String manifest = model.getManifest();
                h.g.a.c.z0.p0.q.c playlistTracker = new h.g.a.c.z0.p0.q.c(hlsDataSourceFactory, loadErrorPolicy,
                        playlistParserFactory, model.getManifest());
                mediaSource = new h.g.a.c.z0.p0.p_2(uri, hlsDataSourceFactory, manifest, playlistTracker,
                        loadErrorPolicy, playlistParserFactory);
                // HLS attaches the handler and DRM manager with the same null check that the other
                // branches perform.
                if (handler != null && drmSessionManager != null) {
                    mediaSource.c(handler, drmSessionManager);
                }
                break;
            }
            case 3: { // progressive
                // This path ignores manifests, lightrayData, tag and drmCallbackParameters; the
                // local config refers to the same object as the field, and the chain is layered
                // HTTP, then the shared cache, then CacheDataSourceFactory, then the p_2 wrapper.
                LightrayMediaSourceFactory config = this.config;
                a0 httpDataSourceFactory = new a0(config.callFactory, config.userAgent, config.transferListener,
                        null, null, config.requestOptions, config.lightrayParams, null);
                h.g.a.c.c1.b0.d cachingFactory = new h.g.a.c.c1.b0.d(LightrayMediaSourceFactory.sharedCache,
                        httpDataSourceFactory);
                CacheDataSourceFactory videoCacheFactory = new CacheDataSourceFactory(config.context, cachingFactory,
                        config.drmSessionManagerFactory);
                h.g.a.c.c1.p_2 dataSourceFactory = new h.g.a.c.c1.p_2(config.context, config.transferListener,
                        videoCacheFactory);
                h.g.a.c.c1.q_2 loadErrorPolicy = new h.g.a.c.c1.q_2();
                h.g.a.c.v0.e extractorsFactory = new h.g.a.c.v0.e();
                mediaSource = new x(uri, dataSourceFactory, extractorsFactory, loadErrorPolicy,
                        null, 1048576, null, null);
                if (handler != null && drmSessionManager != null) {
                    mediaSource.c(handler, drmSessionManager);
                }
                break;
            }
            default:
                throw new IllegalStateException("Unsupported type: " + uri.toString());
        }
        return mediaSource;
    }
}
