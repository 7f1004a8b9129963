/*
 * Builds a LightboxPresenter from a model provider and a view provider; get fetches both and calls
 * newInstance, while create only stores the providers.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxPresenter_Factory implements Factory<LightboxPresenter> {
  public final Provider<LightboxModel> modelProvider;

  public final Provider<LightboxView> viewProvider;

  public LightboxPresenter_Factory(Provider<LightboxModel> modelProvider,
      Provider<LightboxView> viewProvider) {
    this.modelProvider = modelProvider;
    this.viewProvider = viewProvider;
  }

  @Override
  public LightboxPresenter get() {
    // The model is requested before the view, so building the model runs first.
    return newInstance(modelProvider.get(), viewProvider.get());
  }

  public static LightboxPresenter_Factory create(Provider<LightboxModel> modelProvider,
      Provider<LightboxView> viewProvider) {
    return new LightboxPresenter_Factory(modelProvider, viewProvider);
  }

  /**
   * Builds a presenter from plain values without providers.
   */
  public static LightboxPresenter newInstance(LightboxModel model, LightboxView view) {
    return new LightboxPresenter(model, view);
  }
}
