/*
 * Exposes YVideoSdkAppModule.provideVideoCacheManager as a Factory. The module constructs a new
 * VideoCacheManager from its Application on every call, so each get yields a separate instance,
 * and anything that must share one cache manager has to keep the first result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import com.dratemex.mobile.client.android.player.VideoCacheManager;

import dagger.internal.Factory;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCacheManager> {
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule yVideoSdkAppModule) {
        this.module = yVideoSdkAppModule;
    }

    public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(YVideoSdkAppModule yVideoSdkAppModule) {
        return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(yVideoSdkAppModule);
    }

    public static VideoCacheManager provideVideoCacheManager(YVideoSdkAppModule yVideoSdkAppModule) {
        VideoCacheManager videoCacheManager = yVideoSdkAppModule.provideVideoCacheManager();
        // A null result throws NullPointerException with this message.
        Preconditions.checkNotNull(videoCacheManager, "Cannot return null from a non-@Nullable @Provides method");
        return videoCacheManager;
    }

    public VideoCacheManager get() {
        return provideVideoCacheManager(this.module);
    }
}
