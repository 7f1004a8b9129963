/*
 * Supplies an AccessibilityManager by pulling a Context from contextProvider and passing it to
 * YVideoSdkAppModule.provideAccessibilityManager. The Context is fetched on each get, so the
 * provider decides whether the same Context is reused.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.Preconditions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideAccessibilityManagerFactory implements Factory<AccessibilityManager> {
    /**
     * Consulted on every get and never cached here.
     */
    public final Provider<Context> contextProvider;
    public final YVideoSdkAppModule module;

    public YVideoSdkAppModule_ProvideAccessibilityManagerFactory(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        this.module = yVideoSdkAppModule;
        this.contextProvider = contextProvider;
    }

    /**
     * Stores the provider unresolved; nothing is looked up until get runs.
     */
    public static YVideoSdkAppModule_ProvideAccessibilityManagerFactory create(YVideoSdkAppModule yVideoSdkAppModule, Provider<Context> contextProvider) {
        return new YVideoSdkAppModule_ProvideAccessibilityManagerFactory(yVideoSdkAppModule, contextProvider);
    }

    public static AccessibilityManager provideAccessibilityManager(YVideoSdkAppModule yVideoSdkAppModule, Context context) {
        AccessibilityManager accessibilityManager = yVideoSdkAppModule.provideAccessibilityManager(context);
        // getSystemService can return null, and a null here throws NullPointerException rather
        // than handing null to the class being injected.
        Preconditions.checkNotNull(accessibilityManager, "Cannot return null from a non-@Nullable @Provides method");
        return accessibilityManager;
    }

    public AccessibilityManager get() {
        return provideAccessibilityManager(this.module, this.contextProvider.get());
    }
}
