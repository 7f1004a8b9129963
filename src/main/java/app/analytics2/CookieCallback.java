package app.analytics2;

import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.YSNSnoopyError;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.cookie.AdIdentity;
import app.cookie.sync.CookieSessionProvider;
import com.yahoo.mobile.client.share.util.ThreadPoolExecutorSingleton;

import java.util.concurrent.Executor;

/**
 * Intercepts the cookie provider's asynchronous result and forwards it
 * to the listener from a background executor.
 */
public final class CookieCallback implements BCookieProvider.a {

    /**
     * May be null, in which case the result is dropped after the identity is stored.
     */
    public final BCookieListener callback;

    public CookieCallback(BCookieListener callback) {
        this.callback = callback;
    }

    /**
     * Status 0 means success; only then is the provider's identity stored and the cookie read.
     */
    @Override
    public void onCompleted(final int status, final BCookieProvider provider) {
        // Force it to the background thread.
        Executor taskQueue = ThreadPoolExecutorSingleton.getInstance();
        taskQueue.execute(new Runnable() {
            @Override
            public void run() {
                // Store the provider's identity and read the cookie
                String cookie = null;
                if (status == 0) {
                    // Assumes the provider is a CookieSessionProvider; any other type throws
                    // ClassCastException.
                    AdIdentity identity = ((CookieSessionProvider) provider).getIdentity();
                    // Identity writes are locked on Predicates.class so concurrent callbacks do
                    // not overlap.
                    synchronized (Predicates.class) {
                        Predicates.b_3 = identity;
                    }
                    cookie = Predicates.f0();
                }
                // Callback the caller's request
                if (callback != null) {
                    // The error is derived from status even on success, and cookie stays null on
                    // failure.
                    YSNSnoopyError error = Predicates.T0(status);
                    ((BCookieResultHandler) callback).reportBCookie(cookie, error);
                }
            }
        });

    }
}
