/*
 * Writes, reads and prunes watch-history rows in WATCH_HISTORY_TABLE, each holding a uuid,
 * timestamp, watched percentage and skipped flag. The constructor builds two statement holders
 * from fixed SQL: an insert that replaces any conflicting row, and a delete of rows at or before a
 * timestamp. Inserts bind every entity to one reused statement, reads map cursor rows back into
 * entities oldest first, and both writes run between __db calls whose last one sits in a finally
 * block.
 */
package app.config.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import app.watch.model.WatchedVideoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import k.a0.b;
import k.a0.h_2;
import k.a0.j_2;
import k.a0.l_2;
import k.b.k.n_2;
import k.c0.a.f.f;

import m.b.g;

public final class WatchHistoryDaoImpl implements WatchedVideoDao {
    public final RoomDatabase __db;
    public final b __insertionAdapterOfWatchedVideoEntity;
    public final l_2 __preparedStmtOfDeleteWatchedVideosBeforeTimestamp;

    public WatchHistoryDaoImpl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfWatchedVideoEntity = new b(roomDatabase) {
            @Override // k.a0.b
            public void d(f statement, Object item) {
                WatchedVideoEntity watchedVideoEntity = (WatchedVideoEntity) item;
                String str = watchedVideoEntity.uuid;
                // bindString rejects null, so a missing uuid is bound as SQL NULL instead.
                if (str == null) {
                    statement.a.bindNull(1);
                } else {
                    statement.a.bindString(1, str);
                }
                // Positions 1 to 4 follow the column list in the INSERT text; reordering one side
                // without the other puts values in the wrong columns.
                statement.a.bindLong(2, watchedVideoEntity.timestamp);
                statement.a.bindLong(3, (long) watchedVideoEntity.watchedPercentage);
                // skipped is stored as 1 or 0; the read path turns any non-zero value back into
                // true.
                statement.a.bindLong(4, watchedVideoEntity.skipped ? 1 : 0);
            }

            @Override // k.a0.l_2
            public String b() {
                return "INSERT OR REPLACE INTO `WATCH_HISTORY_TABLE`(`uuid`,`timestamp`,`watched_percentage`,`skipped`) VALUES (?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteWatchedVideosBeforeTimestamp = new l_2(roomDatabase) {
            @Override // k.a0.l_2
            public String b() {
                return "DELETE FROM WATCH_HISTORY_TABLE WHERE timestamp <= ?";
            }
        };
    }

    @Override // app.config.dao.WatchedVideoDao
    public List<Long> insertWatchedVideos(List<WatchedVideoEntity> list) {
        this.__db.b();
        this.__db.c();
        try {
            b adapter = this.__insertionAdapterOfWatchedVideoEntity;
            // One statement serves the whole list and is passed to adapter.c in the finally, even
            // when a bind throws partway.
            f statement = adapter.a();
            ArrayList<Long> arrayList;
            try {
                arrayList = new ArrayList<>(list.size());
                int i = 0;
                for (WatchedVideoEntity watchedVideoEntity : list) {
                    adapter.d(statement, watchedVideoEntity);
                    // Storing at position i keeps results in input order, so result k belongs to
                    // list element k; an empty list skips the loop and yields an empty result.
                    arrayList.add(i, Long.valueOf(statement.a()));
                    i++;
                }
            } finally {
                adapter.c(statement);
            }
            // Reached only when every entity went through; a throw skips this and goes straight to
            // g() in the outer finally.
            this.__db.l();
            return arrayList;
        } finally {
            this.__db.g();
        }
    }

    @Override // app.config.dao.WatchedVideoDao
    public g<List<WatchedVideoEntity>> getWatchedVideos() {
        final h_2 query = h_2.g("SELECT * FROM WATCH_HISTORY_TABLE ORDER BY timestamp ASC", 0);
        return j_2.a(this.__db, false, new String[]{"WATCH_HISTORY_TABLE"}, new Callable<List<WatchedVideoEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<WatchedVideoEntity> call() throws Exception {
                Cursor cursor = k.a0.o.b.b(WatchHistoryDaoImpl.this.__db, query, false, null);
                try {
                    // Indexes are found by column name once, so the mapping does not depend on the
                    // column order SELECT * returns.
                    int uuidIndex = n_2.f.I(cursor, "uuid");
                    int timestampIndex = n_2.f.I(cursor, "timestamp");
                    int watchedPercentageIndex = n_2.f.I(cursor, "watched_percentage");
                    int skippedIndex = n_2.f.I(cursor, "skipped");
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        arrayList.add(new WatchedVideoEntity(cursor.getString(uuidIndex), cursor.getLong(timestampIndex), cursor.getInt(watchedPercentageIndex), cursor.getInt(skippedIndex) != 0));
                    }
                    return arrayList;
                } finally {
                    cursor.close();
                }
            }

            // The query object is shared by every call() and is released only when this Callable
            // is finalized.
            public void finalize() {
                query.release();
            }
        });
    }

    @Override // app.config.dao.WatchedVideoDao
    public void deleteWatchedVideosBeforeTimestamp(long timestamp) {
        this.__db.b();
        f statement = this.__preparedStmtOfDeleteWatchedVideosBeforeTimestamp.a();
        // With the <= in the SQL, a timestamp of 1000 removes rows at 999 and 1000 and keeps the
        // row at 1001.
        statement.a.bindLong(1, timestamp);
        this.__db.c();
        try {
            statement.f();
            this.__db.l();
        } finally {
            this.__db.g();
            l_2 deleteStatement = this.__preparedStmtOfDeleteWatchedVideosBeforeTimestamp;
            if (statement == deleteStatement.c) {
                deleteStatement.a.set(false);
            }
        }
    }
}
