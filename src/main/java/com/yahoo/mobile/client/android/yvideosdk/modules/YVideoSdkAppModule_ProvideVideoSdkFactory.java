/*
 * Exposes YVideoSdkAppModule.provideVideoSdk as a Factory, returning the YVideoSdk stored in the
 * module rather than creating one, so every get yields the same instance. The static
 * provideVideoSdk and get share a single null check, which throws NullPointerException if the
 * module was built with a null SDK.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule yVideoSdkAppModule) {
        this.module = yVideoSdkAppModule;
    }

    public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule yVideoSdkAppModule) {
        return new YVideoSdkAppModule_ProvideVideoSdkFactory(yVideoSdkAppModule);
    }

    public static YVideoSdk provideVideoSdk(YVideoSdkAppModule yVideoSdkAppModule) {
        YVideoSdk videoSdk = yVideoSdkAppModule.provideVideoSdk();
        Preconditions.checkNotNull(videoSdk, "Cannot return null from a non-@Nullable @Provides method");
        return videoSdk;
    }

    public YVideoSdk get() {
        return provideVideoSdk(this.module);
    }
}
