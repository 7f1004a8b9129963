/*
 * Stores and reads watch-history rows in WATCH_HISTORY_TABLE through a RoomDatabase. The
 * constructor prepares an insert adapter and a reusable delete statement. insertAll and
 * deleteOlderThan each run inside their own transaction. getWatchHistory returns a Flowable that
 * re-runs its SELECT whenever Room reports that the table changed. Each entity maps to four
 * columns, with the boolean skipped stored as 0 or 1.
 */
package com.yahoo.android.vemodule.models.local.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.android.vemodule.models.entity.WatchedVideoEntity;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class WatchHistoryDao_Impl implements WatchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WatchedVideoEntity> __insertionAdapterOfWatchedVideoEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  public WatchHistoryDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    // The adapter binds each entity to the four placeholders in column order. With INSERT OR
    // REPLACE, a row that clashes with an existing key or unique constraint replaces the old row
    // instead of failing.
    this.__insertionAdapterOfWatchedVideoEntity = new EntityInsertionAdapter<WatchedVideoEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `WATCH_HISTORY_TABLE`(`uuid`,`timestamp`,`watched_percentage`,`skipped`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WatchedVideoEntity value) {
        // A null uuid is bound as SQL NULL, because bindString rejects null.
        if (value.getUuid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getUuid());
        }
        stmt.bindLong(2, value.getTimestamp());
        stmt.bindLong(3, value.getWatchedPercentage());
        final int _tmp;
        // true is stored as 1 and false as 0; getWatchHistory reads any nonzero value back as
        // true.
        _tmp = value.getSkipped() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    // One compiled delete statement is shared across calls: acquire hands it out and release
    // returns it for reuse.
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is inclusive: deleteOlderThan(1000) removes a row stamped 1000 as well as
        // one stamped 999.
        final String _query = "DELETE FROM WATCH_HISTORY_TABLE WHERE timestamp <= ?";
        return _query;
      }
    };
  }

  @Override
  public List<Long> insertAll(final List<WatchedVideoEntity> watchedVideos) {
    __db.assertNotSuspendingTransaction();
    // All inserts share one transaction. If any insert throws, endTransaction runs without
    // setTransactionSuccessful and the whole batch rolls back. The returned list holds one row id
    // per entity, in input order.
    __db.beginTransaction();
    try {
      List<Long> _result = __insertionAdapterOfWatchedVideoEntity.insertAndReturnIdsList(watchedVideos);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan(final long timestamp) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    int _argIndex = 1;
    // The single placeholder has index 1, because SQLite numbers parameters from 1.
    _stmt.bindLong(_argIndex, timestamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, even on failure, so the shared
      // statement always goes back for reuse.
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  @Override
  public Flowable<List<WatchedVideoEntity>> getWatchHistory() {
    final String _sql = "SELECT * FROM WATCH_HISTORY_TABLE ORDER BY timestamp ASC";
    // The query has no parameters, so it needs zero bind slots.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Passing the table name lets RxRoom re-run the callable and emit a fresh list each time that
    // table is invalidated. Each list is ordered oldest timestamp first.
    return RxRoom.createFlowable(__db, new String[]{"WATCH_HISTORY_TABLE"}, new Callable<List<WatchedVideoEntity>>() {
      @Override
      public List<WatchedVideoEntity> call() throws Exception {
        // The cursor is closed in finally, even if reading a column throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Column indexes are looked up by name once, before the loop, so the row reads do not
          // depend on the column order that SELECT * returns. A missing column throws.
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfWatchedPercentage = CursorUtil.getColumnIndexOrThrow(_cursor, "watched_percentage");
          final int _cursorIndexOfSkipped = CursorUtil.getColumnIndexOrThrow(_cursor, "skipped");
          // The capacity matches the row count; an empty table yields an empty list, not null.
          final List<WatchedVideoEntity> _result = new ArrayList<WatchedVideoEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final WatchedVideoEntity _item;
            final String _tmpUuid;
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpWatchedPercentage;
            _tmpWatchedPercentage = _cursor.getInt(_cursorIndexOfWatchedPercentage);
            final boolean _tmpSkipped;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSkipped);
            _tmpSkipped = _tmp != 0;
            _item = new WatchedVideoEntity(_tmpUuid,_tmpTimestamp,_tmpWatchedPercentage,_tmpSkipped);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The same query object serves every re-run of the callable, so it is released only when the
      // callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
