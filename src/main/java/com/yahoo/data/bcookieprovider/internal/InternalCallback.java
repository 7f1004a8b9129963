/*
 * Groups the callback interfaces the provider's actors use to return results after asynchronous
 * work. Each method takes an int result code first, then the values produced. PrivacyCookie
 * receives domains through DomainsCacheRetrivalCallback and reports through
 * PrivacyCookieChangeCallback. The rest carry bcookie, AO cookie, account identifier and ad id
 * results.
 */
package com.yahoo.data.bcookieprovider.internal;

import java.net.HttpCookie;
import java.util.HashSet;
import java.util.List;

public interface InternalCallback {
	/**
	 * DiskCache delivers the persisted domain set here, and PrivacyCookie.forceRefresh copies it
	 * into its own set.
	 */
	interface DomainsCacheRetrivalCallback {
		void onCompleted(int resultCode, HashSet<String> domainList);
	}

	/**
	 * PrivacyCookie always passes 0 as the code here. The list is null when the OOC string is
	 * blank.
	 */
	interface PrivacyCookieChangeCallback {
		void omCompleted(int resultCode, String oocCookie, List<HttpCookie> internalOOCCookie);
	}

	interface InternalAOCookieSetCallback {
		void onCompleted(int resultCode, String aoCookieValue, String socCookieValue, boolean searchGAIDOptin, boolean personalizedAdOptin);
	}

	interface AOCookieForceRefreshCallback {
		void onCompleted(int resultCode, String aoCookieValue, String socCookieValue, boolean searchGAIDOptin, boolean personalizedAdOptin);
	}

	/**
	 * bCookieSource comes third here but last in BCookieForceRefreshCallback, so arguments must
	 * not be passed positionally between the two.
	 */
	interface DiskCacheBCookieStuffRetrivalCallback {
		void onCompleted(int resultCode, String bCookieValue, int bCookieSource, String hashedMacValue, String androidId, String aaid);
	}

 	interface BCookieForceRefreshCallback {
		void onCompleted(int resultCode, String bCookieValue, String hashedMacValue, String androidId, String aaid, int bCookieSource);
	}

	interface InternalBCookieSetCallback {
		void onCompleted(int resultCode, String bCookieValue);
	}

	interface DiskCacheRetrivalCallback {
		void onCompleted(int resultCode, String bCookieValue);
	}

	interface DiskCacheAccountIdentifiersRetrivalCallback {
		void onCompleted(int resultCode, String resultDI, String androidId, String macAddress);
	}

	interface InternalAccountIdentifiersSetCallback {
		void onCompleted(int resultCode, String resultDumpToken, String aimId, String uuid);
	}

	interface AccountIdentifiersForceRefreshCallback {
		void onCompleted(int resultCode, String dumpToken, String aimId, String sdkStateId);
	}

	interface GPForceRefreshCallback {
		void onCompleted(int resultCode, String adId, String amzonAdId, Boolean configOptout);
	}
}
