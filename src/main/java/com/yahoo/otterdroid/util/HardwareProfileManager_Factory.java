/*
 * Produces HardwareProfileManager objects for Dagger by pulling a Context from the held Provider
 * each time get is called, so whatever scoping that provider applies decides which Context is
 * used.
 */
package com.yahoo.otterdroid.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HardwareProfileManager_Factory
    implements Factory<HardwareProfileManager> {
  private final Provider<Context> contextProvider;

  public HardwareProfileManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public HardwareProfileManager get() {
    return new HardwareProfileManager(contextProvider.get());
  }

  public static HardwareProfileManager_Factory create(
      Provider<Context> contextProvider) {
    return new HardwareProfileManager_Factory(contextProvider);
  }

  /**
   * For callers that already hold a Context, this skips the provider.
   */
  public static HardwareProfileManager newInstance(Context context) {
    return new HardwareProfileManager(context);
  }
}
