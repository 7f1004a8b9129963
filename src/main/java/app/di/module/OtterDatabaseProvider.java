/*
 * Dagger factory that returns the OtterDatabase from OtterDatabase.Companion.getInstance for the
 * injected Context, after requiring a non-null AppModule.
 */
package app.di.module;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.otterdroid.db.OtterDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

public final class OtterDatabaseProvider implements Factory {
    public final AppModule module;
    public final Provider<Context> contextProvider;

    public OtterDatabaseProvider(AppModule appModule, Provider<Context> contextProvider) {
        this.module = appModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        AppModule appModule = this.module;
        Context context = this.contextProvider.get();
        // throw null raises a NullPointerException here; the Context provider has already been
        // called by this point.
        if (appModule == null) {
            throw null;
        }
        Intrinsics.e(context, "context");
        OtterDatabase database = OtterDatabase.Companion.getInstance(context);
        Predicates.y(database, "Cannot return null from a non-@Nullable @Provides method");
        return database;
    }
}
