/*
 * Runnable wrapper that runs one consent check through ConsentManager.fetchConsentBlocking, so the
 * running thread waits until the manager's executor has finished the request and the callback has
 * run.
 */
package app.privacy2;

import java.util.Map;

public class ConsentCheckTask implements Runnable {
    public final ConsentManager manager;
    public final ConsentUser user;
    public final Map params;
    public final ConsentManager.ConsentResultCallback callback;

    public ConsentCheckTask(ConsentManager manager, ConsentUser user, Map params, ConsentManager.ConsentResultCallback callback) {
        this.manager = manager;
        this.user = user;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.manager.fetchConsentBlocking(this.user, this.params, this.callback);
    }
}
