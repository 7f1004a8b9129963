/*
 * Declares the SDK's dependency graph: accessors for services such as the context, feature
 * manager, cast and pop-out managers, network helpers and video cache manager; plus, which opens a
 * per-container sub-component from a VideoContainerModule; and two methods that fill fields on
 * objects constructed elsewhere.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import android.content.Context;
import android.net.ConnectivityManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.YVideoContinuousPlayDelegate;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManagerRegistry;
import com.yahoo.mobile.client.android.yvideosdk.modules.VideoContainerModule;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import com.dratemex.mobile.client.android.player.VideoCacheManager;
import video.sdk.config.VideoConfig;
import video.player.config.FeatureManager;

/**
 * Implemented by DaggerYVideoSdkComponent, where each accessor returns one memoized instance per
 * binding.
 */
public interface YVideoSdkComponent {

    Context getContext();
    MediaItemDelegate getMediaItemDelegate();
    /**
     * Returns a primitive, so an implementation must unbox any provided Boolean.
     */
    boolean getIsPririTraManagerAvailable();
    Object getLightraySdk();
    YVideoSdk getVideoSdk();
    ConnectivityManager getConnectivityManager();
    FeatureManager getFeatureManager();
    VideoSdkThreadPool getVideoSdkThreadPool();
    AutoPlayManagerRegistry getAutoPlayManagerRegistry();
    YSystemClosedCaptionSupport getClosedCaptionSupport();
    CastManager getCastManager();
    PopOutManager getPopOutManager();
    CastPopoutManager getCastPopoutManager();
    VideoConfig getYVideoSdkOptions();
    YVideoErrorCodes getYVideoErrorCodes();
    VideoCacheManager getVideoCacheManager();

    /**
     * Marked deprecated; the implementation still returns the same SapiService that
     * AutoPlayManager receives by injection.
     */
    @Deprecated
    SapiService getNetworkHelper();

    @Deprecated
    YVideoOkHttp getVideoOkHtttp();

    // <editor-fold defaultstate="collapsed" desc="For VideoContainerComponent">
    VideoContainerComponent plus(VideoContainerModule videoFragmentModule);
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Injections">
    void injectInContinuousPlayPlayDelegate(YVideoContinuousPlayDelegate videoContinuousPlayDelegate);
    /**
     * Takes an AutoPlayManager the caller has already constructed; the implementation only sets
     * its fields.
     */
    void injectInAutoPlayManager(AutoPlayManager<VideoPresentation> autoPlayManager);
    // </editor-fold>
}
