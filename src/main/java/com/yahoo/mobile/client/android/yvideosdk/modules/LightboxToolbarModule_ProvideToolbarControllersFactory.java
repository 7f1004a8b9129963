/*
 * Wraps LightboxToolbarModule so the controller list can be requested through the Factory
 * interface. Both get and the static provideToolbarControllers read the module's stored list and
 * reject null before returning it. No copy is made, so callers share the list the module was built
 * with.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Preconditions;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

import dagger.internal.Factory;

public final class LightboxToolbarModule_ProvideToolbarControllersFactory implements Factory<List<LightboxToolbar.IconController>> {
    public final LightboxToolbarModule module;

    public LightboxToolbarModule_ProvideToolbarControllersFactory(LightboxToolbarModule lightboxToolbarModule) {
        this.module = lightboxToolbarModule;
    }

    public static LightboxToolbarModule_ProvideToolbarControllersFactory create(LightboxToolbarModule lightboxToolbarModule) {
        return new LightboxToolbarModule_ProvideToolbarControllersFactory(lightboxToolbarModule);
    }

    public static List<LightboxToolbar.IconController> provideToolbarControllers(LightboxToolbarModule lightboxToolbarModule) {
        List<LightboxToolbar.IconController> toolbarControllers = lightboxToolbarModule.provideToolbarControllers();
        // A module constructed with a null list fails here with NullPointerException, not later
        // inside a consumer.
        Preconditions.checkNotNull(toolbarControllers, "Cannot return null from a non-@Nullable @Provides method");
        return toolbarControllers;
    }

    public List<LightboxToolbar.IconController> get() {
        return provideToolbarControllers(this.module);
    }
}
