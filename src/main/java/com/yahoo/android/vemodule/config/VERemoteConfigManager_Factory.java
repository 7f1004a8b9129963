/*
 * Builds VERemoteConfigManager instances from a provider of VERemoteConfigApiService. create wraps
 * the provider, and each get() pulls a service from it and passes it to newInstance, which calls
 * the constructor.
 */
package com.yahoo.android.vemodule.config;

import com.yahoo.android.vemodule.networking.VERemoteConfigApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VERemoteConfigManager_Factory implements Factory<VERemoteConfigManager> {
  private final Provider<VERemoteConfigApiService> serviceProvider;

  public VERemoteConfigManager_Factory(Provider<VERemoteConfigApiService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public VERemoteConfigManager get() {
    // This asks the provider for a service and returns a new manager on every call, with no
    // caching at this level.
    return newInstance(serviceProvider.get());
  }

  public static VERemoteConfigManager_Factory create(
      Provider<VERemoteConfigApiService> serviceProvider) {
    return new VERemoteConfigManager_Factory(serviceProvider);
  }

  public static VERemoteConfigManager newInstance(VERemoteConfigApiService service) {
    return new VERemoteConfigManager(service);
  }
}
