package com.yahoo.android.vemodule.models;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.config.dao.WatchHistoryDaoImpl;
import app.config.dao.WatchedVideoDao;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import k.a0.e;
import k.a0.g;

/**
 * Room database holding one table, WATCH_HISTORY_TABLE, with uuid as its primary key.
 */
public final class VERoomDatabase_Impl extends VERoomDatabase {
    public volatile WatchedVideoDao watchHistoryDao;

    /**
     * Builds the SQLite open helper. Schema version 1 is passed to the delegate.
     */
    @Override
    public k.c0.a.c f(k.a0.a config) {
        // The identity hash written into room_master_table must equal the hash given to the
        // delegate. A stored hash that differs means the on-disk schema does not match this code.
        g delegate = new g(config, new g.a(1) {
            @Override
            public void a(k.c0.a.b db) {
                ((k.c0.a.f.a) db).a.execSQL("CREATE TABLE IF NOT EXISTS `WATCH_HISTORY_TABLE` (`uuid` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `watched_percentage` INTEGER NOT NULL, `skipped` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                ((k.c0.a.f.a) db).a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((k.c0.a.f.a) db).a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b34ea4de59d5bbd4a1140f89535ff09a')");
            }

            // Drops the watch history table.
            @Override
            public void b(k.c0.a.b db) {
                ((k.c0.a.f.a) db).a.execSQL("DROP TABLE IF EXISTS `WATCH_HISTORY_TABLE`");
            }

            // Notifies each registered callback, in list order, with the new database.
            @Override
            public void c(k.c0.a.b _db) {
                List<RoomDatabase.b> _callbacks = VERoomDatabase_Impl.this.h_4;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).a(_db);
                    }
                }
            }

            // Stores the database and runs i before any callback sees it, so callbacks observe an
            // initialised instance.
            @Override
            public void d(k.c0.a.b _db) {
                VERoomDatabase_Impl.this.a_4 = _db;
                VERoomDatabase_Impl.this.i(_db);
                List<RoomDatabase.b> _callbacks = VERoomDatabase_Impl.this.h_4;
                if (_callbacks != null) {
                    for (int _i = 0, _size = _callbacks.size(); _i < _size; _i++) {
                        _callbacks.get(_i).b(_db);
                    }
                }
            }

            @Override
            public void e(k.c0.a.b _db) {
            }

            @Override
            public void f(k.c0.a.b _db) {
                k.a0.o.b.a(_db);
            }

            // Compares the on-disk table with the expected columns and throws
            // IllegalStateException on any difference. The message shows both the expected and the
            // found layout.
            @Override
            public void h(k.c0.a.b _db) {
                final HashMap<String, k.a0.o.c.a> _columnsWatchHistoryTable = new HashMap<String, k.a0.o.c.a>(4);
                // The final argument 1 marks uuid as the first and only primary-key column. The
                // other columns pass 0 because they are not part of the key.
                _columnsWatchHistoryTable.put("uuid", new k.a0.o.c.a("uuid", "TEXT", true, 1));
                _columnsWatchHistoryTable.put("timestamp", new k.a0.o.c.a("timestamp", "INTEGER", true, 0));
                _columnsWatchHistoryTable.put("watched_percentage", new k.a0.o.c.a("watched_percentage", "INTEGER", true, 0));
                _columnsWatchHistoryTable.put("skipped", new k.a0.o.c.a("skipped", "INTEGER", true, 0));
                final HashSet<k.a0.o.c.b> _foreignKeysWatchHistoryTable = new HashSet<k.a0.o.c.b>(0);
                final HashSet<k.a0.o.c.d> _indicesWatchHistoryTable = new HashSet<k.a0.o.c.d>(0);
                final k.a0.o.c _infoWatchHistoryTable = new k.a0.o.c("WATCH_HISTORY_TABLE", _columnsWatchHistoryTable, _foreignKeysWatchHistoryTable, _indicesWatchHistoryTable);
                final k.a0.o.c _existingWatchHistoryTable = k.a0.o.c.a(_db, "WATCH_HISTORY_TABLE");
                if (! _infoWatchHistoryTable.equals(_existingWatchHistoryTable)) {
                    throw new IllegalStateException("Migration didn't properly handle WATCH_HISTORY_TABLE(com.yahoo.android.vemodule.models.entity.WatchedVideoEntity).\n"
                           + " Expected:\n" + _infoWatchHistoryTable + "\n"
                           + " Found:\n" + _existingWatchHistoryTable);
                }
            }
        }, "b34ea4de59d5bbd4a1140f89535ff09a", "ce8148775df50d9a0af51e294b8b2152");
        final Context context = config.b;
        final String name = config.c;
        // A null context in the configuration is rejected before the helper is created.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        final k.c0.a.c.b _sqliteConfig = new k.c0.a.c.b(context, name, delegate, false);
        final k.c0.a.c _helper = config.a.a(_sqliteConfig);
        return _helper;
    }

    @Override
    public e e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new e(this, _shadowTablesMap, _viewTables, "WATCH_HISTORY_TABLE");
    }

    /**
     * Lazy creation with double-checked locking. The field is volatile so a fully built DAO is
     * visible to other threads without taking the lock.
     */
    @Override
    public WatchedVideoDao getVideoDao() {
        if (watchHistoryDao != null) {
            return watchHistoryDao;
        } else {
            synchronized(this) {
                if(watchHistoryDao == null) {
                    watchHistoryDao = new WatchHistoryDaoImpl(this);
                }
                return watchHistoryDao;
            }
        }
    }
}
