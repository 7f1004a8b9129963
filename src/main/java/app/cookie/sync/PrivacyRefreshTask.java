/*
 * Recomputes the privacy code from the current consent map and stores it in cookieValue. When a
 * listener is set, it reports status 0 with the code and the OOC cookies built for the opted
 * domains already on the actor, which this task does not change.
 */
package app.cookie.sync;

import java.util.Map;

import app.privacy2.ConsentManager;
import app.cookie.callback.CookieResultListener;

public class PrivacyRefreshTask implements Runnable {

    public final PrivacyCookieActor privacyActor;
    public final CookieResultListener listener;

    public PrivacyRefreshTask(PrivacyCookieActor privacyTarget, CookieResultListener resultListener) {
        privacyActor = privacyTarget;
        listener = resultListener;
    }

    public void run() {
        Map<String, String> consentMap = ConsentManager.getInstance(privacyActor.context).getConsentMap();
        privacyActor.cookieValue = PrivacyCookieActor.buildPrivacyCode(consentMap);

        if (listener != null) {
            listener.onResult(0, privacyActor.cookieValue, PrivacyCookieActor.buildPrivacyCookies(privacyActor.cookieValue, privacyActor.optedCookieDomains));
        }
    }
}
