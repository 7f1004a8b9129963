/*
 * Holds the Room-backed SQL for the local_followed_topics table. There are two insertion adapters
 * that write all seven columns of a FollowedTopicEntity, one with INSERT OR IGNORE and one with
 * INSERT OR REPLACE. There are also two shared statements: one sets the following flag to 0 for a
 * single id, and one deletes every row. All four are built once in the constructor against the
 * same RoomDatabase, and other code such as DeleteAllTopicsCallable reaches them through the
 * public fields.
 */
package app.data.local;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import app.data.model.FollowedTopicEntity;

public final class FollowedTopicsDao_Impl implements FollowedTopicDao {
    /**
     * Shared by all four statements below and by callers that run them.
     */
    public final RoomDatabase database;
    /**
     * On a uniqueness conflict the new row is skipped, so an existing row keeps its current
     * values, including following.
     */
    public final EntityInsertionAdapter<FollowedTopicEntity> insertIgnoreAdapter;
    /**
     * On a uniqueness conflict the existing row is replaced wholesale by the new entity's seven
     * values.
     */
    public final EntityInsertionAdapter<FollowedTopicEntity> insertReplaceAdapter;
    /**
     * Its one parameter is the topic id; the row stays in the table with following set to 0,
     * unlike deleteAllStatement.
     */
    public final SharedSQLiteStatement markUnfollowedStatement;
    /**
     * Takes no parameters; DeleteAllTopicsCallable runs it.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public FollowedTopicsDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertIgnoreAdapter = new EntityInsertionAdapter<FollowedTopicEntity>(roomDatabase) {

            @Override
            public String b() {
                // Seven placeholders, bound in order 1 to 7 by bind below, so the column list and
                // the bind indices must change together.
                return "INSERT OR IGNORE INTO `local_followed_topics` (`id`,`type`,`shortName`,`longName`,`imageUrl`,`namespace`,`following`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(FrameworkSQLiteStatement supportSQLiteStatement, FollowedTopicEntity entity) {
                String str = entity.id;
                // Each string column is bound as SQL NULL when its field is null, because
                // Android's bindString rejects a null value.
                if (str == null) {
                    supportSQLiteStatement.a.bindNull(1);
                } else {
                    supportSQLiteStatement.a.bindString(1, str);
                }
                String str2 = entity.type;
                if (str2 == null) {
                    supportSQLiteStatement.a.bindNull(2);
                } else {
                    supportSQLiteStatement.a.bindString(2, str2);
                }
                String str3 = entity.shortName;
                if (str3 == null) {
                    supportSQLiteStatement.a.bindNull(3);
                } else {
                    supportSQLiteStatement.a.bindString(3, str3);
                }
                String str4 = entity.longName;
                if (str4 == null) {
                    supportSQLiteStatement.a.bindNull(4);
                } else {
                    supportSQLiteStatement.a.bindString(4, str4);
                }
                String str5 = entity.imageUrl;
                if (str5 == null) {
                    supportSQLiteStatement.a.bindNull(5);
                } else {
                    supportSQLiteStatement.a.bindString(5, str5);
                }
                String str6 = entity.namespace;
                if (str6 == null) {
                    supportSQLiteStatement.a.bindNull(6);
                } else {
                    supportSQLiteStatement.a.bindString(6, str6);
                }
                // SQLite has no boolean type, so following is stored as 1 or 0; for example,
                // following=false binds parameter 7 to 0, the same value markUnfollowedStatement
                // writes.
                long j = 1;
                if (!entity.following) {
                    j = 0;
                }
                supportSQLiteStatement.a.bindLong(7, j);
            }
        };
        // Binding is identical to the ignore adapter and only the conflict clause in the SQL
        // differs, so any column change must be made in both.
        this.insertReplaceAdapter = new EntityInsertionAdapter<FollowedTopicEntity>(roomDatabase) {

            @Override
            public String b() {
                return "INSERT OR REPLACE INTO `local_followed_topics` (`id`,`type`,`shortName`,`longName`,`imageUrl`,`namespace`,`following`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(FrameworkSQLiteStatement supportSQLiteStatement, FollowedTopicEntity entity) {
                String str = entity.id;
                if (str == null) {
                    supportSQLiteStatement.a.bindNull(1);
                } else {
                    supportSQLiteStatement.a.bindString(1, str);
                }
                String str2 = entity.type;
                if (str2 == null) {
                    supportSQLiteStatement.a.bindNull(2);
                } else {
                    supportSQLiteStatement.a.bindString(2, str2);
                }
                String str3 = entity.shortName;
                if (str3 == null) {
                    supportSQLiteStatement.a.bindNull(3);
                } else {
                    supportSQLiteStatement.a.bindString(3, str3);
                }
                String str4 = entity.longName;
                if (str4 == null) {
                    supportSQLiteStatement.a.bindNull(4);
                } else {
                    supportSQLiteStatement.a.bindString(4, str4);
                }
                String str5 = entity.imageUrl;
                if (str5 == null) {
                    supportSQLiteStatement.a.bindNull(5);
                } else {
                    supportSQLiteStatement.a.bindString(5, str5);
                }
                String str6 = entity.namespace;
                if (str6 == null) {
                    supportSQLiteStatement.a.bindNull(6);
                } else {
                    supportSQLiteStatement.a.bindString(6, str6);
                }
                long j = 1;
                if (!entity.following) {
                    j = 0;
                }
                supportSQLiteStatement.a.bindLong(7, j);
            }
        };
        this.markUnfollowedStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String b() {
                // Only rows whose id matches are changed; an unknown id updates nothing.
                return "UPDATE local_followed_topics SET following = 0 WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {

            @Override
            public String b() {
                // No WHERE clause, so every row is removed whatever its following value.
                return "DELETE FROM local_followed_topics";
            }
        };
    }
}
