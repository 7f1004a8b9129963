/*
 * Implements the j_2 interface by holding every setting needed for a DefaultDrmSessionManager and
 * creating that manager only when b or c is first called. The a and d methods forward to the
 * manager only once it exists; otherwise they do nothing. Creation builds an o_2 for the scheme
 * UUID and a p_2 callback that carries the user agent, the HTTP data source factory and any
 * optional key request parameters. Failures are logged and rethrown unchecked.
 */
package app.ads.stitch;

import android.media.UnsupportedSchemeException;
import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;

import app.cymerio.LightrayVideoPlayer;
import app.log.TinyLoggerHub;

import java.util.Map;
import java.util.UUID;

/*
 * This implementation is used to defer creating the drm session manager until it is first needed.
 */
public class LazyDrmSessionManagerProvider<T extends h.g.a.c.t0.l_2> implements h.g.a.c.t0.j_2<T> {
    public final UUID drmSchemeUuid;
    public final Handler eventHandler;
    public final LightrayVideoPlayer player;
    public final boolean multiSession;
    public final int keyRequestRetries;
    public final boolean playClearContentWithoutKey;
    public final String userAgent;
    public final h.g.a.c.c1.s_2 httpDataSourceFactory;
    public final Map<String, String> optionalKeyRequestParameters;
    /**
     * Every null check in this class reads this field. Because a failed creation never assigns it,
     * each later b or c call runs initDrmManager again.
     */
    public DefaultDrmSessionManager<h.g.a.c.t0.n_2> drmSessionManager = null;

    public LazyDrmSessionManagerProvider(UUID drmSchemeUuid, Handler eventHandler, LightrayVideoPlayer player, boolean multiSession,
                                 int keyRequestRetries, boolean playClearContentWithoutKey, String userAgent,
                                 h.g.a.c.c1.s_2 httpDataSourceFactory,
                                 Map<String, String> optionalKeyRequestParameters) {
        this.drmSchemeUuid = drmSchemeUuid;
        this.eventHandler = eventHandler;
        this.player = player;
        this.multiSession = multiSession;
        this.keyRequestRetries = keyRequestRetries;
        this.playClearContentWithoutKey = playClearContentWithoutKey;
        this.userAgent = userAgent;
        this.httpDataSourceFactory = httpDataSourceFactory;
        this.optionalKeyRequestParameters = optionalKeyRequestParameters;
    }

    /**
     * Before any b or c call has succeeded, no manager exists and this call does nothing.
     */
    @Override
    public void a() {
        if (drmSessionManager != null) {
            drmSessionManager.a();
        }
    }

    @Override
    public DrmSession b(Looper playbackLooper, DrmInitData drmInitData) {
        // Creates the manager on first demand; if creation fails it stays null and the DRM error
        // is rethrown as IllegalStateException.
        if (drmSessionManager == null) {
            initDrmManager();
        }

        return drmSessionManager.b(playbackLooper, drmInitData);
    }

    @Override
    public boolean c(DrmInitData drmInitData) {
        // Same lazy creation as b(); a failed initialisation surfaces here as
        // IllegalStateException carrying the DRM error.
        if (drmSessionManager == null) {
            initDrmManager();
        }

        return drmSessionManager.c(drmInitData);
    }

    @Override
    public void d(DrmSession session) {
        if (drmSessionManager != null) {
            drmSessionManager.d(session);
        }
    }

    /**
     * Builds a fresh p_2 on each call. With a null map, the callback receives only the user agent
     * and factory. Otherwise each map entry is put into callback.d; for example, two entries give
     * two put calls.
     */
    public final h.g.a.c.t0.p_2 buildMediaDrmCallback() {
        h.g.a.c.t0.p_2 callback = new h.g.a.c.t0.p_2(userAgent,
                httpDataSourceFactory);
        if (optionalKeyRequestParameters != null) {
            for (Map.Entry<String, String> entry : optionalKeyRequestParameters.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // A null key or value aborts with NullPointerException. initDrmManager does not
                // catch this, since it catches only UnsupportedDrmException, so the exception
                // reaches the caller of b or c unwrapped.
                if (key == null) {
                    throw new NullPointerException();
                }
                if (value == null) {
                    throw new NullPointerException();
                }
                // Each put holds the lock on the callback.d object itself.
                synchronized (callback.d) {
                    callback.d.put(key, value);
                }
            }
        }

        return callback;
    }

    public final void initDrmManager() {
        try {
            UUID uuid = drmSchemeUuid;
            UUID mediaDrmId = drmSchemeUuid;
            h.g.a.c.t0.o_2 mediaDrm;

            // Both caught exceptions are wrapped in UnsupportedDrmException.
            // UnsupportedSchemeException becomes REASON_UNSUPPORTED_SCHEME and any other exception
            // becomes REASON_INSTANTIATION_ERROR, so the outer catch turns either one into
            // IllegalStateException.
            try {
                mediaDrm = new h.g.a.c.t0.o_2(mediaDrmId);
            } catch (UnsupportedSchemeException e) {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
            } catch (Exception e) {
                throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
            }

            // The field is assigned only after both the o_2 and the callback have been built, so a
            // failure in either one leaves it null.
            drmSessionManager = new DefaultDrmSessionManager<>(uuid, mediaDrm,
                    buildMediaDrmCallback(), null, eventHandler, player,
                    multiSession, keyRequestRetries, playClearContentWithoutKey);

        } catch (UnsupportedDrmException e) {
            // Failure is logged and rethrown, leaving drmSessionManager null.
            TinyLoggerHub.Companion.log("j", "Unable to initialize drm manager", e);
            throw new IllegalStateException("Unable to initialize drm manager", e);
        }
    }
}
