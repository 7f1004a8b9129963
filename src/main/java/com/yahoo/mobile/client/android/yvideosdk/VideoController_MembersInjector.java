/*
 * Fills the injected fields of a VideoController from eight javax.inject Providers. The providers
 * are captured once, through the constructor or the equivalent static create. injectMembers then
 * calls get() on each one in a fixed order and passes the result to a static inject method that
 * writes one field directly. Those static methods can also be called on their own to set a single
 * field without any provider. Whether get() returns a new or a shared object depends on how each
 * binding is scoped, not on this class.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.hardware.display.DisplayManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import video.sdk.config.VideoConfig;
import video.player.config.FeatureManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state besides the providers, so one instance can inject any number of controllers, and
 * each injectMembers call asks every provider again.
 */
public final class VideoController_MembersInjector implements MembersInjector<VideoController> {
    public final Provider<FeatureManager> mFeatureManagerProvider;

    public final Provider<VideoConfig> mOathVideoConfigProvider;

    public final Provider<YAudioManager> mAudioManagerProvider;

    public final Provider<ConnectionManager> connectionManagerProvider;

    public final Provider<YVideoErrorCodes> videoStatusCodesProvider;

    public final Provider<DisplayManager> mDisplayManagerProvider;

    public final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

    /**
     * Typed as plain Object, so whatever this binding supplies is stored in the controller without
     * any type check here.
     */
    public final Provider<Object> mLightraySdkObjectProvider;

    /**
     * Only stores the providers and calls none of them, so nothing is resolved until injectMembers
     * runs.
     */
    public VideoController_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
                                           Provider<VideoConfig> mOathVideoConfigProvider,
                                           Provider<YAudioManager> mAudioManagerProvider,
                                           Provider<ConnectionManager> connectionManagerProvider,
                                           Provider<YVideoErrorCodes> videoStatusCodesProvider,
                                           Provider<DisplayManager> mDisplayManagerProvider,
                                           Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
                                           Provider<Object> mLightraySdkObjectProvider) {
        this.mFeatureManagerProvider = mFeatureManagerProvider;
        this.mOathVideoConfigProvider = mOathVideoConfigProvider;
        this.mAudioManagerProvider = mAudioManagerProvider;
        this.connectionManagerProvider = connectionManagerProvider;
        this.videoStatusCodesProvider = videoStatusCodesProvider;
        this.mDisplayManagerProvider = mDisplayManagerProvider;
        this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
        this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    }

    /**
     * Gives the same result as calling the constructor. The arguments are positional, so their
     * order must match the constructor's parameter list exactly.
     */
    public static MembersInjector<VideoController> create(Provider<FeatureManager> mFeatureManagerProvider,
                                                          Provider<VideoConfig> mOathVideoConfigProvider,
                                                          Provider<YAudioManager> mAudioManagerProvider,
                                                          Provider<ConnectionManager> connectionManagerProvider,
                                                          Provider<YVideoErrorCodes> videoStatusCodesProvider,
                                                          Provider<DisplayManager> mDisplayManagerProvider,
                                                          Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
                                                          Provider<Object> mLightraySdkObjectProvider) {
        return new VideoController_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider,
                mAudioManagerProvider, connectionManagerProvider, videoStatusCodesProvider,
                mDisplayManagerProvider, mSapiMediaItemDelegateProvider, mLightraySdkObjectProvider);
    }

    /**
     * Each static inject method is a single assignment with no null check, so passing null clears
     * the field and a second call overwrites the earlier value.
     */
    public static void injectConnectionManager(VideoController videoController, ConnectionManager connectionManager) {
        videoController.connectionManager = connectionManager;
    }

    public static void injectMAudioManager(VideoController videoController, YAudioManager yAudioManager) {
        videoController.mAudioManager = yAudioManager;
    }

    public static void injectMDisplayManager(VideoController videoController, DisplayManager displayManager) {
        videoController.mDisplayManager = displayManager;
    }

    public static void injectMFeatureManager(VideoController videoController, FeatureManager featureManager) {
        videoController.mFeatureManager = featureManager;
    }

    public static void injectMLightraySdkObject(VideoController videoController, Object lightraySdkObject) {
        videoController.mLightraySdkObject = lightraySdkObject;
    }

    public static void injectMOathVideoConfig(VideoController videoController, VideoConfig videoConfig) {
        videoController.mOathVideoConfig = videoConfig;
    }

    public static void injectMSapiMediaItemDelegate(VideoController videoController,
                                                    MediaItemDelegate mediaItemDelegate) {
        videoController.mSapiMediaItemDelegate = mediaItemDelegate;
    }

    public static void injectVideoStatusCodes(VideoController videoController, YVideoErrorCodes yVideoErrorCodes) {
        videoController.videoStatusCodes = yVideoErrorCodes;
    }

    /**
     * Overwrites all eight fields, including ones that were already set.
     */
    @Override
    public void injectMembers(VideoController videoController) {
        // Each get() runs just before its own assignment, so if a provider throws, the fields
        // earlier in this list are already set and the later ones keep their old values.
        injectMFeatureManager(videoController, this.mFeatureManagerProvider.get());
        injectMOathVideoConfig(videoController, this.mOathVideoConfigProvider.get());
        injectMAudioManager(videoController, this.mAudioManagerProvider.get());
        injectConnectionManager(videoController, this.connectionManagerProvider.get());
        injectVideoStatusCodes(videoController, this.videoStatusCodesProvider.get());
        injectMDisplayManager(videoController, this.mDisplayManagerProvider.get());
        injectMSapiMediaItemDelegate(videoController, this.mSapiMediaItemDelegateProvider.get());
        injectMLightraySdkObject(videoController, this.mLightraySdkObjectProvider.get());
    }
}
