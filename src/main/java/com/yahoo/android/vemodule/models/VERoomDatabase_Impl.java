/*
 * Room database backed by SQLite with one table, WATCH_HISTORY_TABLE. createOpenHelper supplies
 * RoomOpenHelper with hooks that create the table and store the schema identity hash. The same
 * hooks check the table's shape after a migration and forward create and open events to the
 * registered callbacks. The invalidation tracker watches that single table. clearAllTables empties
 * it and compacts the file. The DAO is created once on first request and then shared.
 */
package com.yahoo.android.vemodule.models;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao;
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VERoomDatabase_Impl extends VERoomDatabase {
    /**
     * Volatile so that the unlocked read in watchHistoryDao sees a fully constructed instance once
     * it is assigned.
     */
    private volatile WatchHistoryDao _watchHistoryDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 1. RoomOpenHelper calls these hooks while the database is created, opened
        // or migrated, and it also receives the current identity hash plus a legacy hash that it
        // accepts as well.
        RoomOpenHelper delegate = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // uuid is the primary key, so each video has at most one row. timestamp,
                // watched_percentage and skipped are non-null integers.
                db.execSQL("CREATE TABLE IF NOT EXISTS `WATCH_HISTORY_TABLE` (`uuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `watched_percentage` INTEGER NOT NULL, `skipped` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 holds the schema identity hash, which RoomOpenHelper
                // compares on open to detect a schema that no longer matches.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b34ea4de59d5bbd4a1140f89535ff09a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops only the data table, while room_master_table stays.
                db.execSQL("DROP TABLE IF EXISTS `WATCH_HISTORY_TABLE`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // Callbacks come from the enclosing database, and the field is null when none were
                // registered.
                List<RoomDatabase.Callback> _callbacks = VERoomDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The opened database is stored before the invalidation tracker initializes on it
                // and before callbacks run, so callbacks see a ready database.
                VERoomDatabase_Impl.this.mDatabase = _db;
                VERoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List<RoomDatabase.Callback> _callbacks = VERoomDatabase_Impl.this.mCallbacks;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Builds the expected shape of the table as column name, type, not-null flag and
                // primary-key position, with uuid at position 1 and the other columns at 0. It
                // then compares that shape with what is on disk and throws on any difference, so a
                // migration that drops or retypes a column fails at open.
                final HashMap<String, TableInfo.Column> _columnsWatchHistoryTable = new HashMap<String, TableInfo.Column>(4);
                _columnsWatchHistoryTable.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1));
                _columnsWatchHistoryTable.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
                _columnsWatchHistoryTable.put("watched_percentage", new TableInfo.Column("watched_percentage", "INTEGER", true, 0));
                _columnsWatchHistoryTable.put("skipped", new TableInfo.Column("skipped", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysWatchHistoryTable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesWatchHistoryTable = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoWatchHistoryTable = new TableInfo("WATCH_HISTORY_TABLE", _columnsWatchHistoryTable, _foreignKeysWatchHistoryTable, _indicesWatchHistoryTable);
                final TableInfo _existingWatchHistoryTable = TableInfo.read(_db, "WATCH_HISTORY_TABLE");
                if (! _infoWatchHistoryTable.equals(_existingWatchHistoryTable)) {
                    throw new IllegalStateException("Migration didn't properly handle WATCH_HISTORY_TABLE(com.yahoo.android.vemodule.models.entity.WatchedVideoEntity).\n"
                           + " Expected:\n" + _infoWatchHistoryTable + "\n"
                           + " Found:\n" + _existingWatchHistoryTable);
                }
            }
        }, "b34ea4de59d5bbd4a1140f89535ff09a", "ce8148775df50d9a0af51e294b8b2152");
        final Context context = config.context;
        final String name = config.name;
        // A context is required to build the SQLite configuration, while a null name gives an
        // in-memory database.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(delegate).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No shadow tables and no views are defined, so both maps are empty and only
        // WATCH_HISTORY_TABLE is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "WATCH_HISTORY_TABLE");
    }

    @Override
    public void clearAllTables() {
        // Refuses calls on the main thread unless the configuration allows them.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `WATCH_HISTORY_TABLE`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run in finally even when the delete fails. VACUUM is
            // skipped while an outer transaction is still open, because SQLite cannot vacuum
            // inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public WatchHistoryDao watchHistoryDao() {
        // The fast path returns without locking. Otherwise the DAO is created at most once under
        // the database's monitor, and the second null check covers a thread that created it while
        // this one waited.
        if (_watchHistoryDao != null) {
            return _watchHistoryDao;
        } else {
            synchronized(this) {
                if(_watchHistoryDao == null) {
                    _watchHistoryDao = new WatchHistoryDao_Impl(this);
                }
                return _watchHistoryDao;
            }
        }
    }
}
