/*
 * Dagger factory for CuratedVideoRepo that uses field injection. get() creates the repo with its
 * no-argument constructor, then assigns the context, API, settings, remote config and auth
 * manager, calling each provider's get() once. Every call yields a fresh repo.
 */
package app.repository;

import android.content.Context;

import app.api.VideoApi;
import app.config.AppSettings;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.util.OtterAuthManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServiceBundleFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<VideoApi> apiProvider;

  public final Provider<AppSettings> settingsProvider;

  public final Provider<RemoteConfig> remoteConfigProvider;

  public final Provider<OtterAuthManager> authManagerProvider;

  public ServiceBundleFactory(Provider<Context> contextProvider, Provider<VideoApi> apiProvider,
      Provider<AppSettings> settingsProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterAuthManager> authManagerProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
    this.settingsProvider = settingsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.authManagerProvider = authManagerProvider;
  }

  @Override
  public Object get() {
    // The five fields are set only after the constructor returns, so code in the constructor
    // cannot rely on any of them.
    CuratedVideoRepo instance = new CuratedVideoRepo();
    instance.context = contextProvider.get();
    instance.api = apiProvider.get();
    instance.settings = settingsProvider.get();
    instance.remoteConfig = remoteConfigProvider.get();
    instance.authManager = authManagerProvider.get();
    return instance;
  }
}
