/*
 * On a consent change, queues a PrivacyRefreshTask on the provider's privacy actor, which rebuilds
 * the privacy code and cookies and sends them to the provider's result listener.
 */
package app.cookie.sync;

import app.privacy2.ConsentChangeListener;

public class RefreshListener implements ConsentChangeListener {

    public final CookieSessionProvider actor;

    public RefreshListener(CookieSessionProvider target) {
        actor = target;
    }

    @Override
    public void onConsentChanged() {
        actor.privacyActor.runAsync(new PrivacyRefreshTask(actor.privacyActor, actor.resultListener));
    }
}
