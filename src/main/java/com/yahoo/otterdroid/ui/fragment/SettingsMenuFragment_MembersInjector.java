/*
 * Sets seven fields on a SettingsMenuFragment: the android injector it inherits through
 * DaggerFragment, plus six of its own dependencies. Each Provider is kept from construction and
 * read only when injectMembers runs. That method delegates the inherited field to
 * DaggerFragment_MembersInjector and writes the rest through the static setters below, one per
 * field.
 */
package com.yahoo.otterdroid.ui.fragment;

import androidx.fragment.app.Fragment;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.config.RemoteConfig;
import com.yahoo.otterdroid.config.Settings;
import com.yahoo.otterdroid.privacy.OtterPrivacyManager;
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository;
import com.yahoo.otterdroid.util.UserManager;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class SettingsMenuFragment_MembersInjector implements MembersInjector<SettingsMenuFragment> {
  /**
   * Supplies the DispatchingAndroidInjector the fragment uses to inject its child fragments; only
   * injectMembers reads it.
   */
  private final Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<RemoteConfig> remoteConfigProvider;

  private final Provider<OtterPrivacyManager> privacyManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  private final Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider;

  /**
   * Stores the providers without calling them, so no dependency is built until injectMembers runs.
   */
  public SettingsMenuFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<Settings> settingsProvider, Provider<UserManager> userManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider) {
    this.childFragmentInjectorProvider = childFragmentInjectorProvider;
    this.settingsProvider = settingsProvider;
    this.userManagerProvider = userManagerProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.privacyManagerProvider = privacyManagerProvider;
    this.veModuleProvider = veModuleProvider;
    this.sectionTypeRankRepoProvider = sectionTypeRankRepoProvider;
  }

  /**
   * Just calls the constructor; every parameter has a distinct type, so passing them in the wrong
   * order fails to compile.
   */
  public static MembersInjector<SettingsMenuFragment> create(
      Provider<DispatchingAndroidInjector<Object>> childFragmentInjectorProvider,
      Provider<Settings> settingsProvider, Provider<UserManager> userManagerProvider,
      Provider<RemoteConfig> remoteConfigProvider,
      Provider<OtterPrivacyManager> privacyManagerProvider, Provider<VEModule> veModuleProvider,
      Provider<SectionTypeRankingRepository> sectionTypeRankRepoProvider) {
    return new SettingsMenuFragment_MembersInjector(childFragmentInjectorProvider, settingsProvider, userManagerProvider, remoteConfigProvider, privacyManagerProvider, veModuleProvider, sectionTypeRankRepoProvider);
  }

  /**
   * Sets the inherited android injector first, then the six own fields in declaration order; each
   * step writes a separate field and reads none, so no step depends on another's result. A
   * provider that throws leaves the earlier fields set and the later ones untouched, and a second
   * call fetches again and overwrites all seven.
   */
  @Override
  public final void injectMembers(SettingsMenuFragment instance) {
    // The inherited field is written by the base class's injector, so this class keeps no setter
    // for it.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, childFragmentInjectorProvider.get());
    injectSettings(instance, settingsProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectRemoteConfig(instance, remoteConfigProvider.get());
    injectPrivacyManager(instance, privacyManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
    injectSectionTypeRankRepo(instance, sectionTypeRankRepoProvider.get());
  }

  /**
   * Each setter stores the given value as is, null included, into a field this class can reach
   * only because it is not private.
   */
  public static void injectSettings(SettingsMenuFragment instance, Settings settings) {
    instance.settings = settings;
  }

  public static void injectUserManager(SettingsMenuFragment instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectRemoteConfig(SettingsMenuFragment instance, RemoteConfig remoteConfig) {
    instance.remoteConfig = remoteConfig;
  }

  public static void injectPrivacyManager(SettingsMenuFragment instance,
      OtterPrivacyManager privacyManager) {
    instance.privacyManager = privacyManager;
  }

  public static void injectVeModule(SettingsMenuFragment instance, VEModule veModule) {
    instance.veModule = veModule;
  }

  public static void injectSectionTypeRankRepo(SettingsMenuFragment instance,
      SectionTypeRankingRepository sectionTypeRankRepo) {
    instance.sectionTypeRankRepo = sectionTypeRankRepo;
  }
}
