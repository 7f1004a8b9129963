/*
 * Builds the shared SDK dependencies that the CommonModule_Provide factories hand out. It detects
 * optional modules by reflection, creates new helper objects, returns the cast manager singleton,
 * and picks a feature configuration. Every provide method shown here is reached through a matching
 * factory, and most of those factories reject a null result. The constructor's completion listener
 * is only stored, and no provide method here reads it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl;
import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;
import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import sapi.mediaitem.fetch.SapiMediaItemDelegate;
import video.sdk.config.VideoConfig;
import video.player.config.DefaultVideoConfig;
import video.player.config.FeatureManager;
import video.player.config.AbstractVideoConfig;

/**
 * This module defines instances that need to be shared by all other modules.
 */
public class CommonModule {

    /**
     * Held for other code; nothing in this class reads it after the constructor.
     */
    public final AbstractVideoConfig.CompletionListener configSetupListener;


    public CommonModule(AbstractVideoConfig.CompletionListener configSetupListener) {
        this.configSetupListener = configSetupListener;
    }

    public boolean provideIsPririTraManager() {
        try {
            // Class.forName throws ClassNotFoundException when the class is not on the classpath,
            // which maps to false; when the class is found, it is also initialised.
            Class.forName("com.yahoo.mobile.client.share.crashmanager.PririTraManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Object provideLightraySdk(Application application) {
        // Stays null when the probe throws, because the empty catch swallows that case; the Object
        // return type keeps the Lightray type out of the signature.
        Object result = null;
        // only initialize if the module is compiled in
        try {
            Class.forName("com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl");
            result = LightraySdkImpl.createInstace(application);
        } catch (ClassNotFoundException e) {
        }

        return result;
    }

    public YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        // Error codes, HTTP client, audio manager, caption support and media delegate are each
        // built as a new object on every call.
        return new YVideoErrorCodes(context);
    }

    public YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    public YAudioManager provideAudioManager(Context context) {
        return new YAudioManager(context);
    }

    /**
     * A config from the SDK wins; otherwise the built-in DefaultVideoConfig. The remote "vsdk-android"
     * config reaches the SDK through the videoconfig OathFeatureProvider that YVideoSdk.init builds
     * (its AbstractVideoConfig twin, video/player/config/PlayerConfig, is an unused copy).
     */
    public FeatureManager provideFeatureManager(Context context) {
        // A null config from the SDK singleton means none was supplied, so the built-in default is
        // used; both branches pass the GoogleApiAvailability singleton.
        AbstractVideoConfig videoConfig = YVideoSdk.getInstance().getVSDKConfigProvider();

        if(videoConfig != null)
            return new FeatureManager(context, videoConfig, GoogleApiAvailability.getInstance());

        return new FeatureManager(context, new DefaultVideoConfig(), GoogleApiAvailability.getInstance());
    }

    public CastManager provideCastManager() {
        // Returns CastManager.getInstance() rather than a new object.
        return CastManager.getInstance();
    }

    public YSystemClosedCaptionSupport provideSystemClosedCaptionSupport() {
        return new YSystemClosedCaptionSupport();
    }

    public VideoConfig provideYVideoSdkOptions(YVideoSdk sdk) {
        return sdk.getConfig();
    }

    public MediaItemDelegate provideMediaItemDelegate() {
        return new SapiMediaItemDelegate();
    }
}
