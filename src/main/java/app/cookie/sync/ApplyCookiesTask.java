/*
 * Runs as a queued step that adds each cookie in the list to the provider's cookie store, skipping
 * names in excludedNames. It then rebuilds the provider's ad identity, reports status 0 to the
 * optional listener and calls resumeSync on the provider.
 */
package app.cookie.sync;

import com.yahoo.data.bcookieprovider.BCookieProvider;

import java.net.HttpCookie;
import java.util.List;

public class ApplyCookiesTask implements Runnable {

    public final CookieSessionProvider actor;
    public final List cookies;
    public final BCookieProvider.a listener;
    public final CookieSessionProvider target;

    public ApplyCookiesTask(CookieSessionProvider targetActor, List content, BCookieProvider.a entry, CookieSessionProvider owner){
        this.actor = targetActor;
        cookies = content;
        this.listener = entry;
        target = owner;
    }
    public void run() {
        for (HttpCookie c : (List<HttpCookie>) cookies) {
            String name = c.getName();
            if (actor.excludedNames.contains(name))
                continue;
            actor.cookieStore.add(null, c);
        }

        actor.adIdentity = CookieSessionProvider.buildAdIdentity(actor, actor.adIdentity);
        // The listener receives target as the completed provider, not actor.
        if(listener != null)
            listener.onCompleted(0, target);
        CookieSessionProvider.resumeSync(actor, null);
    }
}
