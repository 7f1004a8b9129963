/*
 * Starts a cookie fetch for a session provider. It captures the current advertiserId, creates a
 * new SyncState and a one-element int array, and wraps them with the listener in a
 * SyncResultHandler and a SyncFetchTask. It then queues a CookieLookupTask on the provider's
 * BCookieActor, so the lookup itself runs on that actor's queue, not on the one running this task.
 */
package app.cookie.sync;

import com.yahoo.data.bcookieprovider.BCookieProvider;

import java.net.HttpCookie;

import app.cookie.callback.SyncState;

public class FetchCookieTask implements Runnable {

    public final CookieSessionProvider actor;
    public final HttpCookie cookie;
    public final BCookieProvider.a listener;

    public FetchCookieTask(CookieSessionProvider target, HttpCookie cookieSource, BCookieProvider.a loadListener) {
        this.actor = target;
        cookie =cookieSource;
        this.listener = loadListener;
    }

    public void run() {
        CookieSessionProvider result = actor;
        HttpCookie lookup = cookie;
        BCookieProvider.a callback = listener;

        String advertiserId = result.adIdentity.advertiserId;
        SyncState authState = new SyncState();
        int[] loopCount = new int[1];
        SyncResultHandler resultHandler = new SyncResultHandler(actor, result, authState, callback);

        BCookieActor bcookieActor = result.bCookieActor;
        bcookieActor.runAsync(new CookieLookupTask(bcookieActor, new SyncFetchTask(result, authState, result, lookup, loopCount, resultHandler), lookup, advertiserId));
    }
}
