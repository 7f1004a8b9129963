package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory that returns the Lightray SDK instance from CommonModule as a plain Object. It
 * has no null check, because the module returns null when the Lightray class is absent.
 */
public final class CommonModule_ProvideLightraySdkFactory implements Factory<Object> {
  public final CommonModule module;

  public final Provider<Application> applicationProvider;

  public CommonModule_ProvideLightraySdkFactory(CommonModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Object get() {
    return provideLightraySdk(module, applicationProvider.get());
  }

  public static CommonModule_ProvideLightraySdkFactory create(CommonModule module,
      Provider<Application> applicationProvider) {
    return new CommonModule_ProvideLightraySdkFactory(module, applicationProvider);
  }

  /**
   * Passes through any null, so consumers must handle a missing SDK.
   */
  public static Object provideLightraySdk(CommonModule instance, Application application) {
    return instance.provideLightraySdk(application);
  }
}
