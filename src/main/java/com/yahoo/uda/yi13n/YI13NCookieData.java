/*
 * Extends the shared identity cookie data with a WebView cookie. The second constructor copies
 * every identity field, adds the identity's cookies and the WebView cookie to a new cookie store,
 * and readiness also requires that WebView cookie.
 */
package com.yahoo.uda.yi13n;

import androidx.annotation.CallSuper;

import com.yahoo.data.bcookieprovider.CookieData;

import java.net.CookieManager;
import java.net.HttpCookie;

/**
 * <p>
 * Represents data of YI13N cookies.
 * </p>
 *
 */

public class YI13NCookieData extends CookieData {

	/**
	 * With this constructor wvCookie stays null, so isReady always returns false for such an
	 * instance.
	 */
	public YI13NCookieData() {
		wvCookie = null;
	}

	public YI13NCookieData(final CookieData identity, final HttpCookie wvCookie) {
		super(identity.bCookie, identity.aoCookie, identity.isOptedOut,
				identity.adInterestManagerValue, identity.limitAdTracking,
				identity.advertiserId, identity.hashedAdvertiserId,
				identity.amazonAdvertiserId,
				identity.androidId, identity.hashedAndroidId, identity.deviceId,
				identity.bCookieSource, identity.isConfigOptedOut,
				identity.hashedMacAddress, identity.guid, identity.elsid, identity.eSID,
				identity.gucCookie, identity.oocCookie,
				new CookieManager().getCookieStore());
		// The superclass receives a new in-memory store, and the identity's cookies are then added
		// to it one by one with no URI.
		for (HttpCookie cookie : identity.cookieStore.getCookies()) {
			cookieStore.add(null, cookie);
		}
		this.wvCookie = wvCookie;
		cookieStore.add(null, wvCookie);
	}

	/**
	 * Cookie for <code>WebView</code> sessions; it is also added to the cookie store.
	 */
	public final HttpCookie wvCookie;
	
	@Override
	@CallSuper
	public boolean isReady() {
        // Ready only when the base cookie data is ready and a WebView cookie is present.
        if(super.isReady()) {
            if(wvCookie == null) {
                return false;
			}
		} else {
			return false;
		}
		return true;
	}
}
