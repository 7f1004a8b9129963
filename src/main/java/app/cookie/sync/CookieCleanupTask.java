/*
 * Reads the stored domain set from the DiskCache and schedules a PrivacyUpdateTask for it through
 * PrivacyCookieActor, keyed by the callback owner's cookie key.
 */
package app.cookie.sync;

import java.util.HashSet;

import app.cookie.core.CookieCallback;

public class CookieCleanupTask implements Runnable {
    public final CookieCallback callback;
    public final DiskCache manager;

    public CookieCleanupTask(DiskCache manager, CookieCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void run() {
        HashSet<String> pccSet = DiskCache.readDomains(manager);
        // The callback's owner supplies the key for the privacy update
        CookieCallbackHolder holder = (CookieCallbackHolder) callback;
        PrivacyUpdateTask task = new PrivacyUpdateTask(holder, pccSet);
        PrivacyCookieActor.submitAsync(holder.owner.cookieKey, task);
    }
}
