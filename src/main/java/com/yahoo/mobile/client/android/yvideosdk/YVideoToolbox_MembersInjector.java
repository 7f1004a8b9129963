/*
 * Fills the dependency fields of a YVideoToolbox from ten javax.inject Providers, as Dagger's
 * MembersInjector contract requires. The providers are fixed at construction, either directly or
 * through create. Each injectMembers call then calls get() on every provider once, in declaration
 * order, and hands each value to a static setter. The first eight values go through
 * VideoController_MembersInjector's setters. The last two are written by this class's own static
 * methods.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.hardware.display.DisplayManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import video.sdk.config.VideoConfig;
import video.player.config.FeatureManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class YVideoToolbox_MembersInjector implements MembersInjector<YVideoToolbox> {
  public final Provider<FeatureManager> mFeatureManagerProvider;

  public final Provider<VideoConfig> mOathVideoConfigProvider;

  public final Provider<YAudioManager> mAudioManagerProvider;

  public final Provider<ConnectionManager> connectionManagerProvider;

  public final Provider<YVideoErrorCodes> videoStatusCodesProvider;

  public final Provider<DisplayManager> mDisplayManagerProvider;

  public final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  /**
   * Typed only as Object, so nothing here checks what kind of value this provider supplies.
   */
  public final Provider<Object> mLightraySdkObjectProvider;

  /**
   * This is a separate provider from mSapiMediaItemDelegateProvider, and each is queried on its
   * own. The two target fields therefore receive the same instance only if the providers are
   * scoped to return one.
   */
  public final Provider<MediaItemDelegate> sapiMediaItemDelegateProvider;

  public final Provider<YVideoSdk> yVideoSdkProvider;

  /**
   * Stores the providers without checking them. A null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public YVideoToolbox_MembersInjector(Provider<FeatureManager> mFeatureManagerProvider,
      Provider<VideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.mFeatureManagerProvider = mFeatureManagerProvider;
    this.mOathVideoConfigProvider = mOathVideoConfigProvider;
    this.mAudioManagerProvider = mAudioManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
    this.videoStatusCodesProvider = videoStatusCodesProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mLightraySdkObjectProvider = mLightraySdkObjectProvider;
    this.sapiMediaItemDelegateProvider = sapiMediaItemDelegateProvider;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  /**
   * Static factory whose parameters are in the same order as the constructor's. Swapping the two
   * MediaItemDelegate arguments would still compile but would cross-wire their fields.
   */
  public static MembersInjector<YVideoToolbox> create(
      Provider<FeatureManager> mFeatureManagerProvider,
      Provider<VideoConfig> mOathVideoConfigProvider,
      Provider<YAudioManager> mAudioManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider,
      Provider<YVideoErrorCodes> videoStatusCodesProvider,
      Provider<DisplayManager> mDisplayManagerProvider,
      Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider,
      Provider<Object> mLightraySdkObjectProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new YVideoToolbox_MembersInjector(mFeatureManagerProvider, mOathVideoConfigProvider, mAudioManagerProvider, connectionManagerProvider, videoStatusCodesProvider, mDisplayManagerProvider, mSapiMediaItemDelegateProvider, mLightraySdkObjectProvider, sapiMediaItemDelegateProvider, yVideoSdkProvider);
  }

  /**
   * Resolves the providers lazily, once per call, so injecting two instances calls get() twice on
   * each provider. An exception from any get() stops the sequence, leaving the later fields unset.
   */
  @Override
  public void injectMembers(YVideoToolbox instance) {
    // These eight setters are defined in VideoController_MembersInjector and receive this
    // YVideoToolbox instance.
    VideoController_MembersInjector.injectMFeatureManager(instance, mFeatureManagerProvider.get());
    VideoController_MembersInjector.injectMOathVideoConfig(instance, mOathVideoConfigProvider.get());
    VideoController_MembersInjector.injectMAudioManager(instance, mAudioManagerProvider.get());
    VideoController_MembersInjector.injectConnectionManager(instance, connectionManagerProvider.get());
    VideoController_MembersInjector.injectVideoStatusCodes(instance, videoStatusCodesProvider.get());
    VideoController_MembersInjector.injectMDisplayManager(instance, mDisplayManagerProvider.get());
    VideoController_MembersInjector.injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    VideoController_MembersInjector.injectMLightraySdkObject(instance, mLightraySdkObjectProvider.get());
    // Only these two fields are set by this class's own static methods.
    injectSapiMediaItemDelegate(instance, sapiMediaItemDelegateProvider.get());
    injectYVideoSdk(instance, yVideoSdkProvider.get());
  }

  /**
   * Plain field assignment, public and static so it can be used without a MembersInjector
   * instance. A null delegate is stored as given.
   */
  public static void injectSapiMediaItemDelegate(YVideoToolbox instance,
      MediaItemDelegate sapiMediaItemDelegate) {
    instance.sapiMediaItemDelegate = sapiMediaItemDelegate;
  }

  public static void injectYVideoSdk(YVideoToolbox instance, YVideoSdk yVideoSdk) {
    instance.yVideoSdk = yVideoSdk;
  }
}
