/*
 * Runs the SQL statement DELETE FROM local_followed_topics, which FollowedTopicsDao_Impl holds,
 * and returns the statement's int result boxed as an Integer, with the call placed between
 * database.c() and database.g().
 */
package app.data.local;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteAllTopicsCallable implements Callable {
    public final FollowedTopicsDao_Impl dao;

    public DeleteAllTopicsCallable(FollowedTopicsDao_Impl followedTopicsDao_Impl) {
        this.dao = followedTopicsDao_Impl;
    }

    @Override
    public Object call() throws Exception {
        FrameworkSQLiteStatement acquire = this.dao.deleteAllStatement.a();
        this.dao.database.c();
        Integer valueOf;
        try {
            valueOf = Integer.valueOf(acquire.f());
            this.dao.database.l();
        } catch (Throwable th) {
            this.dao.database.g();
            this.dao.deleteAllStatement.release(acquire);
            throw th;
        }
        this.dao.database.g();
        // Hand the shared statement back so it can be reused
        SharedSQLiteStatement insightsTagDatabase = this.dao.deleteAllStatement;
        if (acquire == insightsTagDatabase.c) {
            insightsTagDatabase.a.set(false);
        }
        return valueOf;
    }
}
