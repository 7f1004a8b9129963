/*
 * Exposes YVideoSdkAppModule.getApp as a Factory, returning the Application the module was built
 * with. Both get and the static getApp go through one null check, so a module given a null
 * Application fails on the first request rather than at construction.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule yVideoSdkAppModule) {
        this.module = yVideoSdkAppModule;
    }

    public static YVideoSdkAppModule_GetAppFactory create(YVideoSdkAppModule yVideoSdkAppModule) {
        return new YVideoSdkAppModule_GetAppFactory(yVideoSdkAppModule);
    }

    public static Application getApp(YVideoSdkAppModule yVideoSdkAppModule) {
        Application app = yVideoSdkAppModule.getApp();
        Preconditions.checkNotNull(app, "Cannot return null from a non-@Nullable @Provides method");
        return app;
    }

    public Application get() {
        return getApp(this.module);
    }
}
