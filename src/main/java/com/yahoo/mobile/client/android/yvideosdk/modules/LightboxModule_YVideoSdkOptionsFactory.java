/*
 * Supplies a VideoConfig by delegating to LightboxModule.yVideoSdkOptions and null-checking the
 * result before it reaches the caller. The static create and yVideoSdkOptions methods let callers
 * skip holding a factory, and get runs the same static path against the stored module.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;

import video.sdk.config.VideoConfig;

import dagger.internal.Factory;

public final class LightboxModule_YVideoSdkOptionsFactory implements Factory<VideoConfig> {
    public final LightboxModule module;

    public LightboxModule_YVideoSdkOptionsFactory(LightboxModule lightboxModule) {
        this.module = lightboxModule;
    }

    public static LightboxModule_YVideoSdkOptionsFactory create(LightboxModule lightboxModule) {
        return new LightboxModule_YVideoSdkOptionsFactory(lightboxModule);
    }

    public static VideoConfig yVideoSdkOptions(LightboxModule lightboxModule) {
        VideoConfig yVideoSdkOptions = lightboxModule.yVideoSdkOptions();
        // A null result throws NullPointerException with this message instead of reaching the
        // caller.
        Preconditions.checkNotNull(yVideoSdkOptions, "Cannot return null from a non-@Nullable @Provides method");
        return yVideoSdkOptions;
    }

    public VideoConfig get() {
        return yVideoSdkOptions(this.module);
    }
}
