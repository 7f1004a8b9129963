/*
 * Builds the concrete database for one table of followed topics on top of Room's open-helper
 * machinery. createOpenHelper wires a delegate that creates, drops and validates that table and
 * forwards each lifecycle event to registered callbacks, while RoomOpenHelper decides from the
 * stored version and identity which of these to run. onOpen keeps the opened database and starts
 * the invalidation tracker, which createInvalidationTracker sets up to watch only
 * local_followed_topics. clearAllTables empties the table inside a transaction, and
 * localFollowedTopicDao lazily builds a single DAO shared by every caller.
 */
package com.yahoo.otterdroid.db;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.yahoo.otterdroid.db.dao.LocalFollowedTopicDao;
import com.yahoo.otterdroid.db.dao.LocalFollowedTopicDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class OtterDatabase_Impl extends OtterDatabase {
  public volatile LocalFollowedTopicDao _followedTopicDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version 3 given to the delegate and the two hash strings after it are what
    // RoomOpenHelper compares with the file on disk to choose between creating, migrating or just
    // validating.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `local_followed_topics` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `shortName` TEXT NOT NULL, `longName` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `namespace` TEXT NOT NULL, `following` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single master row with id 42 records the identity hash, which RoomOpenHelper reads
        // on later opens to detect a schema change.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1dbfd1749c095202e9b85b06cc577c60')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `local_followed_topics`");
        // mCallbacks is null when no callbacks were registered; otherwise each one is told of the
        // destructive migration only after the table is dropped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the tracker is initialised and before callbacks run, so both
        // already see the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected columns mirror the CREATE statement: every column is NOT NULL (true), id
        // has primary-key position 1 and every other column 0.
        final HashMap<String, TableInfo.Column> _columnsLocalFollowedTopics = new HashMap<String, TableInfo.Column>(7);
        _columnsLocalFollowedTopics.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsLocalFollowedTopics.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsLocalFollowedTopics.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, null, 1));
        _columnsLocalFollowedTopics.put("longName", new TableInfo.Column("longName", "TEXT", true, 0, null, 1));
        _columnsLocalFollowedTopics.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", true, 0, null, 1));
        _columnsLocalFollowedTopics.put("namespace", new TableInfo.Column("namespace", "TEXT", true, 0, null, 1));
        _columnsLocalFollowedTopics.put("following", new TableInfo.Column("following", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocalFollowedTopics = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocalFollowedTopics = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocalFollowedTopics = new TableInfo("local_followed_topics", _columnsLocalFollowedTopics, _foreignKeysLocalFollowedTopics, _indicesLocalFollowedTopics);
        final TableInfo _existingLocalFollowedTopics = TableInfo.read(_db, "local_followed_topics");
        // A mismatch with what TableInfo.read finds on disk, such as a missing column or a
        // different type, fails validation with a message that prints both the expected and the
        // found layout.
        if (! _infoLocalFollowedTopics.equals(_existingLocalFollowedTopics)) {
          return new RoomOpenHelper.ValidationResult(false, "local_followed_topics(com.yahoo.otterdroid.db.model.LocalFollowedTopic).\n"
                  + " Expected:\n" + _infoLocalFollowedTopics + "\n"
                  + " Found:\n" + _existingLocalFollowedTopics);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1dbfd1749c095202e9b85b06cc577c60", "f7db97a2645e266ad2fd370f048e6d15");
    final Context context = config.context;
    final String name = config.name;
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(_openHelper).noBackupDirectory(false).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // With no shadow or view tables, change notifications come only from writes to
    // local_followed_topics.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "local_followed_topics");
  }

  @Override
  public void clearAllTables() {
    // Clearing runs a blocking write and a VACUUM, so calls from the main thread are rejected.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `local_followed_topics`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction has ended, because SQLite refuses
      // VACUUM inside a transaction; the inTransaction check skips it when an outer transaction is
      // still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LocalFollowedTopicDao localFollowedTopicDao() {
    // Double-checked locking on the volatile field: the fast path reads without a lock, and the
    // repeated null check inside synchronized lets only one of two racing threads build the DAO.
    if (_followedTopicDao != null) {
      return _followedTopicDao;
    } else {
      synchronized(this) {
        if(_followedTopicDao == null) {
          _followedTopicDao = new LocalFollowedTopicDao_Impl(this);
        }
        return _followedTopicDao;
      }
    }
  }
}
