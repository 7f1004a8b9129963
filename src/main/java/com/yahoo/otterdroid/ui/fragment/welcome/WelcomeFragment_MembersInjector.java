/*
 * Fills twelve injectable fields of a WelcomeFragment, the largest set in this group, from
 * Providers held since construction. injectMembers first gives the dagger.android base class its
 * child-fragment injector. It then asks each of the other eleven providers once, in the order the
 * fields are declared, and passes each result to a public static helper. Each helper writes one
 * fragment field directly, with no checks. Because the helpers are static and public, code can set
 * a single dependency, such as the cookie manager, without building this injector.
 */
package com.yahoo.otterdroid.ui.fragment.welcome;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.following.FollowingRepository;
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository;
import com.yahoo.otterdroid.repository.WeatherRepository;
import com.yahoo.otterdroid.util.OtterAuthManager;
import com.yahoo.otterdroid.util.OtterCookieManager;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

/**
 * Holds only the providers, so one injector can be reused for any number of WelcomeFragment
 * instances; each injection asks every provider again.
 */
public final class WelcomeFragment_MembersInjector implements MembersInjector<WelcomeFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<OtterAuthManager> authManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<WeatherRepository> weatherRepositoryProvider;

  private final Provider<Context> appContextProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  private final Provider<OtterCookieManager> cookieManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  private final Provider<FollowingRepository> followingRepoProvider;

  private final Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider;

  /**
   * All twelve parameters have distinct types, so swapping two of them fails to compile. Adding a
   * dependency means adding it to this constructor, to create, to injectMembers and as a helper.
   */
  public WelcomeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<Settings> settingsProvider, Provider<OtterAuthManager> authManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<WeatherRepository> weatherRepositoryProvider, Provider<Context> appContextProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<OtterCookieManager> cookieManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<FollowingRepository> followingRepoProvider,
      Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.settingsProvider = settingsProvider;
    this.authManagerProvider = authManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.weatherRepositoryProvider = weatherRepositoryProvider;
    this.appContextProvider = appContextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.otterVideoPlayerProvider = otterVideoPlayerProvider;
    this.cookieManagerProvider = cookieManagerProvider;
    this.veModuleProvider = veModuleProvider;
    this.followingRepoProvider = followingRepoProvider;
    this.sectionTypeRankRepoProvider = sectionTypeRankRepoProvider;
  }

  /**
   * Does the same as the constructor but returns the MembersInjector interface type, so callers
   * never depend on this concrete class.
   */
  public static MembersInjector<WelcomeFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<Settings> settingsProvider, Provider<OtterAuthManager> authManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<WeatherRepository> weatherRepositoryProvider, Provider<Context> appContextProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<OtterCookieManager> cookieManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<FollowingRepository> followingRepoProvider,
      Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider) {
    return new WelcomeFragment_MembersInjector(childFragmentInjectorProvider, settingsProvider, authManagerProvider, userManagerProvider, weatherRepositoryProvider, appContextProvider, remoteConfigProvider, otterVideoPlayerProvider, cookieManagerProvider, veModuleProvider, followingRepoProvider, sectionTypeRankRepoProvider);
  }



  @Override
public final void injectMembers(WelcomeFragment instance) {
    // Runs before any field write so the base class can inject child fragments. The eleven steps
    // that follow are independent of each other: none reads a field another step sets.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectAuthManager(instance, authManagerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectWeatherRepository(instance, weatherRepositoryProvider.get());
    // The Context is whatever the bound provider returns; this class neither checks nor wraps it.
    // Holding it in a fragment field keeps that object reachable for as long as the fragment
    // lives.
    injectAppContext(instance, appContextProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
    // get() is called on every injection, so whether the fragment shares one cookie manager or
    // auth manager with the rest of the app depends on how those bindings are scoped.
    injectCookieManager(instance, cookieManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
    injectFollowingRepo(instance, followingRepoProvider.get());
    injectSectionTypeRankRepo(instance, sectionTypeRankRepoProvider.get());
  }

  public static void injectSettings(WelcomeFragment instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectAuthManager(WelcomeFragment instance, OtterAuthManager authManager) {
    instance.authManager = authManager;
  }

  public static void injectUserManager(WelcomeFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectWeatherRepository(WelcomeFragment instance,
      WeatherRepository weatherRepository) {
    instance.weatherRepository = weatherRepository;
  }

  public static void injectAppContext(WelcomeFragment instance, Context appContext) {
    // A direct field write: a null from the provider leaves appContext null until the fragment
    // first uses it.
    instance.appContext = appContext;
  }

  public static void injectRemoteConfig(WelcomeFragment instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectOtterVideoPlayer(WelcomeFragment instance,
      OtterVideoPlayer otterVideoPlayer) {
    instance.otterVideoPlayer = otterVideoPlayer;
  }

  public static void injectCookieManager(WelcomeFragment instance,
      OtterCookieManager cookieManager) {
    instance.cookieManager = cookieManager;
  }

  public static void injectVeModule(WelcomeFragment instance, VEModule veModule) {
    instance.veModule = veModule;
  }

  public static void injectFollowingRepo(WelcomeFragment instance,
      FollowingRepository followingRepo) {
    instance.followingRepo = followingRepo;
  }

  public static void injectSectionTypeRankRepo(WelcomeFragment instance,
      SectionTypeRankingRepository sectionTypeRankRepo) {
    // This is the last step, so once injectMembers returns, all twelve fields have been set. If
    // any provider throws, the steps after it do not run and those fields keep their previous
    // values.
    instance.sectionTypeRankRepo = sectionTypeRankRepo;
  }
}
