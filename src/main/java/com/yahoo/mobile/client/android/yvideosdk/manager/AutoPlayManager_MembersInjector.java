/*
 * Fills the seven dependency fields of an AutoPlayManager after the object has been built,
 * following dagger's MembersInjector contract. The constructor keeps one Provider per dependency.
 * injectMembers asks each provider for a value and passes it to a static inject method, which
 * writes it straight into the matching field, so those fields must be reachable from this package.
 * The static inject methods can also be called alone to set a single field.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiService;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import video.player.config.FeatureManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AutoPlayManager_MembersInjector<PresentationType extends VideoPresentation> implements MembersInjector<AutoPlayManager<PresentationType>> {
  /**
   * Providers are stored rather than values, so get is called again on every injectMembers call;
   * whether that yields a shared object or a new one depends on how each provider is bound.
   */
  public final Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider;

  public final Provider<AccessibilityManager> accessibilityManagerProvider;

  public final Provider<DisplayManager> mDisplayManagerProvider;

  public final Provider<ConnectivityManager> mConnectivityManagerProvider;

  public final Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider;

  public final Provider<SapiService> mSapiServiceProvider;

  public final Provider<FeatureManager> featureManagerProvider;

  /**
   * Each argument position is tied to one field. All seven Provider types differ, so passing two
   * arguments in the wrong order fails to compile instead of filling the wrong field.
   */
  public AutoPlayManager_MembersInjector(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    this.autoPlayManagerRegistryProvider = autoPlayManagerRegistryProvider;
    this.accessibilityManagerProvider = accessibilityManagerProvider;
    this.mDisplayManagerProvider = mDisplayManagerProvider;
    this.mConnectivityManagerProvider = mConnectivityManagerProvider;
    this.mSapiMediaItemDelegateProvider = mSapiMediaItemDelegateProvider;
    this.mSapiServiceProvider = mSapiServiceProvider;
    this.featureManagerProvider = featureManagerProvider;
  }

  /**
   * Static entry point that fixes the PresentationType type argument for the caller; it only wraps
   * the constructor and keeps no state of its own.
   */
  public static <PresentationType extends VideoPresentation> MembersInjector<AutoPlayManager<PresentationType>> create(Provider<AutoPlayManagerRegistry> autoPlayManagerRegistryProvider, Provider<AccessibilityManager> accessibilityManagerProvider, Provider<DisplayManager> mDisplayManagerProvider, Provider<ConnectivityManager> mConnectivityManagerProvider, Provider<MediaItemDelegate> mSapiMediaItemDelegateProvider, Provider<SapiService> mSapiServiceProvider, Provider<FeatureManager> featureManagerProvider) {
    return new AutoPlayManager_MembersInjector<PresentationType>(autoPlayManagerRegistryProvider, accessibilityManagerProvider, mDisplayManagerProvider, mConnectivityManagerProvider, mSapiMediaItemDelegateProvider, mSapiServiceProvider, featureManagerProvider);
  }

  /**
   * Each inject method is a bare field assignment with no null check, so a null value from a
   * provider leaves that field null on the manager.
   */
  public static <PresentationType extends VideoPresentation> void injectAccessibilityManager(AutoPlayManager<PresentationType> instance, AccessibilityManager accessibilityManager) {
    instance.accessibilityManager = accessibilityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectAutoPlayManagerRegistry(AutoPlayManager<PresentationType> instance, AutoPlayManagerRegistry autoPlayManagerRegistry) {
    instance.autoPlayManagerRegistry = autoPlayManagerRegistry;
  }

  public static <PresentationType extends VideoPresentation> void injectFeatureManager(AutoPlayManager<PresentationType> instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMConnectivityManager(AutoPlayManager<PresentationType> instance, ConnectivityManager mConnectivityManager) {
    instance.mConnectivityManager = mConnectivityManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMDisplayManager(AutoPlayManager<PresentationType> instance, DisplayManager mDisplayManager) {
    instance.mDisplayManager = mDisplayManager;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiMediaItemDelegate(AutoPlayManager<PresentationType> instance, MediaItemDelegate mSapiMediaItemDelegate) {
    instance.mSapiMediaItemDelegate = mSapiMediaItemDelegate;
  }

  public static <PresentationType extends VideoPresentation> void injectMSapiService(AutoPlayManager<PresentationType> instance, SapiService mSapiService) {
    instance.mSapiService = mSapiService;
  }

  @Override
  public void injectMembers(AutoPlayManager<PresentationType> instance) {
    // Each provider's get runs just before its own write. If one provider throws, the fields set
    // earlier keep their new values and the later ones keep whatever they held before.
    injectAutoPlayManagerRegistry(instance, autoPlayManagerRegistryProvider.get());
    injectAccessibilityManager(instance, accessibilityManagerProvider.get());
    injectMDisplayManager(instance, mDisplayManagerProvider.get());
    injectMConnectivityManager(instance, mConnectivityManagerProvider.get());
    injectMSapiMediaItemDelegate(instance, mSapiMediaItemDelegateProvider.get());
    injectMSapiService(instance, mSapiServiceProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
  }
}
