/*
 * Reports a received bcookie as a standard event named "bcookie" through the YSNSnoopy instance
 * given at construction.
 */
package app.analytics2;

import com.quatador.mobile.analytics.YSNContainer;
import com.quatador.mobile.analytics.YSNSnoopy;
import com.quatador.mobile.analytics.YSNSnoopyError;

import h.c.b.a.a;

public class BCookieReporter implements BCookieListener {
    public final YSNSnoopy snoopy;

    public BCookieReporter(YSNSnoopy snoopy) {
        this.snoopy = snoopy;
    }

    @Override
    public void reportBCookie(String bCookie, YSNSnoopyError error) {
        // The error argument is not used here.
        this.snoopy.g("bcookie", 0L, YSNSnoopy.YSNEventType.STANDARD, false, a.E("bcookie", bCookie), null, 3, null, YSNContainer.ContainerType.UNKNOWN);
    }
}
