/*
 * Forwards ad-identity cookie values to AnalyticsBridge$AdIdProvider.a, each tagged with an
 * ExternalIdEnum constant: the bCookie from a loaded identity object, and the values of
 * aCookieData.a() and aCookieData.c() as a1Cookie and a3Cookie.
 */
package app.analytics2;

import com.flurry.android.bridge.analytics.AnalyticsBridge$AdIdProvider;
import com.evnolin.mobile.acookieprovider.ACookieData;
import com.yahoo.data.bcookieprovider.BCookieProvider;

import app.cookie.b;

import java.net.HttpCookie;

public class AdIdCookieProvider {
    public static AdIdCookieProvider instance;

    public void onBCookieLoaded(BCookieProvider bCookieProvider, b adIdentity) {
        HttpCookie httpCookie;
        // Returns without forwarding anything when the identity, its cookie or the cookie's
        // validity is missing, so an expired cookie is never passed on.
        if (adIdentity != null && (httpCookie = adIdentity.bCookie) != null && !httpCookie.hasExpired()) {
            String value = adIdentity.bCookie.getValue();
            AnalyticsBridge$AdIdProvider.ExternalIdEnum externalIdEnum = AnalyticsBridge$AdIdProvider.ExternalIdEnum.bCookie;
            AnalyticsBridge$AdIdProvider.a(externalIdEnum, value);
        }
    }

    public void onAcookieLoaded(ACookieData aCookieData) {
        // This path has no null or expiry check, so aCookieData and both cookies it returns must
        // be non-null.
        String value = aCookieData.a().getValue();
        String value2 = aCookieData.c().getValue();
        AnalyticsBridge$AdIdProvider.a(AnalyticsBridge$AdIdProvider.ExternalIdEnum.a1Cookie, value);
        AnalyticsBridge$AdIdProvider.a(AnalyticsBridge$AdIdProvider.ExternalIdEnum.a3Cookie, value2);
    }
}
