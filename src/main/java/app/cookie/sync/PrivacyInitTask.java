/*
 * Runs on the privacy actor and queues a CookieLoadTask, with an empty CookieCallback, on that
 * actor's DiskCache.
 */
package app.cookie.sync;

import app.cookie.callback.CookieCallback;
import app.cookie.callback.CookieResultListener;

public class PrivacyInitTask implements Runnable {

    public final PrivacyCookieActor privacyActor;
    public final PrivacyCookieActor otherActor;
    public final CookieResultListener listener;

    public PrivacyInitTask(PrivacyCookieActor privacyTarget, PrivacyCookieActor otherTarget, CookieResultListener resultListener) {
        privacyActor = privacyTarget;
        otherActor = otherTarget;
        listener = resultListener;
    }

    public void run() {
        DiskCache queue = privacyActor.queue;

        queue.runAsync(new CookieLoadTask(queue, new CookieCallback() {
        }));
    }

    /**
     * Only keeps a reference to its owning task; PrivacyUpdateTask reaches privacyActor, its
     * context and the listener through it.
     */
    public static class CookieCallbackHolder {
        public final PrivacyInitTask task;
        public CookieCallbackHolder(PrivacyInitTask owner) {
            task = owner;
        }
    }
}
