/*
 * Bridges privacy results into a session provider. onResult switches to the source actor's queue,
 * where it stores the privacy code and cookie list on target and rebuilds target's ad identity. It
 * then queues a NotifyCookieChangedTask on target with a null listener, so all of target's
 * registered listeners are notified.
 */
package app.cookie.sync;

import java.net.HttpCookie;
import java.util.List;

import app.cookie.callback.CookieResultListener;

public class CookieCallbackAdapter implements CookieResultListener {

    public final CookieSessionProvider target;
    public final CookieSessionProvider source;

    public CookieCallbackAdapter(CookieSessionProvider targetActor, CookieSessionProvider sourceActor) {
        target = targetActor;
        source = sourceActor;
    }

    @Override
    public void onResult(final int i, final String s, final List<HttpCookie> list) {
        source.runAsync(new Runnable() {
            public void run() {
                target.privacyCode = s;
                target.cookies = list;
                target.adIdentity = CookieSessionProvider.buildAdIdentity(target, target.adIdentity);
                target.runAsync(new NotifyCookieChangedTask(target, null, target));
            }

        });

    }
}
