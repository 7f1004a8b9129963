/*
 * Dagger factory that creates a new UserManager on each get() call from four providers, resolved
 * in argument order: Context, PrivacyManager, RemoteConfig and AppSettings. Each dependency is
 * fetched at call time, so whether UserManagers share those instances depends on how the component
 * scopes the providers.
 */
package app.user.di;

import android.content.Context;

import app.config.AppSettings;
import app.config.di.PrivacyManager;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.util.UserManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManagerWithConfigFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<PrivacyManager> privacyManagerProvider;

  public final Provider<RemoteConfig> remoteConfigProvider;

  public final Provider<AppSettings> settingsProvider;

  public UserManagerWithConfigFactory(Provider<Context> contextProvider,
      Provider<PrivacyManager> privacyManagerProvider, Provider<RemoteConfig> remoteConfigProvider,
      Provider<AppSettings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public Object get() {
    return new UserManager(contextProvider.get(), privacyManagerProvider.get(), remoteConfigProvider.get(), settingsProvider.get());
  }
}
