/*
 * Supplies the list of ContextualManager objects for the lightbox. Each get call passes the
 * YVideoSdk from its provider to LightboxModule.provideContextualManagers, which returns the SDK's
 * own list or, if that list is empty, a one-element list holding a description manager.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import java.util.List;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModule_ProvideContextualManagersFactory
    implements Factory<List<ContextualManager>> {
  public final LightboxModule module;

  public final Provider<YVideoSdk> videoSdkProvider;

  public LightboxModule_ProvideContextualManagersFactory(
      LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    this.module = module;
    this.videoSdkProvider = videoSdkProvider;
  }

  @Override
  public List<ContextualManager> get() {
    // The SDK provider is consulted on every call, so the returned list reflects the SDK's
    // managers at that time.
    return provideContextualManagers(module, videoSdkProvider.get());
  }

  public static LightboxModule_ProvideContextualManagersFactory create(
      LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    return new LightboxModule_ProvideContextualManagersFactory(
        module,
        videoSdkProvider);
  }

  public static List<ContextualManager> provideContextualManagers(
      LightboxModule instance,
      YVideoSdk videoSdk) {
    // The module itself never returns null for a non-null SDK, so this check only guards the
    // contract.
    return Preconditions.checkNotNull(
        instance.provideContextualManagers(videoSdk),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
