/*
 * Dagger factory that returns a new AccessibilityState, constructed from the Context provider,
 * each time get() is called.
 */
package app.user.di;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProviderFactory implements Factory {
  public final Provider<Context> contextProvider;

  public ProviderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Object get() {
    return new AccessibilityState(contextProvider.get());
  }
}
