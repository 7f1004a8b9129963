/*
 * Binds a factory for a VideoPlayerFragment subcomponent into the dagger.android injector map,
 * keyed by VideoPlayerFragment.class, so injecting that fragment goes through this subcomponent.
 */
package com.yahoo.otterdroid.injection.module;

import com.yahoo.otterdroid.ui.fragment.videoplayer.VideoPlayerFragment;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = FragmentContributorModule_ContributeVideoPlayerFragment$app_release.VideoPlayerFragmentSubcomponent.class)
public abstract class FragmentContributorModule_ContributeVideoPlayerFragment$app_release {
  private FragmentContributorModule_ContributeVideoPlayerFragment$app_release() {}

  @Binds
  @IntoMap
  @ClassKey(VideoPlayerFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(VideoPlayerFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface VideoPlayerFragmentSubcomponent extends AndroidInjector<VideoPlayerFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<VideoPlayerFragment> {}
  }
}
