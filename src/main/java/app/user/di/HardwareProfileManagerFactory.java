/*
 * Dagger factory that creates a new HardwareProfileManager from the provided Context on every
 * get() call; nothing is cached here.
 */
package app.user.di;

import android.content.Context;

import com.yahoo.otterdroid.util.HardwareProfileManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HardwareProfileManagerFactory implements Factory {
  public final Provider<Context> contextProvider;

  public HardwareProfileManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new HardwareProfileManager(contextProvider.get());
  }
}
