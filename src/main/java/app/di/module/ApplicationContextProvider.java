/*
 * Dagger factory that supplies the application-level Context, obtained by calling
 * getApplicationContext() on the injected OtterDroidApplication.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.otterdroid.OtterDroidApplication;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class ApplicationContextProvider implements Factory {
    public final AppModule module;
    public final Provider<OtterDroidApplication> applicationProvider;

    public ApplicationContextProvider(AppModule appModule, Provider<OtterDroidApplication> applicationProvider) {
        this.module = appModule;
        this.applicationProvider = applicationProvider;
    }

    @Override
    public Object get() {
        AppModule appModule = this.module;
        OtterDroidApplication otterDroidApplication = this.applicationProvider.get();
        // throw null raises a NullPointerException when no AppModule was supplied; the application
        // has already been resolved from its provider by this point.
        if (appModule == null) {
            throw null;
        }
        Intrinsics.e(otterDroidApplication, "application");
        // Returning the application context rather than an activity's context gives consumers a
        // Context that lives as long as the process.
        Context applicationContext = otterDroidApplication.getApplicationContext();
        Intrinsics.d(applicationContext, "application.applicationContext");
        Predicates.y(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }
}
