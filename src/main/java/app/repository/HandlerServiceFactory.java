/*
 * Dagger factory that constructs a new SectionRankingRepo on each get() call, passing the Context
 * and the AppSettings taken from its two providers; the field named appSchedulerProvider is the
 * one that supplies AppSettings.
 */
package app.repository;

import android.content.Context;

import app.config.AppSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HandlerServiceFactory implements Factory {
  public final Provider<Context> contextProvider;

  public final Provider<AppSettings> appSchedulerProvider;

  public HandlerServiceFactory(Provider<Context> contextProvider,
      Provider<AppSettings> appSchedulerProvider) {
    this.contextProvider = contextProvider;
    this.appSchedulerProvider = appSchedulerProvider;
  }

  @Override
  public Object get() {
    return new SectionRankingRepo(contextProvider.get(), appSchedulerProvider.get());
  }
}
