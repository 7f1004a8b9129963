/*
 * Injects dependencies into a CuratedVideosRepository that already exists, such as one returned by
 * newInstance. injectMembers pulls one value from each of the five stored providers. It sets the
 * inherited appContext first through BaseRepository_MembersInjector, then api, settings,
 * remoteConfig and authManager through this class's static setters.
 * CuratedVideosRepository_Factory calls the same setters, so both creation paths assign identical
 * fields.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.network.CuratedVideosApi;
import com.yahoo.otterdroid.util.OtterAuthManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CuratedVideosRepository_MembersInjector implements MembersInjector<CuratedVideosRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<CuratedVideosApi> apiProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<OtterAuthManager> authManagerProvider;

  public CuratedVideosRepository_MembersInjector(
      Provider<Context> appContextProvider,
      Provider<CuratedVideosApi> apiProvider,
      Provider<Settings> settingsProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterAuthManager> authManagerProvider) {
    this.appContextProvider = appContextProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.authManagerProvider = authManagerProvider;
  }

  public static MembersInjector<CuratedVideosRepository> create(
      Provider<Context> appContextProvider,
      Provider<CuratedVideosApi> apiProvider,
      Provider<Settings> settingsProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterAuthManager> authManagerProvider) {
    return new CuratedVideosRepository_MembersInjector(
        appContextProvider,
        apiProvider,
        settingsProvider,
        remoteConfigProvider,
        authManagerProvider);
  }

  @Override
  public final void injectMembers(CuratedVideosRepository instance) {
    // Running this again on the same instance overwrites every field with whatever the providers
    // return at that moment.
    BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
    injectApi(instance, apiProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
  }

  /**
   * Each static setter assigns one field with no checks and is public so the factory can share it
   * without holding an injector instance.
   */
  public static void injectApi(CuratedVideosRepository instance, CuratedVideosApi api) {
    instance.api = api;
  }

  public static void injectSettings(CuratedVideosRepository instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectRemoteConfig(CuratedVideosRepository instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectAuthManager(CuratedVideosRepository instance, OtterAuthManager authManager) {
    instance.authManager = authManager;
  }
}
