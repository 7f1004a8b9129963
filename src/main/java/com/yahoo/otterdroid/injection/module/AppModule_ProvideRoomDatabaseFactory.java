/*
 * Supplies the OtterDatabase by delegating to AppModule.provideRoomDatabase. get() takes a Context
 * from contextProvider, and the static provideRoomDatabase calls the module and throws
 * NullPointerException if it returns null.
 */
package com.yahoo.otterdroid.injection.module;

import android.content.Context;

import com.yahoo.otterdroid.db.OtterDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideRoomDatabaseFactory implements Factory<OtterDatabase> {
    private final AppModule module;

    private final Provider<Context> contextProvider;

    public AppModule_ProvideRoomDatabaseFactory(AppModule module, Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    /**
     * Nothing is stored here, so each get() calls the module method again. Whether calls share one
     * database is decided by provideRoomDatabase, not by this class.
     */
    public OtterDatabase get() {
        return provideRoomDatabase(this.module, this.contextProvider.get());
    }

    public static AppModule_ProvideRoomDatabaseFactory create(AppModule module, Provider<Context> contextProvider) {
        return new AppModule_ProvideRoomDatabaseFactory(module, contextProvider);
    }

    public static OtterDatabase provideRoomDatabase(AppModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideRoomDatabase(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
