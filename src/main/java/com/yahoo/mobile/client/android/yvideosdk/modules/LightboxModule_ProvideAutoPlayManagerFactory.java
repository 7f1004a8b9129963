/*
 * Supplies the lightbox's AutoPlayManager. Each get call takes the current LightboxModel and
 * icon-controller list from their providers and passes both to
 * LightboxModule.provideAutoPlayManager. That method scans the controllers for pop-out and cast
 * types and wires the model in as the next-video callback.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModule_ProvideAutoPlayManagerFactory
    implements Factory<AutoPlayManager> {
  public final LightboxModule module;

  public final Provider<LightboxModel> lightboxModelProvider;

  public final Provider<List<LightboxToolbar.IconController>> controllersProvider;

  public LightboxModule_ProvideAutoPlayManagerFactory(
      LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    this.module = module;
    this.lightboxModelProvider = lightboxModelProvider;
    this.controllersProvider = controllersProvider;
  }

  @Override
  public AutoPlayManager get() {
    // Both providers are read afresh on every call, so a new manager is built from whatever they
    // return at that moment.
    return provideAutoPlayManager(
        module, lightboxModelProvider.get(), controllersProvider.get());
  }

  public static LightboxModule_ProvideAutoPlayManagerFactory create(
      LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    return new LightboxModule_ProvideAutoPlayManagerFactory(
        module, lightboxModelProvider, controllersProvider);
  }

  public static AutoPlayManager provideAutoPlayManager(
      LightboxModule instance,
      LightboxModel lightboxModel,
      List<LightboxToolbar.IconController> controllers) {
    // A null manager from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.provideAutoPlayManager(lightboxModel, controllers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
