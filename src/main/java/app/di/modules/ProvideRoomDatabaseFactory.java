/*
 * Opens the module's Room database. get() takes a Context from its provider and asks
 * Room.databaseBuilder for a VERoomDatabase under the file name "ve_module_database.db", with no
 * migrations or other builder options set. Each call builds a separate database object, so
 * repeated calls without outside scoping give several handles to the same file. A null
 * LoggingModule throws a NullPointerException.
 */
package app.di.modules;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.common.base.Predicates;
import com.yahoo.android.vemodule.models.VERoomDatabase;

import javax.inject.Provider;

import dagger.internal.Factory;

import kotlin.jvm.internal.Intrinsics;

public final class ProvideRoomDatabaseFactory implements Factory {
    public final Provider<Context> contextProvider;
    public final LoggingModule module;

    public ProvideRoomDatabaseFactory(LoggingModule loggingModule, Provider<Context> contextProvider) {
        this.module = loggingModule;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        LoggingModule loggingModule = this.module;
        Context context = this.contextProvider.get();
        if (loggingModule != null) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(context, "context");
            // Room places the named file in the app's database directory and returns an instance
            // of the subclass it generates for VERoomDatabase, which is why the cast below holds.
            RoomDatabase database = Room.databaseBuilder(context, VERoomDatabase.class, "ve_module_database.db").build();
            Intrinsics.checkNotNullExpressionValue(database, "databaseBuilder(context, VERoomDatabase::class.java, DB_FILE_NAME).build()");
            VERoomDatabase roomDatabase = (VERoomDatabase) database;
            Predicates.y(roomDatabase, "Cannot return null from a non-@Nullable @Provides method");
            return roomDatabase;
        }
        throw null;
    }
}
