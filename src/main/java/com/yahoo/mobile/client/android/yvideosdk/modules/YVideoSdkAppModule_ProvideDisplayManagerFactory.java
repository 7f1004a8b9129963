/*
 * Supplies a DisplayManager by asking contextProvider for a Context on each get and passing it to
 * YVideoSdkAppModule.provideDisplayManager. The static provideDisplayManager runs the same lookup
 * and null check for a caller that supplies both arguments directly.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.hardware.display.DisplayManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideDisplayManagerFactory implements Factory<DisplayManager> {
    /**
     * Read inside get, not at construction, so the Context source can change what it returns
     * between calls.
     */
    public final Provider<Context> contextProvider;
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideDisplayManagerFactory(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        this.module = yVideoSdkAppModule;
        this.contextProvider = contextProvider;
    }

    public static YVideoSdkAppModule_ProvideDisplayManagerFactory create(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideDisplayManagerFactory(yVideoSdkAppModule, contextProvider);
    }

    public static DisplayManager provideDisplayManager(YVideoSdkAppModule yVideoSdkAppModule, Context context) {
        DisplayManager displayManager = yVideoSdkAppModule.provideDisplayManager(context);
        // If getSystemService yields null, NullPointerException with this message is thrown in
        // place of a null result.
        Preconditions.checkNotNull(displayManager, "Cannot return null from a non-@Nullable @Provides method");
        return displayManager;
    }

    public DisplayManager get() {
        return provideDisplayManager(this.module, this.contextProvider.get());
    }
}
