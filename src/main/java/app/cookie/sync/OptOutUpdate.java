/*
 * Runnable on the AO cookie actor that sets the actor's opt-out flags and picks the AO cookie
 * value. It queues an AOCookieWrite on the disk cache, then passes the value and flags to the
 * callback.
 */
package app.cookie.sync;

import app.cookie.api.AOCookieCallback;

public class OptOutUpdate implements Runnable {
    public final AOCookieCallback callback;
    public final AOCookieActor cookieActor;
    public final boolean enabled;
    public final boolean trackingAllowed;

    public OptOutUpdate(AOCookieActor aOCookieActor, boolean enabled, boolean trackingAllowed, AOCookieCallback callback) {
        this.cookieActor = aOCookieActor;
        this.enabled = enabled;
        this.trackingAllowed = trackingAllowed;
        this.callback = callback;
    }

    @Override
    public void run() {
        String str;
        this.cookieActor.targetingOptOut = this.enabled;
        AOCookieActor aOCookieActor = this.cookieActor;
        // targetingEnabled, and through it optOut, is true when either input is true. For example,
        // enabled false with trackingAllowed true gives optOut true and the value "o=1&pm=1".
        aOCookieActor.targetingEnabled = this.trackingAllowed || aOCookieActor.targetingOptOut;
        AOCookieActor aOCookieActor2 = this.cookieActor;
        aOCookieActor2.optOut = aOCookieActor2.targetingEnabled;
        if (this.cookieActor.optOut) {
            str = "o=1&pm=1";
        } else {
            str = "o=0&pm=1";
        }
        AOCookieWrite task = new AOCookieWrite(this.cookieActor.diskCache, str, String.valueOf(this.trackingAllowed), String.valueOf(this.cookieActor.targetingOptOut), String.valueOf(this.cookieActor.optOut));
        // The write is only queued, so the callback below can run before the file is written.
        this.cookieActor.diskCache.runAsync(task);
        AOCookieCallback aoDisabledCallbackInternal = this.callback;
        if (aoDisabledCallbackInternal != null) {
            AOCookieActor aOCookieActor3 = this.cookieActor;
            aoDisabledCallbackInternal.accept(str, aOCookieActor3.optOut, aOCookieActor3.targetingOptOut);
        }
    }
}
