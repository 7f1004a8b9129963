/*
 * Sets a VlcSectionsMenuFragment's player, user manager and VEModule fields from three Providers
 * held since construction. Unlike the two other injectors here, it passes no child-fragment
 * injector to a base class. injectMembers simply reads each provider once and assigns the result
 * through a public static helper that writes the field directly.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.util.UserManager;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VlcSectionsMenuFragment_MembersInjector implements MembersInjector<VlcSectionsMenuFragment> {
  private final Provider<OtterVideoPlayer> otterVideoPlayerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<VEModule> veModuleProvider;

  public VlcSectionsMenuFragment_MembersInjector(Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<UserManager> userManagerProvider, Provider<VEModule> veModuleProvider) {
    this.otterVideoPlayerProvider = otterVideoPlayerProvider;
    this.userManagerProvider = userManagerProvider;
    this.veModuleProvider = veModuleProvider;
  }

  public static MembersInjector<VlcSectionsMenuFragment> create(
      Provider<OtterVideoPlayer> otterVideoPlayerProvider,
      Provider<UserManager> userManagerProvider, Provider<VEModule> veModuleProvider) {
    return new VlcSectionsMenuFragment_MembersInjector(otterVideoPlayerProvider, userManagerProvider, veModuleProvider);
  }

  @Override
public final void injectMembers(VlcSectionsMenuFragment instance) {
    // Every injectMembers call runs get() again on each provider. Whether the menu sees the same
    // player object as the video fragment depends on the binding's scope, not on this class.
    injectOtterVideoPlayer(instance, otterVideoPlayerProvider.get());
    injectUserManager(instance, userManagerProvider.get());
    injectVeModule(instance, veModuleProvider.get());
  }

  public static void injectOtterVideoPlayer(VlcSectionsMenuFragment instance,
      OtterVideoPlayer otterVideoPlayer) {
    // The field is assigned as given, with no null check, so a null from the provider reaches the
    // fragment unchanged.
    instance.otterVideoPlayer = otterVideoPlayer;
  }

  public static void injectUserManager(VlcSectionsMenuFragment instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectVeModule(VlcSectionsMenuFragment instance, VEModule veModule) {
    instance.veModule = veModule;
  }
}
