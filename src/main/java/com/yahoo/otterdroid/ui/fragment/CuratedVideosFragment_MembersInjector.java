/*
 * Fills four dependency fields of a CuratedVideosFragment from four Providers stored at
 * construction. A caller builds the injector through create or the constructor, then calls
 * injectMembers on a fragment; that method pulls one value from each provider and passes it to a
 * static setter that writes the matching field. The setters can also be called alone to set one
 * field without the providers.
 */
package com.yahoo.otterdroid.ui.fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CuratedVideosFragment_MembersInjector implements MembersInjector<CuratedVideosFragment> {
  private final Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  public CuratedVideosFragment_MembersInjector(Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<UserManager> userManagerProvider,
      Provider<VEModule> veModuleProvider) {
    this.otterVideoPlayerProvider = otterVideoPlayerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.userManagerProvider = userManagerProvider;
    this.veModuleProvider = veModuleProvider;
  }

  public static MembersInjector<CuratedVideosFragment> create(
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<RemoteConfig> remoteConfigProvider, Provider<UserManager> userManagerProvider,
      Provider<VEModule> veModuleProvider) {
    return new CuratedVideosFragment_MembersInjector(otterVideoPlayerProvider, remoteConfigProvider, userManagerProvider, veModuleProvider);
  }

  /**
   * Providers are read at call time, not at construction, so each call overwrites the fragment's
   * earlier values. No android injector field is set here.
   */
  @Override
  public final void injectMembers(CuratedVideosFragment instance) {
    // Each step writes a different field; if a provider throws, the fields before it keep their
    // new values and the rest stay as they were.
    injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
  }

  /**
   * Assigns directly with no null check, so the field must not be private.
   */
  public static void injectOtterVideoPlayer(CuratedVideosFragment instance,
      OtterVideoPlayer otterVideoPlayer) {
    instance.otterVideoPlayer = otterVideoPlayer;
  }

  public static void injectRemoteConfig(CuratedVideosFragment instance,
      RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectUserManager(CuratedVideosFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectVeModule(CuratedVideosFragment instance, VEModule veModule) {
    instance.veModule = veModule;
  }
}
