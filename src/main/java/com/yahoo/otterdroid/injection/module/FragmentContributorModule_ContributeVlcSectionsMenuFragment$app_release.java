/*
 * Registers a subcomponent that injects VlcSectionsMenuFragment, binding its factory into the
 * class-keyed map of AndroidInjector factories that dagger.android reads at injection time.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.videoplayer.VlcSectionsMenuFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeVlcSectionsMenuFragment$app_release.VlcSectionsMenuFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeVlcSectionsMenuFragment$app_release {
  private FragmentContributorModule_ContributeVlcSectionsMenuFragment$app_release() {}

  /**
   * The ClassKey must match the fragment's exact class, since the map lookup uses the runtime
   * class of the instance being injected.
   */
  @Binds
  @IntoMap
  @ClassKey(VlcSectionsMenuFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VlcSectionsMenuFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VlcSectionsMenuFragmentSubcomponent extends AndroidInjector<VlcSectionsMenuFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VlcSectionsMenuFragment> {}
  }
}
