/*
 * Supplies MainActivity with eight collaborators through field injection, because the platform
 * constructs activities and they cannot take constructor arguments. The constructor and create
 * only store the providers. injectMembers asks each provider for a value and assigns it through a
 * matching static setter. The order is settings, remote config, user manager, auth manager, video
 * player, cookie manager, privacy manager and then the VE module.
 */
package com.yahoo.otterdroid.ui.activity;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.OtterCookieManager;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  /**
   * Each provider below is read only inside injectMembers. Holding providers rather than values
   * means dependencies are resolved when an activity is injected, not when the injector is built.
   */
  private final Provider<Settings> settingsProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<OtterAuthManager> authManagerProvider;

  private final Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  private final Provider<OtterCookieManager> cookieManagerProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  public MainActivity_MembersInjector(
      Provider<Settings> settingsProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserManager> userManagerProvider,
      Provider<OtterAuthManager> authManagerProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<OtterCookieManager> cookieManagerProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<VEModule> veModuleProvider) {
    this.settingsProvider = settingsProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.userManagerProvider = userManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.otterVideoPlayerProvider = otterVideoPlayerProvider;
    this.cookieManagerProvider = cookieManagerProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.veModuleProvider = veModuleProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<Settings> settingsProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<UserManager> userManagerProvider,
      Provider<OtterAuthManager> authManagerProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<OtterCookieManager> cookieManagerProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider,
      Provider<VEModule> veModuleProvider) {
    return new MainActivity_MembersInjector(
        settingsProvider,
        remoteConfigProvider,
        userManagerProvider,
        authManagerProvider,
        otterVideoPlayerProvider,
        cookieManagerProvider,
        privacyManagerProvider,
        veModuleProvider);
  }

  @Override
  public final void injectMembers(MainActivity instance) {
    // Fields are assigned one at a time in this order. If a provider throws partway, the fields
    // before it are already set on the activity and the ones after it remain unassigned.
    injectSettings(instance, settingsProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
    injectCookieManager(instance, cookieManagerProvider.get());
    injectPrivacyManager(instance, privacyManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
  }

  /**
   * Each setter writes one MainActivity field directly with no checks, so a null argument is
   * stored as given. They are public and static so a single field can be set without building the
   * whole injector.
   */
  public static void injectSettings(MainActivity instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectRemoteConfig(
      MainActivity instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectUserManager(MainActivity instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectAuthManager(
      MainActivity instance, OtterAuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectOtterVideoPlayer(
      MainActivity instance, OtterVideoPlayer otterVideoPlayer) {
    instance.otterVideoPlayer = otterVideoPlayer;
  }

  public static void injectCookieManager(
      MainActivity instance, OtterCookieManager cookieManager) {
    instance.cookieManager = cookieManager;
  }

  public static void injectPrivacyManager(
      MainActivity instance, OtterPrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }

  public static void injectVeModule(MainActivity instance, VEModule veModule) {
    instance.veModule = veModule;
  }
}
