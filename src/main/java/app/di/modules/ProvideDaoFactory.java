/*
 * Hands out the watched-video DAO: get() obtains a VERoomDatabase from its provider and returns
 * that database's getVideoDao(), so the DAO is bound to whichever database instance the provider
 * supplies. A null LoggingModule makes get() throw a NullPointerException via throw null.
 */
package app.di.modules;

import com.google.common.base.Predicates;
import com.yahoo.android.vemodule.models.VERoomDatabase;

import javax.inject.Provider;

import app.config.dao.WatchedVideoDao;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

public final class ProvideDaoFactory implements Factory {
    public final Provider<VERoomDatabase> roomDatabaseProvider;
    public final LoggingModule module;

    public ProvideDaoFactory(LoggingModule loggingModule, Provider<VERoomDatabase> roomDatabaseProvider) {
        this.module = loggingModule;
        this.roomDatabaseProvider = roomDatabaseProvider;
    }

    @Override
    public Object get() {
        LoggingModule loggingModule = this.module;
        VERoomDatabase roomDatabase = this.roomDatabaseProvider.get();
        if (loggingModule != null) {
            // If the provider yields null, the Kotlin intrinsic throws a NullPointerException
            // naming the value "db".
            Intrinsics.checkNotNullParameter(roomDatabase, "db");
            WatchedVideoDao watchedVideoDao = roomDatabase.getVideoDao();
            Predicates.y(watchedVideoDao, "Cannot return null from a non-@Nullable @Provides method");
            return watchedVideoDao;
        }
        throw null;
    }
}
