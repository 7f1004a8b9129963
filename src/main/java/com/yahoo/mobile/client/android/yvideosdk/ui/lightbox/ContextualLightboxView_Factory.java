package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.LightboxVideoRecyclerViewAdapter;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import video.player.config.FeatureManager;

import k.n.d.m_2;

import l.c.b;

import n.a.a;

/**
 * This is a generated provider that builds a new ContextualLightboxView on each get(), with
 * nothing cached between calls.
 */
public final class ContextualLightboxView_Factory implements b<ContextualLightboxView> {
  public final a<m_2> fragmentActivityProvider;

  public final a<FeatureManager> featureManagerProvider;

  public final a<AutoPlayManager> autoPlayManagerProvider;

  public final a<LightboxVideoRecyclerViewAdapter>
      lightboxVideoRecyclerViewAdapterProvider;

  public final a<LightboxVideoFactory> lightboxVideoFactoryProvider;

  public final a<LightboxToolbar> lightboxToolbarProvider;

  public final a<VideoPresentation> seedPresentationProvider;

  public final a<String> experienceNameProvider;

  public ContextualLightboxView_Factory(a<m_2> fragmentActivityProvider,
      a<FeatureManager> featureManagerProvider,
      a<AutoPlayManager> autoPlayManagerProvider,
      a<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      a<LightboxVideoFactory> lightboxVideoFactoryProvider,
      a<LightboxToolbar> lightboxToolbarProvider,
      a<VideoPresentation> seedPresentationProvider,
      a<String> experienceNameProvider) {
    this.fragmentActivityProvider = fragmentActivityProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.autoPlayManagerProvider = autoPlayManagerProvider;
    this.lightboxVideoRecyclerViewAdapterProvider = lightboxVideoRecyclerViewAdapterProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxToolbarProvider = lightboxToolbarProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.experienceNameProvider = experienceNameProvider;
  }

  @Override
  public ContextualLightboxView get() {
    // Each dependency is fetched from its provider at call time, in constructor order, so any
    // provider scoping decides whether instances are shared.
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
   * This only wraps the providers. No dependency is resolved until get() is called.
   */
  public static ContextualLightboxView_Factory create(
      a<m_2> fragmentActivityProvider,
      a<FeatureManager> featureManagerProvider,
      a<AutoPlayManager> autoPlayManagerProvider,
      a<LightboxVideoRecyclerViewAdapter> lightboxVideoRecyclerViewAdapterProvider,
      a<LightboxVideoFactory> lightboxVideoFactoryProvider,
      a<LightboxToolbar> lightboxToolbarProvider,
      a<VideoPresentation> seedPresentationProvider,
      a<String> experienceNameProvider) {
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
   * This static constructor path lets callers build the view with ready-made values and no
   * providers.
   */
  public static ContextualLightboxView newInstance(
      m_2 fragmentActivity,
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
