/*
 * Dagger factory that builds a new YVideoNetworkUtil on every get(), taking the FeatureManager
 * from its provider at that moment.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import video.player.config.FeatureManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoNetworkUtil_Factory implements Factory<YVideoNetworkUtil> {
    public final Provider<FeatureManager> featureManagerProvider;

    public YVideoNetworkUtil_Factory(Provider<FeatureManager> featureManagerProvider) {
        this.featureManagerProvider = featureManagerProvider;
    }

    public static YVideoNetworkUtil_Factory create(Provider<FeatureManager> featureManagerProvider) {
        return new YVideoNetworkUtil_Factory(featureManagerProvider);
    }

    @Override
    public YVideoNetworkUtil get() {
        // The provider is asked on each call, so whether instances share one FeatureManager
        // depends on how that provider is scoped.
        return new YVideoNetworkUtil(featureManagerProvider.get());
    }
}
