/*
 * An interface only. Calls that change cookies or identity report back through CompletionCallback,
 * and observers added with addCookieChangeObserver hear each change of CookieData. getCookieData
 * and getCachedCookieData return CookieData directly. refresh comes in two forms, with and without
 * a callback. Domains are added and removed as plain strings.
 */
package com.yahoo.data.bcookieprovider;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.util.List;
import java.util.Map;

/**
 * Makes, stores and refreshes the B cookie, the AO cookie and the device identifiers
 * (see {@link BCookieProviderFactory}).
 */
public interface BCookieProvider {

    /** Told when an asynchronous call of the provider has finished; status 0 is success. */
    interface CompletionCallback {
        void onCompleted(int status, BCookieProvider cookieProvider);
    }

    /** Told of every change of the cookie data. */
    interface OnCookieChangeObserver {
        void onCookieChanged(BCookieProvider cookieProvider, CookieData cookieData);
    }

    /**
     * Three ways to hand over cookies: a B and AO pair, a list, or a CookieStore; each reports
     * through its callback.
     */
    void setCookies(HttpCookie bCookie, HttpCookie aoCookie, CompletionCallback callback);

    void setCookies(List<HttpCookie> cookies, CompletionCallback callback);

    void setCookies(CookieStore cookieStore, CompletionCallback callback);

    void addCookieChangeObserver(OnCookieChangeObserver observer);

    void removeCookieChangeObserver(OnCookieChangeObserver observer);

    CookieData getCookieData();

    CookieData getCachedCookieData();

    void refresh();

    void refresh(CompletionCallback callback);

    Map<String, String> getIdentifiers();

    void addDomain(String domain);

    void removeDomain(String domain);

    void setGuidWithElsid(String guid, String elsid, CompletionCallback callback);

    void setGuidWitheSid(String guid, String eSID, CompletionCallback callback);

    void removeGuid(CompletionCallback callback);

    boolean isGDPRCompliant();

    String getGDPRComplianceHeaderName();

    String getGDPRComplianceHeaderValue();
}
