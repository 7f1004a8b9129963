/*
 * Keeps one process-wide BCookieProvider, built lazily from a Context and optionally Properties,
 * and builds Cookie request header strings from a CookieStore. getDefault and getConfiguredDefault
 * share the static sInstance under a class-level lock, so whichever call runs first fixes how the
 * instance is built; later configured calls can only switch targeting opt-out on.
 * generateCookieHeader can merge an explicit cookie list into a fresh store, then gathers the
 * matching cookies and joins them.
 */
package com.yahoo.data.bcookieprovider;

import android.content.Context;
import android.net.Uri;

import com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl.BCookieProviderImpl;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

public class BCookieProviderFactory {

    /**
     * Volatile so the unlocked null checks in the getters see a fully constructed instance.
     */
    private static volatile BCookieProviderImpl sInstance = null;

    /**
     * Replaces the shared instance; the argument must be a BCookieProviderImpl or the cast throws
     * ClassCastException.
     */
    protected static void setDefault(BCookieProvider provider) {
        synchronized(BCookieProviderFactory.class) {
            sInstance = (BCookieProviderImpl) provider;
        }
    }

    /**
     * Double-checked: the lock is taken only while sInstance is null, and the check is repeated
     * inside it so two racing threads build only one instance.
     */
    public static BCookieProvider getDefault(Context context) {
        if (sInstance == null) {
            synchronized(BCookieProviderFactory.class) {
                if (sInstance == null) {
                    sInstance = new BCookieProviderImpl(context);
                }
            }
        }

        return sInstance;
    }

    public static BCookieProvider getConfiguredDefault(Context context, Properties props) {
        if (sInstance == null) {
            synchronized (BCookieProviderFactory.class) {
                if (sInstance == null) {
                    sInstance = new BCookieProviderImpl(context, props);
                }
            }
        } else {
            // A missing key reads as "0"; only "1" or "true", in any letter case, count as opting
            // out.
            String optout = props.getProperty("ConfigOptionTargetingOptOut", "0");
            boolean newConfig = optout.equalsIgnoreCase("1") || optout.equalsIgnoreCase("true");
            synchronized (BCookieProviderFactory.class) {
                // Config only moves from not opted out to opted out; a later call with opt-out off
                // never reverts it. The refresh follows so the instance reloads under the new
                // setting.
                if (!sInstance.getConfigOptout() && newConfig) {
                    sInstance.updateConfig(props);
                    sInstance.refresh(null);
                }
            }
        }
        return sInstance;
    }

    // Helper method to generate http cookie header string.
    // The B cookie is also sent as BX to hosts outside .yahoo.com.
    public static String generateCookieHeader(CookieStore cookieStore, Uri uri) {
        if (cookieStore == null || uri == null || uri.getHost() == null)
            return "";
        List<String> cookies = new ArrayList<String>();
        for (HttpCookie c : cookieStore.getCookies()) {
            // B is duplicated as BX for hosts whose name lacks the checked domain, so B=abc with
            // host m.example.org adds "BX=abc".
            if (c.getName().equalsIgnoreCase("B") && !uri.getHost().contains(".yahoo.com")) {
                cookies.add("BX=" + c.getValue());
            }
        }
        // get returns the cookies matching this URI, so B is also sent under its own name when it
        // matches the host.
        for (HttpCookie c : cookieStore.get(URI.create(uri.toString()))) {
            cookies.add(c.getName() + "=" + c.getValue());
        }
        return join(cookies, ';');
    }

    /**
     * A null or empty list uses cookieStore directly, without merging.
     */
    public static String generateCookieHeader(CookieStore cookieStore, List<HttpCookie> cookies, Uri uri) {
        if (cookies == null || cookies.size() == 0) {
            return generateCookieHeader(cookieStore, uri);
        } else {
            return generateCookieHeader(mergeCookieCollection(cookieStore, cookies), uri);
        }
    }



    /**
     * Builds a new in-memory store, explicit cookies first and then those of cookieStore, so the
     * caller's store is not modified; a null cookieStore adds nothing.
     */
    private static CookieStore mergeCookieCollection(CookieStore cookieStore, List<HttpCookie> cookies) {
        CookieStore ret = new CookieManager().getCookieStore();
        for (HttpCookie c : cookies) {
            ret.add(null, c);
        }
        if (cookieStore != null) {
            for (HttpCookie c : cookieStore.getCookies()) {
                ret.add(null, c);
            }
        }
        return ret;
    }

    /**
     * The delimiter goes only between items: ["BX=abc", "B=abc"] gives "BX=abc;B=abc" with no
     * space, and an empty collection gives "".
     */
    private static String join(Collection<?> col, char delim) {
        StringBuilder b = new StringBuilder("");
        int l = col.size();
        int i = 0;
        for (Object o: col) {
            b.append(o.toString());
            i++;
            if (i < l) b.append(delim);
        }
        return b.toString();
    }

    public static void wipe() {
        // Nothing need to be done at this moment
    }
}
