/*
 * Supplies the lightbox activity as a FragmentActivity by asking the LightboxModule on each get
 * call. The module returns the activity given to its constructor, so every call yields the same
 * object.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class LightboxModule_ProvideFragmentActivityFactory implements Factory<FragmentActivity> {
  public final LightboxModule module;

  public LightboxModule_ProvideFragmentActivityFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentActivity get() {
    return provideFragmentActivity(module);
  }

  public static LightboxModule_ProvideFragmentActivityFactory create(LightboxModule module) {
    return new LightboxModule_ProvideFragmentActivityFactory(module);
  }

  public static FragmentActivity provideFragmentActivity(LightboxModule instance) {
    // Throws with this message if the module was constructed with a null activity.
    return Preconditions.checkNotNull(
        instance.provideFragmentActivity(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
