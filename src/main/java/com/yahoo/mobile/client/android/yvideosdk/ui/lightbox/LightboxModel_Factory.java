/*
 * Creates LightboxModel objects from six providers, one per constructor argument. get calls every
 * provider and passes the values to newInstance, which calls the constructor, so each get call
 * builds a new model from fresh provider values. create only wraps the providers and fetches
 * nothing.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import java.util.List;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModel_Factory implements Factory<LightboxModel> {
  public final Provider<SapiMediaItem> seedMediaItemProvider;

  public final Provider<YVideoToolbox> seedToolboxProvider;

  public final Provider<LightboxVideoFactory> lightboxVideoFactoryProvider;

  /**
   * Mode string that the model compares against client-provided, related-videos and cont-play.
   */
  public final Provider<String> lightboxVideosModeProvider;

  /**
   * Must yield a SapiMediaItemDelegate, since the model casts it.
   */
  public final Provider<MediaItemDelegate> sapiMediaItemDelegateProvider;

  /**
   * May supply null or an empty list; the model then loads from the seed and toolbox, or loads
   * nothing.
   */
  public final Provider<List<String>> videoUUIDListProvider;

  public LightboxModel_Factory(Provider<SapiMediaItem> seedMediaItemProvider,
      Provider<YVideoToolbox> seedToolboxProvider,
      Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider,
      Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    this.seedMediaItemProvider = seedMediaItemProvider;
    this.seedToolboxProvider = seedToolboxProvider;
    this.lightboxVideoFactoryProvider = lightboxVideoFactoryProvider;
    this.lightboxVideosModeProvider = lightboxVideosModeProvider;
    this.sapiMediaItemDelegateProvider = sapiMediaItemDelegateProvider;
    this.videoUUIDListProvider = videoUUIDListProvider;
  }

  @Override
  public LightboxModel get() {
    // Providers are called in constructor order. The model's constructor may start a network
    // request or register a toolbox listener during this call.
    return newInstance(seedMediaItemProvider.get(), seedToolboxProvider.get(), lightboxVideoFactoryProvider.get(), lightboxVideosModeProvider.get(), sapiMediaItemDelegateProvider.get(), videoUUIDListProvider.get());
  }

  public static LightboxModel_Factory create(Provider<SapiMediaItem> seedMediaItemProvider,
      Provider<YVideoToolbox> seedToolboxProvider, Provider<LightboxVideoFactory> lightboxVideoFactoryProvider,
      Provider<String> lightboxVideosModeProvider, Provider<MediaItemDelegate> sapiMediaItemDelegateProvider,
      Provider<List<String>> videoUUIDListProvider) {
    return new LightboxModel_Factory(seedMediaItemProvider, seedToolboxProvider, lightboxVideoFactoryProvider, lightboxVideosModeProvider, sapiMediaItemDelegateProvider, videoUUIDListProvider);
  }

  /**
   * Lets callers build a model from plain values without providers.
   */
  public static LightboxModel newInstance(SapiMediaItem sapiMediaItem,
      YVideoToolbox seedToolbox, LightboxVideoFactory lightboxVideoFactory,
      String lightboxVideoMode, MediaItemDelegate sapiMediaItemDelegate,
      List<String> videoUUIDList) {
    return new LightboxModel(sapiMediaItem, seedToolbox, lightboxVideoFactory, lightboxVideoMode, sapiMediaItemDelegate, videoUUIDList);
  }
}
