/*
 * Injects a WelcomeVideoActivity in two steps. First the dispatching injector goes to
 * DaggerActivity_MembersInjector, which sets the field that WelcomeVideoActivity inherits from
 * DaggerActivity. Then remoteConfig is set through this class's own setter. The constructor and
 * create only store the two providers.
 */
package com.yahoo.otterdroid.ui.activity;

import android.app.Fragment;

import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.MembersInjector;
import dagger.android.DaggerActivity_MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class WelcomeVideoActivity_MembersInjector implements MembersInjector<WelcomeVideoActivity> {
  private final Provider<DispatchingAndroidInjector<Object>> fragmentInjectorProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public WelcomeVideoActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> fragmentInjectorProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.fragmentInjectorProvider = fragmentInjectorProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  public static MembersInjector<WelcomeVideoActivity> create(
      Provider<DispatchingAndroidInjector<Object>> fragmentInjectorProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new WelcomeVideoActivity_MembersInjector(fragmentInjectorProvider, remoteConfigProvider);
  }

  @Override
  public final void injectMembers(WelcomeVideoActivity instance) {
    // The inherited field is set before the subclass field, the same superclass-first order the
    // repository injectors follow.
    DaggerActivity_MembersInjector.injectAndroidInjector(instance, fragmentInjectorProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectRemoteConfig(
      WelcomeVideoActivity instance, RemoteConfig remoteConfig) {
    // Assigns the field directly with no checks, so a null remote config is stored as given.
    instance.remoteConfig = remoteConfig;
  }
}
