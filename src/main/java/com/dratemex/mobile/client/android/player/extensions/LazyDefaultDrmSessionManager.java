package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer;

import java.util.Map;
import java.util.UUID;

/**
 * Creates the DefaultDrmSessionManager on first use rather than at construction.
 */
public class LazyDefaultDrmSessionManager<T extends ExoMediaCrypto> implements DrmSessionManager<T> {

    private static final String TAG = "LazyDefaultDrmSessionManager";
    private final UUID uuid;
    private DefaultDrmSessionManager<FrameworkMediaCrypto> drmSessionManager = null;
    private final Handler mainHandler;
    private final SimpleVDMSPlayer simpleVDMSPlayer;
    private final boolean multiSession;
    private final int initialRetryCount;
    private final boolean cacheDRMKeys;
    private final String drmLicenseUrl;
    private final HttpDataSource.Factory factory;
    private final Map<String, String> keyRequestProperties;

    public LazyDefaultDrmSessionManager(UUID uuid, Handler mainHandler,
                                        SimpleVDMSPlayer simpleVDMSPlayer,
                                        boolean multiSession,
                                        int initialRetryCount,
                                        boolean cacheDRMKeys,
                                        String drmLicenseUrl,
                                        HttpDataSource.Factory factory, Map<String, String> keyRequestProperties){
        this.uuid = uuid;
        this.mainHandler = mainHandler;
        this.simpleVDMSPlayer = simpleVDMSPlayer;
        this.multiSession = multiSession;
        this.initialRetryCount = initialRetryCount;
        this.cacheDRMKeys = cacheDRMKeys;
        this.drmLicenseUrl = drmLicenseUrl;
        this.factory = factory;
        this.keyRequestProperties = keyRequestProperties;
    }

    @Override
    public boolean canAcquireSession(DrmInitData drmInitData){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // If the DRM scheme is not supported, the manager stays null and this throws
        // NullPointerException; the next call tries creating it again.
        return drmSessionManager.canAcquireSession(drmInitData);
    }

    @Override
    public DrmSession acquireSession(Looper playbackLooper, DrmInitData drmInitData){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // Same precondition as canAcquireSession: an unsupported scheme leaves the manager null
        // here.
        return drmSessionManager.acquireSession(playbackLooper, drmInitData);
    }

    @Override
    public void releaseSession(DrmSession session){
        // Releasing before anything was acquired does nothing.
        if(drmSessionManager != null){
            drmSessionManager.releaseSession(session);
        }
    }

    @Override
    public void releaseAllSessions(){
       if(drmSessionManager != null) {
           drmSessionManager.releaseAllSessions();
       }
    }


    private void initDrmSessionManager(){
        try{
            drmSessionManager = new DefaultDrmSessionManager<>(uuid, FrameworkMediaDrm.newInstance(uuid), createMediaDrmCallback(), null, mainHandler,
                    simpleVDMSPlayer, multiSession, initialRetryCount, cacheDRMKeys);
        }catch(UnsupportedDrmException e){
            // DRM scheme not supported; the session manager stays unset
        }
    }

    @NonNull
    private HttpMediaDrmCallback createMediaDrmCallback(){
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmLicenseUrl, factory);
        // Each entry is added to every key request; a null map adds none.
        if(keyRequestProperties != null){
            for(Map.Entry<String, String> keyRequestProperty : keyRequestProperties.entrySet()){
                drmCallback.setKeyRequestProperty(keyRequestProperty.getKey(), keyRequestProperty.getValue());
            }
        }
        return drmCallback;
    }
}
