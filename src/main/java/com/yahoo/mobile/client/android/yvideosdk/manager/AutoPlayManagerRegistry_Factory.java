/*
 * Supplies AutoPlayManagerRegistry objects through dagger's Factory interface: create returns one
 * shared factory from a holder class that is initialised on first use, while get and newInstance
 * build a new registry on every call.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import dagger.internal.Factory;

public final class AutoPlayManagerRegistry_Factory implements Factory<AutoPlayManagerRegistry> {
  @Override
  public AutoPlayManagerRegistry get() {
    return newInstance();
  }

  public static AutoPlayManagerRegistry_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AutoPlayManagerRegistry newInstance() {
    return new AutoPlayManagerRegistry();
  }

  public static final class InstanceHolder {
    public static final AutoPlayManagerRegistry_Factory INSTANCE = new AutoPlayManagerRegistry_Factory();
  }
}
