/*
 * Implements Dagger's Factory for ContextualLightboxView: it holds one Provider per constructor
 * argument and builds a new view from them on each request. get pulls a fresh value from each
 * provider in constructor order and passes them to newInstance, which calls the constructor
 * directly. create wraps a set of providers in a new factory, and newInstance can be used without
 * providers when the values are already known.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import video.player.config.FeatureManager;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get call returns a new instance; this factory does not cache.
 */
public final class ContextualLightboxView_Factory implements Factory<ContextualLightboxView> {
  /**
   * The provider fields match the constructor arguments one for one, in the same order.
   */
  public final Provider<FragmentActivity> fragmentActivityProvider;

  public final Provider<FeatureManager> featureManagerProvider;

  public final Provider<AutoPlayManager> autoPlayManagerProvider;

  public final Provider<LightboxVideoRecyclerViewAdapter>
      lightboxVideoRecyclerViewAdapterProvider;

  public final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public final Provider<LightboxToolbar> lightboxToolbarProvider;

  public final Provider<VideoPresentation> seedPresentationProvider;

  /**
   * The experience name is supplied as a String provider; the view passes it on to the PiP
   * presentation.
   */
  public final Provider<String> experienceNameProvider;

  public ContextualLightboxView_Factory(Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxToolbarProvider = lightboxToolbarProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.experienceNameProvider = experienceNameProvider;
  }

  /**
   * Each provider is queried exactly once per call, so providers that create new objects give each
   * view its own instances.
   */
  @Override
  public ContextualLightboxView get() {
    return newInstance(
        fragmentActivityProvider.get(),
        featureManagerProvider.get(),
        autoPlayManagerProvider.get(),
        lightboxVideoRecyclerViewAdapterProvider.get(),
        lightboxVideoFactoryProvider.get(),
        lightboxToolbarProvider.get(),
        seedPresentationProvider.get(),
        experienceNameProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public static ContextualLightboxView_Factory create(
      Provider<FragmentActivity> fragmentActivityProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<AutoPlayManager> autoPlayManagerProvider,
      Provider<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<LightboxToolbar> lightboxToolbarProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<String> experienceNameProvider) {
    return new ContextualLightboxView_Factory(
        fragmentActivityProvider,
        featureManagerProvider,
        autoPlayManagerProvider,
        lightboxVideoRecyclerViewAdapterProvider,
        lightboxVideoFactoryProvider,
        lightboxToolbarProvider,
        seedPresentationProvider,
        experienceNameProvider);
  }

  /**
   * Argument order must match the ContextualLightboxView constructor, because several parameters
   * share related types and a swap would be easy to miss.
   */
  public static ContextualLightboxView newInstance(
      FragmentActivity fragmentActivity,
      FeatureManager featureManager,
      AutoPlayManager autoPlayManager,
      LightboxVideoRecyclerViewAdapter lightboxVideoRecyclerViewAdapter,
      LightboxVideoFactory lightboxVideoFactory,
      LightboxToolbar lightboxToolbar,
      VideoPresentation seedPresentation,
      String experienceName) {
    return new ContextualLightboxView(
        fragmentActivity,
        featureManager,
        autoPlayManager,
        lightboxVideoRecyclerViewAdapter,
        lightboxVideoFactory,
        lightboxToolbar,
        seedPresentation,
        experienceName);
  }
}
