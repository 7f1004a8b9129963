/*
 * Supplies a background Handler from VideoContainerModule, which needs a YVideoSdk argument. The
 * YVideoSdk comes through a Provider that is resolved on every get rather than at construction, so
 * lookup of the SDK object is deferred until a Handler is actually requested.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideBackgroundHandlerFactory implements Factory<Handler> {
    public final VideoContainerModule module;
    /**
     * Queried once per get; the factory keeps no YVideoSdk of its own between calls.
     */
    public final Provider<YVideoSdk> yVideoSdkProvider;

    public VideoContainerModule_ProvideBackgroundHandlerFactory(VideoContainerModule videoContainerModule, Provider<YVideoSdk> yVideoSdkProvider) {
        this.module = videoContainerModule;
        this.yVideoSdkProvider = yVideoSdkProvider;
    }

    public static VideoContainerModule_ProvideBackgroundHandlerFactory create(VideoContainerModule videoContainerModule, Provider<YVideoSdk> yVideoSdkProvider) {
        return new VideoContainerModule_ProvideBackgroundHandlerFactory(videoContainerModule, yVideoSdkProvider);
    }

    public static Handler provideBackgroundHandler(VideoContainerModule videoContainerModule, YVideoSdk yVideoSdk) {
        Handler backgroundHandler = videoContainerModule.provideBackgroundHandler(yVideoSdk);
        // The module's Handler is returned only if it is non-null; otherwise NullPointerException
        // is thrown with this message.
        Preconditions.checkNotNull(backgroundHandler, "Cannot return null from a non-@Nullable @Provides method");
        return backgroundHandler;
    }

    public Handler get() {
        return provideBackgroundHandler(this.module, this.yVideoSdkProvider.get());
    }
}
