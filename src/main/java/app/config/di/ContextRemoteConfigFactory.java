/*
 * Dagger factory that builds a new PrivacyManager on each get() call, from a Context and a
 * RemoteConfig pulled from their providers at that moment; the providers are stored once at
 * construction and never replaced.
 */
package app.config.di;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextRemoteConfigFactory implements Factory<PrivacyManager> {
  public final Provider<Context> contextProvider;

  public final Provider<RemoteConfig> remoteConfigProvider;

  public ContextRemoteConfigFactory(Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public PrivacyManager get() {
    return new PrivacyManager(contextProvider.get(), remoteConfigProvider.get());
  }
}
