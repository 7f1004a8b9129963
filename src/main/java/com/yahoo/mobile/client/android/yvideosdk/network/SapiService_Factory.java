/*
 * Dagger factory that builds a new SapiService on every get(), taking the requester factory from
 * its provider at that moment rather than when the factory itself is constructed.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SapiService_Factory implements Factory<SapiService> {
    public final Provider<InputOptionsVideoRequesterFactory> requesterFactoryProvider;

    public SapiService_Factory(Provider<InputOptionsVideoRequesterFactory> requesterFactoryProvider) {
        this.requesterFactoryProvider = requesterFactoryProvider;
    }

    /**
     * Same as calling the constructor.
     */
    public static SapiService_Factory create(Provider<InputOptionsVideoRequesterFactory> requesterFactoryProvider) {
        return new SapiService_Factory(requesterFactoryProvider);
    }

    @Override
    public SapiService get() {
        // The provider is asked again on each call, so whether services share one requester
        // factory depends on how that provider is scoped.
        return new SapiService(requesterFactoryProvider.get());
    }
}
