/*
 * Builds UpdateNoticePresenter objects for Dagger; with no dependencies, a single stateless
 * factory is shared by every create call.
 */
package com.yahoo.otterdroid.ui.presenter;

import dagger.internal.Factory;

public final class UpdateNoticePresenter_Factory
    implements Factory<UpdateNoticePresenter> {
  private static final UpdateNoticePresenter_Factory INSTANCE = new UpdateNoticePresenter_Factory();

  @Override
  public UpdateNoticePresenter get() {
    return new UpdateNoticePresenter();
  }

  public static UpdateNoticePresenter_Factory create() {
    return INSTANCE;
  }

  /**
   * Skips the factory and gives callers a fresh presenter directly.
   */
  public static UpdateNoticePresenter newInstance() {
    return new UpdateNoticePresenter();
  }
}
