/*
 * Fills the injectable fields of a VideoPlayerFragment from seven javax.inject Providers that are
 * fixed when the injector is built. injectMembers first hands the child-fragment injector to the
 * dagger.android base class, then takes one value from each remaining provider and writes it into
 * the matching fragment field through a static helper. The helpers are public and static, so other
 * code can set a single field without the whole injector. They assign the field directly, so those
 * fields must stay visible from this package.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer;

import androidx.fragment.app.Fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.following.FollowingRepository;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * The injector keeps only its providers and no per-fragment state, so one instance can inject many
 * fragments; each injectMembers call asks every provider again.
 */
public final class VideoPlayerFragment_MembersInjector implements MembersInjector<VideoPlayerFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<FollowingRepository> followingRepositoryProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  public VideoPlayerFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider, Provider<Settings> settingsProvider,
      Provider<FollowingRepository> followingRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.otterVideoPlayerProvider = otterVideoPlayerProvider;
    this.settingsProvider = settingsProvider;
    this.followingRepositoryProvider = followingRepositoryProvider;
    this.userManagerProvider = userManagerProvider;
    this.veModuleProvider = veModuleProvider;
    this.remoteConfigProvider = remoteConfigProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface type, so callers
   * never depend on this concrete class.
   */
  public static MembersInjector<VideoPlayerFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider, Provider<Settings> settingsProvider,
      Provider<FollowingRepository> followingRepositoryProvider,
      Provider<UserManager> userManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<RemoteConfig> remoteConfigProvider) {
    return new VideoPlayerFragment_MembersInjector(childFragmentInjectorProvider, otterVideoPlayerProvider, settingsProvider, followingRepositoryProvider, userManagerProvider, veModuleProvider, remoteConfigProvider);
  }



  @Override
public final void injectMembers(VideoPlayerFragment instance) {
    // Runs before the field writes so the base class has its injector for child fragments in
    // place. Each get() here happens once per injection, so whether fragments share a player,
    // settings or repository depends on how each binding is scoped, not on this class.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    // Each remaining step reads one provider and writes one field, and no step reads another's
    // result. The order only fixes the sequence in which the providers are asked.
    injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectFollowingRepository(instance, followingRepositoryProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
  }

  public static void injectOtterVideoPlayer(VideoPlayerFragment instance,
      OtterVideoPlayer otterVideoPlayer) {
    // This is a plain field write with no null check. A provider that yields null leaves the
    // fragment's field null, and the fragment meets that only when it uses the field.
    instance.otterVideoPlayer = otterVideoPlayer;
  }

  public static void injectSettings(VideoPlayerFragment instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectFollowingRepository(VideoPlayerFragment instance,
      FollowingRepository followingRepository) {
    instance.followingRepository = followingRepository;
  }

  public static void injectUserManager(VideoPlayerFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectVeModule(VideoPlayerFragment instance, VEModule veModule) {
    instance.veModule = veModule;
  }

  public static void injectRemoteConfig(VideoPlayerFragment instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }
}
