/*
 * Reads and writes the local_followed_topics table for LocalFollowedTopic rows through one
 * RoomDatabase. The constructor prepares two insert adapters that differ only in their conflict
 * clause (ignore versus replace), plus two reusable statements, one that clears the following flag
 * of one topic and one that deletes every topic. Each write wraps its statement in a transaction
 * that commits only once setTransactionSuccessful is reached, so an exception rolls the change
 * back. getFollowedTopicsSync maps rows with following = 1 back into LocalFollowedTopic objects.
 * Every method runs at once on the calling thread except deleteAllTopics, which waits until its
 * Single is subscribed.
 */
package com.yahoo.otterdroid.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.yahoo.otterdroid.db.model.LocalFollowedTopic;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class LocalFollowedTopicDao_Impl implements LocalFollowedTopicDao {
    /**
     * Shared by both adapters and both prepared statements, each of which is bound to this
     * database.
     */
    private final RoomDatabase __db;

    /**
     * Used by insertTopic; with OR IGNORE, a row whose insert would break a uniqueness constraint
     * is dropped and the stored row, including its following flag, stays as it was.
     */
    private final EntityInsertionAdapter<LocalFollowedTopic> __insertionAdapterOfLocalFollowedTopic;

    /**
     * Used by followTopicSync; with OR REPLACE, a conflicting stored row is deleted and the new
     * values are written in its place.
     */
    private final EntityInsertionAdapter<LocalFollowedTopic> __insertionAdapterOfLocalFollowedTopic_1;

    /**
     * Compiled once and reused between acquire and release calls rather than rebuilt for each
     * unfollow.
     */
    private final SharedSQLiteStatement __preparedStmtOfUnfollowTopicSync;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAllTopics;

    public LocalFollowedTopicDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocalFollowedTopic = new EntityInsertionAdapter<LocalFollowedTopic>(__db) {
            @Override
            public String createQuery() {
                // The column order here fixes the bind indices used in bind: id is 1, type 2, and
                // so on up to following at 7. Reordering one without the other would write values
                // into the wrong columns.
                return "INSERT OR IGNORE INTO `local_followed_topics` (`id`,`type`,`shortName`,`longName`,`imageUrl`,`namespace`,`following`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalFollowedTopic value) {
                // A null getter result is bound as SQL NULL instead of being passed to bindString;
                // the same pattern repeats for each string column.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getShortName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getShortName());
                }
                if (value.getLongName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLongName());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageUrl());
                }
                if (value.getNamespace() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNamespace());
                }
                final int _tmp;
                // The boolean is stored as an integer, true as 1 and false as 0. That is the value
                // getFollowedTopicsSync filters on and the value unfollowTopicSync overwrites with
                // 0.
                _tmp = value.getFollowing() ? 1 : 0;
                stmt.bindLong(7, _tmp);
            }
        };
        this.__insertionAdapterOfLocalFollowedTopic_1 = new EntityInsertionAdapter<LocalFollowedTopic>(__db) {
            @Override
            public String createQuery() {
                // Same columns and bind order as the ignore adapter; only the conflict clause
                // differs.
                return "INSERT OR REPLACE INTO `local_followed_topics` (`id`,`type`,`shortName`,`longName`,`imageUrl`,`namespace`,`following`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LocalFollowedTopic value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
                if (value.getType() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getType());
                }
                if (value.getShortName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getShortName());
                }
                if (value.getLongName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getLongName());
                }
                if (value.getImageUrl() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImageUrl());
                }
                if (value.getNamespace() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getNamespace());
                }
                final int _tmp;
                _tmp = value.getFollowing() ? 1 : 0;
                stmt.bindLong(7, _tmp);
            }
        };
        this.__preparedStmtOfUnfollowTopicSync = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only clears the flag and keeps the row with its other columns, so the topic
                // stops appearing in getFollowedTopicsSync without being deleted.
                final String _query = "UPDATE local_followed_topics SET following = 0 WHERE id = ?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAllTopics = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so followed and unfollowed rows are both removed.
                final String _query = "DELETE FROM local_followed_topics";
                return _query;
            }
        };
    }

    @Override
    public void insertTopic(LocalFollowedTopic topic) {
        // Rejects the call while a suspending transaction is open, because this method blocks
        // while it holds its own transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfLocalFollowedTopic.insert(topic);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long followTopicSync(LocalFollowedTopic topic) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid that SQLite reports for the row just written by the replace
            // insert.
            long _result = __insertionAdapterOfLocalFollowedTopic_1.insertAndReturnId(topic);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int unfollowTopicSync(String id) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction starts. It is released only in the
        // finally block, after endTransaction, so it is returned even when the update throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUnfollowTopicSync.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and in SQL id = NULL matches no row, so such a call updates
        // nothing and returns 0.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        __db.beginTransaction();
        try {
            // The result is the count of rows changed: 1 for one row with this id, 0 when no row
            // has it.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUnfollowTopicSync.release(_stmt);
        }
    }

    @Override
    public Single<Integer> deleteAllTopics() {
        // fromCallable defers the delete until subscription. Each subscription runs it again, on
        // whichever thread subscribes, and an exception reaches the subscriber as an error.
        return Single.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTopics.acquire();
                __db.beginTransaction();
                try {
                    // The int from executeUpdateDelete is boxed for the Single; it is the number
                    // of rows removed, 0 on an empty table.
                    final Integer _result = _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                    __preparedStmtOfDeleteAllTopics.release(_stmt);
                }
            }
        });
    }

    @Override
    public int deleteAllTopicsSync() {
        __db.assertNotSuspendingTransaction();
        // Uses the same prepared statement as deleteAllTopics, taken with acquire and returned
        // with release in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTopics.acquire();
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAllTopics.release(_stmt);
        }
    }

    @Override
    public List<LocalFollowedTopic> getFollowedTopicsSync() {
        final String _sql = "SELECT * FROM local_followed_topics WHERE following = 1 ORDER BY id";
        // Takes no bind arguments, because the filter and the ordering are fixed in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws rather than letting a value be read from the wrong field.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfShortName = CursorUtil.getColumnIndexOrThrow(_cursor, "shortName");
            final int _cursorIndexOfLongName = CursorUtil.getColumnIndexOrThrow(_cursor, "longName");
            final int _cursorIndexOfImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imageUrl");
            final int _cursorIndexOfNamespace = CursorUtil.getColumnIndexOrThrow(_cursor, "namespace");
            final int _cursorIndexOfFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "following");
            // The list is sized to the row count, so a query with no matching rows returns an
            // empty list rather than null.
            final List<LocalFollowedTopic> _result = new ArrayList<LocalFollowedTopic>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LocalFollowedTopic _item;
                final String _tmpId;
                // getString returns null for a NULL column, so a missing id, name or URL comes
                // back as a null field.
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpType;
                _tmpType = _cursor.getString(_cursorIndexOfType);
                final String _tmpShortName;
                _tmpShortName = _cursor.getString(_cursorIndexOfShortName);
                final String _tmpLongName;
                _tmpLongName = _cursor.getString(_cursorIndexOfLongName);
                final String _tmpImageUrl;
                _tmpImageUrl = _cursor.getString(_cursorIndexOfImageUrl);
                final String _tmpNamespace;
                _tmpNamespace = _cursor.getString(_cursorIndexOfNamespace);
                final boolean _tmpFollowing;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFollowing);
                // Any nonzero stored value reads as true. Because of the WHERE clause, every item
                // this query returns has following set.
                _tmpFollowing = _tmp != 0;
                _item = new LocalFollowedTopic(_tmpId,_tmpType,_tmpShortName,_tmpLongName,_tmpImageUrl,_tmpNamespace,_tmpFollowing);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor and the pooled query object are both released, even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
