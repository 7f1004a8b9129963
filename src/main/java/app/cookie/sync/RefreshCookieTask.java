/*
 * Loads the cookies that cookieClient reports into the CookieStoreActor's CookieManager store,
 * then marks the store ready. The callback given to j does not write to the store itself; it
 * resubmits the copy to the actor's queue, where add also writes. For each ACookieData, two
 * cookies and the first cookie parsed from its third field are stored.
 */
package app.cookie.sync;

import com.evnolin.mobile.acookieprovider.ACookieData;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RefreshCookieTask implements Runnable {

    public final CookieStoreActor cacheStore;
    public final CookieStoreActor actor;

    public RefreshCookieTask(CookieStoreActor store, CookieStoreActor target) {
        cacheStore = store;
        actor = target;
    }

    public void run() {
        cacheStore.cookieClient.j(new h.m.a.a.k_2() {
            @Override
            public void a(Set<ACookieData> cookies) {
                CookieStoreActor.submitAsync(actor, new Runnable() {
                    @Override
                    public void run() {
                        HashSet<ACookieData> temp = new HashSet<ACookieData>();
                        temp.addAll(cookies);

                        for (ACookieData cookie : temp) {
                            cacheStore.cookieManagerStore.add(null, cookie.a());
                            cacheStore.cookieManagerStore.add(null, cookie.c());

                            // Only add the first parsed cookie
                            List<HttpCookie> parsed = HttpCookie.parse(cookie.b());
                            if (!parsed.isEmpty()) {
                                cacheStore.cookieManagerStore.add(null, parsed.get(0));
                            }
                        }

                        // Both steps come only after all cookies have been added, so
                        // deferred-queue work and later get calls see the complete load.
                        cacheStore.deferredQueue.resume();
                        cacheStore.ready = true;
                    }
                });
            }
        });
    }
}
