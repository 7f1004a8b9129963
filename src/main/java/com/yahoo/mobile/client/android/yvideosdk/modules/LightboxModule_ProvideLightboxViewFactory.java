/*
 * Supplies a LightboxView by taking a ContextualLightboxView from its provider on each get call
 * and passing it through LightboxModule.provideLightboxView. That method returns its argument
 * unchanged, so anything asking for a LightboxView receives the contextual view.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModule_ProvideLightboxViewFactory implements Factory<LightboxView> {
  public final LightboxModule module;

  public final Provider<ContextualLightboxView> contextualLightboxViewProvider;

  public LightboxModule_ProvideLightboxViewFactory(LightboxModule module, Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    this.module = module;
    this.contextualLightboxViewProvider = contextualLightboxViewProvider;
  }

  @Override
  public LightboxView get() {
    // The contextual-view provider is asked on every call, so whether a new view is made each time
    // depends on that provider.
    return provideLightboxView(module, contextualLightboxViewProvider.get());
  }

  public static LightboxModule_ProvideLightboxViewFactory create(LightboxModule module, Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    return new LightboxModule_ProvideLightboxViewFactory(module, contextualLightboxViewProvider);
  }

  public static LightboxView provideLightboxView(LightboxModule instance, ContextualLightboxView lightboxView) {
    // Throws with this message if the provider supplied a null view, because the module returns
    // its argument as is.
    return Preconditions.checkNotNull(instance.provideLightboxView(lightboxView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
