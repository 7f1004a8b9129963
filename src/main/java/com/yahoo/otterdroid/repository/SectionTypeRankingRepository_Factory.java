/*
 * Produces SectionTypeRankingRepository objects by passing a Context and a Settings to the
 * constructor. create and the constructor only store the two providers. Each get call resolves
 * both providers and returns a new repository. newInstance does the same with values the caller
 * already holds.
 */
package com.yahoo.otterdroid.repository;

import android.content.Context;

import com.yahoo.otterdroid.config.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SectionTypeRankingRepository_Factory implements Factory<SectionTypeRankingRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  public SectionTypeRankingRepository_Factory(Provider<Context> contextProvider,
      Provider<Settings> settingsProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public final SectionTypeRankingRepository get() {
    // Both arguments are resolved in declaration order, context before settings, each time get
    // runs, and nothing is set on the object afterwards.
    return new SectionTypeRankingRepository(contextProvider.get(), settingsProvider.get());
  }

  public static SectionTypeRankingRepository_Factory create(
      Provider<Context> contextProvider, Provider<Settings> settingsProvider) {
    return new SectionTypeRankingRepository_Factory(contextProvider, settingsProvider);
  }

  /** Proxies {@link SectionTypeRankingRepository#SectionTypeRankingRepository} */
  public static SectionTypeRankingRepository newInstance(Context context, Settings settings) {
    return new SectionTypeRankingRepository(context, settings);
  }
}
