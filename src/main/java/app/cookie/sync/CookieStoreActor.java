/*
 * Implements java.net.CookieStore over a CookieManager's in-memory store, running each operation
 * as work on this actor or on its deferred queue. The constructor queues a RefreshCookieTask,
 * which copies cookieClient's cookies into the store, resumes the deferred queue and sets ready.
 * Until ready is set, get asks cookieClient for the host's cookies, blocks on a ConditionVariable
 * for the answer and appends the constructor-supplied cookies for matching hosts. After that, get
 * reads the local store. getCookies, getURIs, remove and removeAll run on the deferred queue.
 */
package app.cookie.sync;

import android.content.Context;
import android.os.ConditionVariable;

import com.evnolin.mobile.acookieprovider.ACookieData;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.ExecutorQueue;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class CookieStoreActor extends Actor implements CookieStore {

    /**
     * Switches get from the blocking cookieClient lookup to the local store. It is set only after
     * the initial load has been copied in.
     */
    public volatile boolean  ready = false;

    public Context context;

    /**
     * primaryCookie, secondaryCookie and extraCookies are returned only by get while ready is
     * false, and only for hosts containing the checked domain.
     */
    public HttpCookie primaryCookie;
    public HttpCookie secondaryCookie;
    public List<HttpCookie> extraCookies;
    public DeferredQueue deferredQueue;
    /**
     * Backing store for every CookieStore method. It comes from a new CookieManager, so it holds
     * only what this class adds.
     */
    public CookieStore cookieManagerStore;
    public h.m.a.a.e cookieClient;


    public CookieStoreActor(Context context,  HttpCookie primaryCookie,HttpCookie secondaryCookie, List<HttpCookie> extraCookies) {
        super("BCookieCacheStore Actor", new ExecutorQueue("Executor queue for BCookieCacheStore", 30));

        this.context = context;
        this.primaryCookie = primaryCookie;
        this.secondaryCookie = secondaryCookie;
        this.extraCookies = extraCookies;

        this.deferredQueue = createDeferredQueue("BCookieCacheStore deferred queue");

        this.cookieManagerStore = new CookieManager().getCookieStore();

        this.cookieClient = h.m.a.a.e.p(this.context);
        // With no client, no refresh task is queued, so ready stays false.
        if (this.cookieClient == null) {
            return;
        }
        runAsync(new RefreshCookieTask(this, this));

    }

    /**
     * Static entry point that RefreshCookieTask uses to queue work on this actor.
     */
    public static Future submitAsync(CookieStoreActor actor, Runnable task){
        return actor.runAsync(task);
    }

    @Override
    public void add(final URI uri, final HttpCookie cookie) {
        // Returns before the cookie is stored, because the add runs later on the actor's queue.
        runAsync(new Runnable() {
            public void run() {
                cookieManagerStore.add(uri, cookie);
            }
        });
    }

    @Override
    public List<HttpCookie> get(final URI requestUri) {
        // A null URI, or one without a host, gives an empty list without touching the queue.
        if (requestUri == null || requestUri.getHost() == null) {
            return new ArrayList<HttpCookie>();
        }

        final List<HttpCookie> result = new ArrayList<HttpCookie>();

        // runSync makes the caller wait, so result is complete when it is returned.
        runSync(new Runnable() {
            public void run() {
                if (ready) {
                    result.addAll(cookieManagerStore.get(requestUri));

                } else {
                    // The one-slot array and latch let CookieResultCallback pass its answer back
                    // into this block.
                    ConditionVariable latch = new ConditionVariable();
                    ACookieData results[] = new ACookieData[1];
                    results[0] = null;

                    h.m.a.a.e client = cookieClient;
                    String url = requestUri.toString();
                    CookieResultCallback callback = new CookieResultCallback(CookieStoreActor.this, results, latch);
                    try {
                        String host = new URI(url).getHost();
                        // Look the cookie up without the "www." prefix
                        if (host.startsWith("www.")) {
                            host = host.substring(4);
                        }
                        client.g(host, callback);
                    } catch (URISyntaxException e) {
                        String tag = client.d;
                        String message = "Syntax error for URL: " + url;
                        h.m.a.a.e.l.execute(new h.m.a.a.g(callback));
                    }
                    // Holds the queue thread until CookieResultCallback opens the latch.
                    latch.block();

                    if (results[0] != null) {
                        result.add(results[0].a());
                        result.add(results[0].c());

                        // Only add the first parsed cookie
                        List<HttpCookie> cookies = HttpCookie.parse(results[0].b());
                        if (!cookies.isEmpty()) {
                            result.add(cookies.get(0));
                        }
                    }

                    // primaryCookie and secondaryCookie are skipped once hasExpired reports them
                    // expired, while extraCookies is added as is.
                    if (requestUri.getHost().contains(".yahoo.com")) {
                        if ((primaryCookie != null) && !primaryCookie.hasExpired()) {
                            result.add(primaryCookie);
                        }

                        if ((secondaryCookie != null) && !secondaryCookie.hasExpired()) {
                            result.add(secondaryCookie);
                        }

                        if (extraCookies != null) {
                            result.addAll(extraCookies);
                        }
                    }
                }

            }});

        return result;
    }

    @Override
    public List<HttpCookie> getCookies() {
        final List<HttpCookie> result = new ArrayList<HttpCookie>();
        // Runs on the deferred queue, which RefreshCookieTask resumes after the initial load.
        deferredQueue.runSync(new Runnable() {
            public void run() {
                result.addAll(cookieManagerStore.getCookies());
            }
        });
        return result;
    }

    @Override
    public List<URI> getURIs() {
        final List<URI> result = new ArrayList<URI>();
        deferredQueue.runSync(new Runnable() {
            public void run() {
                result.addAll(cookieManagerStore.getURIs());
            }
        });
        return result;
    }

    @Override
    public boolean remove(final URI uri, final HttpCookie cookie) {
        // A one-element array carries the boolean out of the Runnable, because locals it captures
        // must be effectively final.
        final boolean[] result = new boolean[1];
        deferredQueue.runSync(new Runnable() {
            public void run() {
               result[0]=cookieManagerStore.remove(uri, cookie);
            }
        });
        return result[0];
    }

    @Override
    public boolean removeAll() {
        final boolean[] result = new boolean[1];
        deferredQueue.runSync(new Runnable() {
            public void run() {
                result[0]=cookieManagerStore.removeAll();
            }
        });
        return result[0];
    }
}
