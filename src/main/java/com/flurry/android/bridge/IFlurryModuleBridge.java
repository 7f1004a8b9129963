/*
 * Adapts the df module lifecycle to two abstract hooks: the init call forwards its context to
 * onModuleInit, and destroy calls onModuleDestroy.
 */
package com.flurry.android.bridge;

import android.content.Context;

import com.flurry.sdk.dd;
import com.flurry.sdk.df;

public abstract class IFlurryModuleBridge implements df {
  @Override public void init(Context context) throws dd {
    onModuleInit(context);
  }

  @Override public void destroy() {
    onModuleDestroy();
  }

  public abstract void onModuleInit(Context context);
  public abstract void onModuleDestroy();
}
