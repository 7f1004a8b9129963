/*
 * Builds OtterVideoPlayer objects for Dagger from a Context provider and a VEModule provider. Both
 * are resolved on each get and handed to newInstance, which callers that already hold the values
 * can also use.
 */
package com.yahoo.otterdroid.video;

import android.content.Context;

import com.yahoo.android.vemodule.VEModule;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterVideoPlayer_Factory implements Factory<OtterVideoPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<VEModule> veModuleProvider;

  public OtterVideoPlayer_Factory(Provider<Context> contextProvider, Provider<VEModule> veModuleProvider) {

    this.contextProvider = contextProvider;
    this.veModuleProvider = veModuleProvider;
  }

  @Override
  public OtterVideoPlayer get() {
    return newInstance(contextProvider.get(), veModuleProvider.get());
  }

  public static OtterVideoPlayer_Factory create(Provider<Context> contextProvider, Provider<VEModule> veModuleProvider) {

    return new OtterVideoPlayer_Factory(contextProvider, veModuleProvider);
  }

  /**
   * The second argument is the VEModule, passed to the constructor unchanged.
   */
  public static OtterVideoPlayer newInstance(Context context, VEModule veManager) {
    return new OtterVideoPlayer(context, veManager);
  }

}
