/*
 * Builds UserManager objects for Dagger from four providers: Context, OtterPrivacyManager,
 * RemoteConfig and Settings. get resolves all four on every call and passes them to newInstance,
 * the only place here that calls the constructor. A change to the constructor's parameters
 * therefore needs matching edits to the fields, this constructor, create, get and newInstance
 * together.
 */
package com.yahoo.otterdroid.util;

import android.content.Context;

import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<Context> contextProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<Settings> settingsProvider;

  /**
   * Only stores the providers; nothing is resolved until get runs.
   */
  public UserManager_Factory(Provider<Context> contextProvider, Provider<OtterPrivacyManager> privacyManagerProvider,
                             Provider<RemoteConfig> remoteConfigProvider, Provider<Settings> settingsProvider) {

    this.contextProvider = contextProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public UserManager get() {
    // Argument order must match newInstance: context, privacy manager, remote config, settings.
    return newInstance(contextProvider.get(), privacyManagerProvider.get(), remoteConfigProvider.get(), settingsProvider.get());
  }

  public static UserManager_Factory create(Provider<Context> contextProvider, Provider<OtterPrivacyManager> privacyManagerProvider,
                                           Provider<RemoteConfig> remoteConfigProvider, Provider<Settings> settingsProvider) {

    // create only wraps the constructor, so callers need not call new.
    return new UserManager_Factory(contextProvider, privacyManagerProvider,
        remoteConfigProvider, settingsProvider);
  }

  public static UserManager newInstance(Context context, OtterPrivacyManager privacyManager,
                                        RemoteConfig remoteConfig, Settings settings) {
    return new UserManager(context, privacyManager, remoteConfig, settings);
  }

}
