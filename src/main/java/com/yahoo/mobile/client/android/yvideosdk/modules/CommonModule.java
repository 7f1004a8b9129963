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
import video.player.config.PlayerConfig;

/**
 * This module defines instances that need to be shared by all other modules.
 */
public class CommonModule {

    public final AbstractVideoConfig.CompletionListener configSetupListener;


    public CommonModule(AbstractVideoConfig.CompletionListener configSetupListener) {
        this.configSetupListener = configSetupListener;
    }

    /**
     * Reports whether the crash manager class is on the classpath, without loading it through a
     * direct reference.
     */
    public boolean provideIsPririTraManager() {
        try {
            Class.forName("com.yahoo.mobile.client.share.crashmanager.PririTraManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public Object provideLightraySdk(Application application) {
        Object result = null;
        // only initialize if the module is compiled in
        try {
            Class.forName("com.yahoo.mobile.client.android.lightraysdk.LightraySdkImpl");
            result = LightraySdkImpl.createInstace(application);
        } catch (ClassNotFoundException e) {
        }

        return result;
    }

    /**
     * Probes for a config class by name; absence picks the default config in
     * provideFeatureManager.
     */
    private boolean isOathConfigPresent() {
        try {
            Class.forName("h.a.b.c.a");
        } catch (ClassNotFoundException e) {
            String s = "Oath config not available" + e;
            return false;
        }

        return true;
    }

    public YVideoErrorCodes provideYVideoErrorCodes(Context context) {
        return new YVideoErrorCodes(context);
    }

    public YVideoOkHttp provideVideoOkHttp() {
        return new YVideoOkHttp();
    }

    public YAudioManager provideAudioManager(Context context) {
        return new YAudioManager(context);
    }

    /**
     * A config from the SDK wins; otherwise the probed config decides between PlayerConfig and
     * DefaultVideoConfig.
     */
    public FeatureManager provideFeatureManager(Context context) {
        AbstractVideoConfig videoConfig = YVideoSdk.getInstance().getVSDKConfigProvider();

        if(videoConfig != null)
            return new FeatureManager(context, videoConfig, GoogleApiAvailability.getInstance());

        if (isOathConfigPresent()) {
            // The listener passed to the constructor is handed to PlayerConfig for setup
            // completion.
            PlayerConfig videoConfigDefault = new PlayerConfig(context, configSetupListener, "vsdk-android", "8.17.2");

            return new FeatureManager(context, videoConfigDefault, GoogleApiAvailability.getInstance());
        } else {
            return new FeatureManager(context, new DefaultVideoConfig(), GoogleApiAvailability.getInstance());
        }
    }

    public CastManager provideCastManager() {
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
