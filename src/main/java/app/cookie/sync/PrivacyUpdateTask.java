/*
 * Replaces the actor's opted domains with the given set, then rebuilds cookieValue from the
 * current consent map. When a listener is set, it reports status 0, the code and the OOC cookies
 * built for the new domains.
 */
package app.cookie.sync;

import java.util.HashSet;
import java.util.Map;

import app.privacy2.ConsentManager;

public class PrivacyUpdateTask implements Runnable {

    public final PrivacyInitTask.CookieCallbackHolder outerTask;
    public final HashSet cookies;

    public PrivacyUpdateTask(PrivacyInitTask.CookieCallbackHolder task, HashSet optedCookies) {
        outerTask = task;
        cookies = optedCookies;
    }

    public void run() {
        // The new HashSet is a copy, so later changes to the caller's set do not reach the actor.
        outerTask.task.privacyActor.optedCookieDomains = new HashSet<String>(cookies);

        Map<String, String> consentMap = ConsentManager.getInstance(outerTask.task.privacyActor.context).getConsentMap();
        outerTask.task.privacyActor.cookieValue = PrivacyCookieActor.buildPrivacyCode(consentMap);

        if (outerTask.task.listener != null) {
            outerTask.task.listener.onResult(0, outerTask.task.privacyActor.cookieValue, PrivacyCookieActor.buildPrivacyCookies(outerTask.task.privacyActor.cookieValue, outerTask.task.privacyActor.optedCookieDomains));
        }
    }
}
