/*
 * Starts a mail forced refresh for one stored cookie store once the lifecycle work is in the DONE
 * or START state. The state is compared through its string form, so any other state, a missing
 * lifecycle observer or an empty store map skips the refresh.
 */
package app.config.fetch;

import async.work.api.StatefulWork;
import async.work.impl.StatefulWorkImpl;

import com.yahoo.android.yconfig.internal.NetworkRequestType;

import java.net.CookieStore;
import java.util.Map;

public class PendingRefreshTask implements Runnable {
    public final ConfigManager owner;

    public PendingRefreshTask(ConfigManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String state = "";
        StatefulWork lifecycleObserver = owner.lifecycleObserver;
        if (lifecycleObserver != null) {
            state = String.valueOf(((StatefulWorkImpl) lifecycleObserver).state);
        }

        if (("DONE".equals(state) || "START".equals(state)) && ConfigManager.cookieStores.entrySet().iterator().hasNext()) {
            // Only the first entry in the map's iteration order is used, even when several yuids
            // are stored.
            Map.Entry<String, CookieStore> entry = ConfigManager.cookieStores.entrySet().iterator().next();
            String yuid = entry.getKey();
            CookieStore cookieStore = entry.getValue();
            owner.refreshConfig(NetworkRequestType.MAIL_FORCE_REFRESH, yuid, cookieStore, owner.lastSyncId);
        }
    }
}
