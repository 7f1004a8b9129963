/*
 * Notifies cookie-change listeners with a newly built ad identity once the provider's identity is
 * ready. The first time adIdentity reports ready, identityReady is latched, and a paused provider
 * has its deferred queue resumed and paused cleared. While the provider is still paused, the task
 * returns without notifying. A null listener means all registered listeners are called; otherwise
 * only the given one is.
 */
package app.cookie.sync;

import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.cookie.AdIdentity;

public class NotifyCookieChangedTask implements Runnable {

    public final CookieSessionProvider actor;
    public final BCookieProvider.b listener;
    public final CookieSessionProvider cookieTarget;
    public NotifyCookieChangedTask(CookieSessionProvider target, BCookieProvider.b entry, CookieSessionProvider owner){
        this.actor = target;
        this.listener = entry;
        this.cookieTarget = owner;
    }

    public void run() {
        boolean shouldNotify = actor.identityReady;
        if(!shouldNotify){
            shouldNotify = actor.adIdentity.isReady();
            if(shouldNotify && !actor.identityReady)
                actor.identityReady = true;
        }

        if(shouldNotify)
            if(actor.paused){
                actor.deferredQueue.resume();
                actor.paused = false;
            }

        if(actor.paused)
            return;

        AdIdentity sessionIdentity = CookieSessionProvider.buildAdIdentity(actor, actor.adIdentity);
        if(listener == null){
            for(BCookieProvider.b l : actor.listeners){
                l.onCookieChanged(cookieTarget, sessionIdentity);
            }
        }
        else
            listener.onCookieChanged(cookieTarget, sessionIdentity);
    }
}
