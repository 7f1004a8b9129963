/*
 * Defers creating a DefaultDrmSessionManager until setPlayer, prepare, getCryptoType or
 * acquireSession first needs it; release never creates one. The manager uses a FrameworkMediaDrm
 * for uuid and sends license requests to drmLicenseUrl through an HttpMediaDrmCallback that
 * carries the key request properties. initialRetryCount sets the retries of its load error policy.
 * Session events from acquired sessions are also delivered to the player on mainHandler.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.dratemex.mobile.client.android.player.SimpleVDMSPlayer;

import java.util.Map;
import java.util.UUID;

public class LazyDefaultDrmSessionManager<T> implements DrmSessionManager {

    private static final String TAG = "LazyDefaultDrmSessionManager";
    private final UUID uuid;
    /**
     * Null until the first successful init; a failed init leaves it null, so each later call tries
     * again.
     */
    private DefaultDrmSessionManager drmSessionManager = null;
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
    public void setPlayer(Looper playbackLooper, PlayerId playerId){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // If the DRM scheme is not supported, creating the manager throws IllegalStateException
        // carrying the DRM error; the next call tries creating it again.
        drmSessionManager.setPlayer(playbackLooper, playerId);
    }

    @Override
    public void prepare(){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // prepare may be the first call that needs the manager, so it creates it as well.
        drmSessionManager.prepare();
    }

    @Override
    public int getCryptoType(Format format){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // Same precondition as setPlayer: an unsupported scheme throws IllegalStateException here.
        return drmSessionManager.getCryptoType(format);
    }

    @Override
    public DrmSession acquireSession(@Nullable DrmSessionEventListener.EventDispatcher eventDispatcher, Format format){
        if(drmSessionManager == null){
            initDrmSessionManager();
        }
        // Events of the sessions reach the player, which listens for the keys being loaded.
        if(eventDispatcher != null){
            // The player is registered on the dispatcher passed in, and its callbacks run on
            // mainHandler's thread.
            eventDispatcher.addEventListener(mainHandler, simpleVDMSPlayer);
        }
        return drmSessionManager.acquireSession(eventDispatcher, format);
    }

    @Override
    public void release(){
        // Does nothing if no manager was ever created. The field is not cleared, so later calls
        // reuse the same instance.
        if(drmSessionManager != null) {
            drmSessionManager.release();
        }
    }


    private void initDrmSessionManager(){
        try{
            // The retry count goes to the load error policy; ExoPlayer 2.19 has no key cache switch.
            FrameworkMediaDrm mediaDrm = FrameworkMediaDrm.newInstance(uuid);
            drmSessionManager = new DefaultDrmSessionManager.Builder()
                    .setUuidAndExoMediaDrmProvider(uuid, id -> mediaDrm)
                    .setMultiSession(multiSession)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy(initialRetryCount))
                    .build(createMediaDrmCallback());
        }catch(UnsupportedDrmException e){
            // DRM scheme not supported; the session manager stays unset and the error is rethrown
            throw new IllegalStateException("Unable to initialize drm manager", e);
        }
    }

    @NonNull
    private HttpMediaDrmCallback createMediaDrmCallback(){
        // License requests go to drmLicenseUrl through the given HTTP factory.
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(drmLicenseUrl, factory);
        // A null map adds no properties. Otherwise each entry becomes a request property sent with
        // key requests.
        if(keyRequestProperties != null){
            for(Map.Entry<String, String> keyRequestProperty : keyRequestProperties.entrySet()){
                drmCallback.setKeyRequestProperty(keyRequestProperty.getKey(), keyRequestProperty.getValue());
            }
        }
        return drmCallback;
    }
}
