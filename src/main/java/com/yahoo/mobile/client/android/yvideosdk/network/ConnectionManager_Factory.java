/*
 * Builds ConnectionManager objects for a Provider-based injection graph: create wraps a Provider
 * of the platform ConnectivityManager, and each get() pulls a ConnectivityManager from it and
 * passes it to newInstance.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionManager_Factory implements Factory<ConnectionManager> {
  public final Provider<ConnectivityManager> connectivityManagerProvider;

  public ConnectionManager_Factory(Provider<ConnectivityManager> connectivityManagerProvider) {
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public ConnectionManager get() {
    // The provider is asked again on every call and a new ConnectionManager is made each time, so
    // no instance is cached at this level.
    return newInstance(connectivityManagerProvider.get());
  }

  public static ConnectionManager_Factory create(
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new ConnectionManager_Factory(connectivityManagerProvider);
  }

  /**
   * Lets callers that already hold a ConnectivityManager build the object directly, skipping the
   * provider.
   */
  public static ConnectionManager newInstance(ConnectivityManager connectivityManager) {
    return new ConnectionManager(connectivityManager);
  }
}
