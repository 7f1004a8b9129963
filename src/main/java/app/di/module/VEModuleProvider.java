/*
 * Dagger factory that constructs a VEModule for the injected Context with fixed arguments, after
 * requiring a non-null AppModule.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.android.vemodule.VEModule;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class VEModuleProvider implements Factory {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public VEModuleProvider(AppModule appModule, Provider<Context> contextProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        AppModule appModule = this.module;
        Context context = this.contextProvider.get();
        // A null AppModule makes throw null raise a NullPointerException after the Context has
        // already been fetched.
        if (appModule == null) {
            throw null;
        }
        Intrinsics.e(context, "context");
        // Each get() call builds a new VEModule; the two strings, the false flag and 8 are
        // literals, so changing them means editing this line.
        VEModule veModule = new VEModule(context, "android-ott", "feed-content", false, 8);
        Predicates.y(veModule, "Cannot return null from a non-@Nullable @Provides method");
        return veModule;
    }
}
