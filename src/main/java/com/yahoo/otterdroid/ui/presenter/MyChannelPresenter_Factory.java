/*
 * Builds MyChannelPresenter objects for Dagger; the presenter takes no dependencies, so one
 * stateless factory instance is shared.
 */
package com.yahoo.otterdroid.ui.presenter;

import dagger.internal.Factory;

public final class MyChannelPresenter_Factory implements Factory<MyChannelPresenter> {
  private static final MyChannelPresenter_Factory INSTANCE = new MyChannelPresenter_Factory();

  @Override
  public MyChannelPresenter get() {
    // Each call returns a new presenter; nothing is cached.
    return new MyChannelPresenter();
  }

  public static MyChannelPresenter_Factory create() {
    return INSTANCE;
  }

  public static MyChannelPresenter newInstance() {
    return new MyChannelPresenter();
  }
}
