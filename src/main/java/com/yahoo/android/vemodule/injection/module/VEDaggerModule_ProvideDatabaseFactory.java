/*
 * Supplies the VERoomDatabase. It gets a Context from its provider and passes it to
 * VEDaggerModule.provideDatabase through the static helper, which rejects a null database.
 */
package com.yahoo.android.vemodule.injection.module;

import android.content.Context;

import com.yahoo.android.vemodule.models.VERoomDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VEDaggerModule_ProvideDatabaseFactory implements Factory<VERoomDatabase> {
  private final VEDaggerModule module;

  private final Provider<Context> contextProvider;

  public VEDaggerModule_ProvideDatabaseFactory(VEDaggerModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VERoomDatabase get() {
    // Each call fetches the Context and asks the module again. This factory keeps no database
    // instance, so single-instance behaviour must come from the module or the component.
    return provideDatabase(module, contextProvider.get());
  }

  public static VEDaggerModule_ProvideDatabaseFactory create(VEDaggerModule module,
      Provider<Context> contextProvider) {
    return new VEDaggerModule_ProvideDatabaseFactory(module, contextProvider);
  }

  public static VERoomDatabase provideDatabase(VEDaggerModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
