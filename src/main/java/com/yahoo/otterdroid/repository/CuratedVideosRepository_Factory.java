/*
 * Creates CuratedVideosRepository objects with the no-argument constructor and then sets five
 * fields. The inherited appContext is set through BaseRepository_MembersInjector, and the other
 * four through the static setters of CuratedVideosRepository_MembersInjector. The constructor and
 * create only store the five providers; their values are pulled when get runs, once per call.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.network.CuratedVideosApi;
import com.yahoo.otterdroid.util.OtterAuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CuratedVideosRepository_Factory implements Factory<CuratedVideosRepository> {
  private final Provider<Context> appContextProvider;

  private final Provider<CuratedVideosApi> apiProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<OtterAuthManager> authManagerProvider;

  public CuratedVideosRepository_Factory(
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

  @Override
  public final CuratedVideosRepository get() {
    // Fields are filled after construction, so the repository's constructor cannot use any of
    // these dependencies; they stay unset until the assignments below finish.
    CuratedVideosRepository instance = new CuratedVideosRepository();
    // The superclass field is set before the subclass fields, the same order injectMembers uses,
    // so both creation paths leave the object in the same state.
    BaseRepository_MembersInjector.injectAppContext(instance, appContextProvider.get());
    CuratedVideosRepository_MembersInjector.injectApi(instance, apiProvider.get());
    CuratedVideosRepository_MembersInjector.injectSettings(instance, settingsProvider.get());
    CuratedVideosRepository_MembersInjector.injectRemoteConfig(instance, remoteConfigProvider.get());
    CuratedVideosRepository_MembersInjector.injectAuthManager(instance, authManagerProvider.get());
    return instance;
  }

  public static CuratedVideosRepository_Factory create(
      Provider<Context> appContextProvider,
      Provider<CuratedVideosApi> apiProvider,
      Provider<Settings> settingsProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterAuthManager> authManagerProvider) {
    return new CuratedVideosRepository_Factory(
        appContextProvider,
        apiProvider,
        settingsProvider,
        remoteConfigProvider,
        authManagerProvider);
  }

  /** Proxies {@link CuratedVideosRepository#CuratedVideosRepository()} */
  public static CuratedVideosRepository newInstance() {
    // The returned object has none of appContext, api, settings, remoteConfig or authManager set
    // until a members injector runs on it.
    return new CuratedVideosRepository();
  }
}
