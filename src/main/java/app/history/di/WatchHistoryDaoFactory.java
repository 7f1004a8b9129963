/*
 * Builds a new WatchHistoryStore on each get() call, passing it the WatchedVideoDao returned by
 * the held field's get() at that moment.
 */
package app.history.di;

import app.config.dao.WatchedVideoDao;

import n.a.a;

public final class WatchHistoryDaoFactory implements l.c.b {
    public final a<WatchedVideoDao> context;

    public WatchHistoryDaoFactory(a<WatchedVideoDao> daoProvider) {
        this.context = daoProvider;
    }

    @Override // n.a.a
    public Object get() {
        return new WatchHistoryStore(this.context.get());
    }
}
