/*
 * Fills the dependency fields of a LightboxActivity from eight javax.inject Providers held by one
 * injector. A caller builds the injector with create or the constructor, then calls injectMembers
 * on each activity. That method asks every provider for a value and passes it to a static inject
 * method, which writes the matching activity field directly. The static inject methods can also be
 * called on their own to set one field without any provider. Apart from the provider references no
 * state is kept between calls, so one injector can fill many activities.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager;
import com.yahoo.mobile.client.android.yvideosdk.PopOutManager;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LightboxActivity_MembersInjector implements MembersInjector<LightboxActivity> {
  public final Provider<LightboxPresenter> mLightboxPresenterProvider;

  public final Provider<AutoPlayManager> mAutoPlayManagerProvider;

  public final Provider<PopOutManager> mPopOutManagerProvider;

  public final Provider<CastPopoutManager> mCastPopoutManagerProvider;

  public final Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider;

  public final Provider<VideoPresentation> seedPresentationProvider;

  public final Provider<YVideoToolbox> mSeedToolboxProvider;

  /**
   * Supplies a boxed Boolean that injectMembers unboxes, so this provider must not return null or
   * injection throws NullPointerException.
   */
  public final Provider<Boolean> mCrashManagerAvailableProvider;

  public LightboxActivity_MembersInjector(Provider<LightboxPresenter> mLightboxPresenterProvider,
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<PopOutManager> mPopOutManagerProvider,
      Provider<CastPopoutManager> mCastPopoutManagerProvider,
      Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<YVideoToolbox> mSeedToolboxProvider,
      Provider<Boolean> mCrashManagerAvailableProvider) {
    this.mLightboxPresenterProvider = mLightboxPresenterProvider;
    this.mAutoPlayManagerProvider = mAutoPlayManagerProvider;
    this.mPopOutManagerProvider = mPopOutManagerProvider;
    this.mCastPopoutManagerProvider = mCastPopoutManagerProvider;
    this.mLightboxVideoFactoryProvider = mLightboxVideoFactoryProvider;
    this.seedPresentationProvider = seedPresentationProvider;
    this.mSeedToolboxProvider = mSeedToolboxProvider;
    this.mCrashManagerAvailableProvider = mCrashManagerAvailableProvider;
  }

  /**
   * Static entry point that hands the eight providers unchanged to the constructor. No provider is
   * called here, so values are only fetched when injectMembers runs.
   */
  public static MembersInjector<LightboxActivity> create(
      Provider<LightboxPresenter> mLightboxPresenterProvider,
      Provider<AutoPlayManager> mAutoPlayManagerProvider,
      Provider<PopOutManager> mPopOutManagerProvider,
      Provider<CastPopoutManager> mCastPopoutManagerProvider,
      Provider<LightboxVideoFactory> mLightboxVideoFactoryProvider,
      Provider<VideoPresentation> seedPresentationProvider,
      Provider<YVideoToolbox> mSeedToolboxProvider,
      Provider<Boolean> mCrashManagerAvailableProvider) {
    return new LightboxActivity_MembersInjector(mLightboxPresenterProvider, mAutoPlayManagerProvider, mPopOutManagerProvider, mCastPopoutManagerProvider, mLightboxVideoFactoryProvider, seedPresentationProvider, mSeedToolboxProvider, mCrashManagerAvailableProvider);
  }

  /**
   * Each static inject method assigns one field of the given activity with no null check, so
   * passing null sets that field to null.
   */
  public static void injectMAutoPlayManager(LightboxActivity instance,
      com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager mAutoPlayManager) {
    instance.mAutoPlayManager = mAutoPlayManager;
  }

  public static void injectMCastPopoutManager(LightboxActivity instance,
      com.yahoo.mobile.client.android.yvideosdk.CastPopoutManager mCastPopoutManager) {
    instance.mCastPopoutManager = mCastPopoutManager;
  }

  /**
   * Takes a primitive boolean, so the caller must already have unboxed the provider value.
   */
  public static void injectMCrashManagerAvailable(LightboxActivity instance,
      boolean mCrashManagerAvailable) {
    instance.mCrashManagerAvailable = mCrashManagerAvailable;
  }

  public static void injectMLightboxPresenter(LightboxActivity instance,
      LightboxPresenter mLightboxPresenter) {
    instance.mLightboxPresenter = mLightboxPresenter;
  }

  public static void injectMLightboxVideoFactory(LightboxActivity instance,
      LightboxVideoFactory mLightboxVideoFactory) {
    instance.mLightboxVideoFactory = mLightboxVideoFactory;
  }

  public static void injectMPopOutManager(LightboxActivity instance,
      com.yahoo.mobile.client.android.yvideosdk.PopOutManager mPopOutManager) {
    instance.mPopOutManager = mPopOutManager;
  }

  public static void injectMSeedToolbox(LightboxActivity instance, YVideoToolbox mSeedToolbox) {
    instance.mSeedToolbox = mSeedToolbox;
  }

  public static void injectSeedPresentation(LightboxActivity instance,
      VideoPresentation seedPresentation) {
    instance.seedPresentation = seedPresentation;
  }

  /**
   * Calls get() on every provider on each run, so each activity receives whatever its providers
   * return at that moment. Fields are written in the fixed order below, and a provider that throws
   * leaves the later fields unset.
   */
  @Override
  public void injectMembers(LightboxActivity instance) {
    injectMLightboxPresenter(instance, mLightboxPresenterProvider.get());
    injectMAutoPlayManager(instance, mAutoPlayManagerProvider.get());
    injectMPopOutManager(instance, mPopOutManagerProvider.get());
    injectMCastPopoutManager(instance, mCastPopoutManagerProvider.get());
    injectMLightboxVideoFactory(instance, mLightboxVideoFactoryProvider.get());
    injectSeedPresentation(instance, seedPresentationProvider.get());
    injectMSeedToolbox(instance, mSeedToolboxProvider.get());
    // booleanValue() unboxes here, so a null from the provider throws NullPointerException after
    // the seven fields above are already set.
    injectMCrashManagerAvailable(instance, mCrashManagerAvailableProvider.get().booleanValue());
  }
}
