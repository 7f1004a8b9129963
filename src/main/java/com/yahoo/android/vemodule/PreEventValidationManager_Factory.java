/*
 * Dagger factory for a class with no dependencies: create always returns one shared factory, while
 * each get call builds a new manager.
 */
package com.yahoo.android.vemodule;

import dagger.internal.Factory;

/**
 * Creates PreEventValidationManager through its @Inject constructor.
 */
public final class PreEventValidationManager_Factory implements Factory<PreEventValidationManager> {
  private static final PreEventValidationManager_Factory INSTANCE = new PreEventValidationManager_Factory();

  @Override
  public PreEventValidationManager get() {
    return new PreEventValidationManager();
  }

  public static PreEventValidationManager_Factory create() {
    return INSTANCE;
  }
}
