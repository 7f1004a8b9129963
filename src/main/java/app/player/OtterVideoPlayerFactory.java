/*
 * Dagger factory that returns a new video player on each get(), built from a Context and a
 * VEModule taken from their providers at call time. Because the factory is untyped, get() returns
 * a plain Object.
 */
package app.player;

import android.content.Context;

import com.yahoo.android.vemodule.VEModule;
import com.yahoo.otterdroid.video.OtterVideoPlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OtterVideoPlayerFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<VEModule> veModuleProvider;

  public OtterVideoPlayerFactory(Provider<Context> contextProvider,
      Provider<VEModule> veModuleProvider) {
    this.contextProvider = contextProvider;
    this.veModuleProvider = veModuleProvider;
  }

  @Override
  public Object get() {
    return new OtterVideoPlayer(contextProvider.get(), veModuleProvider.get());
  }
}
