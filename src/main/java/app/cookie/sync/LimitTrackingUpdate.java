/*
 * Runnable that reconciles the device's limit-ad-tracking flag with the stored identifiers during
 * a refresh. If nothing changed and targeting opt-out is off, it only reports to the shared
 * counter. Otherwise it records the new flag in the refresh state and queues an OptOutUpdate on
 * the AO cookie actor. That update's callback stores the resulting AO cookie and opt-out flags and
 * then reports.
 */
package app.cookie.sync;

import app.cookie.api.AOCookieCallback;
import app.cookie.api.CookieConstants;

import com.google.common.base.Predicates;

public class LimitTrackingUpdate implements Runnable {
    public final Boolean limitAdTracking;
    public final CookieProvider.Refresh.DeviceInfoHandler parent;

    public LimitTrackingUpdate(CookieProvider.Refresh.DeviceInfoHandler parent, Boolean limitAdTracking) {
        this.parent = parent;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public void run() {
        // Parsed as in AOCookieActor: only "1" or "true", ignoring case, enable opt-out, and an
        // absent property means "0".
        String optionAsProperty = this.parent.owner.parent.properties.getProperty("ConfigOptionTargetingOptOut", "0");
        boolean limitTracking = true;
        boolean targetingOptOut = optionAsProperty.equalsIgnoreCase("1") || optionAsProperty.equalsIgnoreCase("true");
        Boolean bool = this.parent.owner.parent.identifiers.limitAdTracking;
        // Short path: a stored value exists, the new value equals it or is null, and opt-out is
        // off. For example, stored false with new null and property "0" just counts and returns,
        // while property "true" always goes on to rebuild the cookie.
        if (bool != null && (bool.equals(this.limitAdTracking) || this.limitAdTracking == null) && !targetingOptOut) {
            synchronized (this.parent.counter) {
                this.parent.counter[0] = this.parent.counter[0] + 1;
                if (this.parent.counter[0] == 5) {
                    this.parent.owner.actor.runAsync(this.parent.owner.onComplete);
                }
            }
            return;
        }
        // A null new value is recorded as false; otherwise the boxed value is copied.
        Boolean bool2 = this.limitAdTracking;
        if (bool2 != null) {
            if (!bool2.booleanValue()) {
                limitTracking = false;
            }
            this.parent.owner.state.limitAdTracking = limitTracking;
        } else {
            this.parent.owner.state.limitAdTracking = false;
        }
        AOCookieActor aOCookieActor = this.parent.owner.parent.aoCookieActor;
        AOCookieActor aOCookieActor2 = aOCookieActor;
        aOCookieActor2.runAsync(new OptOutUpdate(aOCookieActor, targetingOptOut, this.parent.owner.state.limitAdTracking, new AOCookieCallback() {
            @Override
            public void accept(String cookieValue, boolean cookieOptOut, boolean cookieTargetingOptOut) {
                // The stored cookie is built by Predicates.c0 from the name "AO", the value chosen
                // by OptOutUpdate and the default attributes.
                LimitTrackingUpdate.this.parent.owner.state.aoCookie = Predicates.c0("AO", cookieValue, CookieConstants.DEFAULT_ATTRIBUTES);
                LimitTrackingUpdate.this.parent.owner.state.aoCookieData = "";
                LimitTrackingUpdate.this.parent.owner.state.aoOptOut = cookieOptOut;
                LimitTrackingUpdate.this.parent.owner.state.aoTargetingOptOut = cookieTargetingOptOut;
                synchronized (LimitTrackingUpdate.this.parent.counter) {
                    LimitTrackingUpdate.this.parent.counter[0] = LimitTrackingUpdate.this.parent.counter[0] + 1;
                    if (LimitTrackingUpdate.this.parent.counter[0] == 5) {
                        CookieProvider.submit(LimitTrackingUpdate.this.parent.owner.actor, LimitTrackingUpdate.this.parent.owner.onComplete);
                    }
                }
            }
        }));
    }
}
