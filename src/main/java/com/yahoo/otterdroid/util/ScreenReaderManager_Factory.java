/*
 * Produces ScreenReaderManager objects for Dagger, drawing a Context from the held provider on
 * each get and delegating construction to newInstance, so both paths build the same way.
 */
package com.yahoo.otterdroid.util;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScreenReaderManager_Factory implements Factory<ScreenReaderManager> {
  private final Provider<Context> contextProvider;

  public ScreenReaderManager_Factory(Provider<Context> contextProvider) {

    this.contextProvider = contextProvider;
  }

  @Override
  public ScreenReaderManager get() {
    return newInstance(contextProvider.get());
  }

  public static ScreenReaderManager_Factory create(Provider<Context> contextProvider) {
    return new ScreenReaderManager_Factory(contextProvider);
  }

  /**
   * Takes the Context directly for callers that already hold one.
   */
  public static ScreenReaderManager newInstance(Context context) {
    return new ScreenReaderManager(context);
  }

}
