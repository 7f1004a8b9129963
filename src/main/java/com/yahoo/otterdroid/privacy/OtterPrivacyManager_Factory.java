/*
 * Builds OtterPrivacyManager objects by passing a Context and a RemoteConfig to its constructor.
 * The constructor and create only store the two providers. Each get call asks both providers for a
 * value and builds a new manager from them. newInstance skips the providers for a caller that
 * already holds both values.
 */
package com.yahoo.otterdroid.privacy;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterPrivacyManager_Factory implements Factory<OtterPrivacyManager> {
  private final Provider<Context> contextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public OtterPrivacyManager_Factory(Provider<Context> contextProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.contextProvider = contextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  @Override
  public final OtterPrivacyManager get() {
    // Nothing is cached here, so every call to get constructs a separate OtterPrivacyManager,
    // resolving the context before the remote config.
    return new OtterPrivacyManager(contextProvider.get(), remoteConfigProvider.get());
  }

  public static OtterPrivacyManager_Factory create(
      Provider<Context> contextProvider, Provider<RemoteConfig> remoteConfigProvider) {
    return new OtterPrivacyManager_Factory(contextProvider, remoteConfigProvider);
  }

  /** Proxies {@link OtterPrivacyManager#OtterPrivacyManager} */
  public static OtterPrivacyManager newInstance(Context context, RemoteConfig remoteConfig) {
    return new OtterPrivacyManager(context, remoteConfig);
  }
}
