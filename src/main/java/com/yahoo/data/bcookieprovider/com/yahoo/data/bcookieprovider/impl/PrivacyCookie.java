/*
 * Actor that keeps the current OOC consent string and a set of extra cookie domains, and turns
 * them into HttpCookie lists. Its state is changed only inside runnables passed to runAsync.
 * forceRefresh loads the domains from DiskCache and then encodes the consent record from
 * PrivacyTrapsManager. privacyInfoChange re-encodes the consent record only. addDomain and
 * removeDomain change the domain set and persist it. Results go out through
 * PrivacyCookieChangeCallback.omCompleted with code 0, the string and the cookie list.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;

import com.quatador.mobile.privacy.PrivacyTrapsManager;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.Constants;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/***
 * Actor to control the OOC cookie.
 */
public class PrivacyCookie extends Actor {
	/**
	 * Keys looked up in the consent record map; the idx comments give the character position each
	 * one fills in constructOOCCookie.
	 */
	private static final String KEY_IS_GDPR_JURIDICTION = "isGDPRJurisdiction"; // mapped to idx 1
	private static final String KEY_NON_EU_CONSENT = "nonEuConsent"; // mapped to idx 2
	private static final String KEY_CORE_EU_CONSENT = "coreEuConsent"; // mapped to idx 3
	private static final String KEY_OATH_AS_THIRD_PARTY = "oathAsThirdParty"; // mapped to idx 4
	private static final String KEY_ANALYSIS_OF_COMMUNICATIONS = "analysisOfCommunications"; // mapped to idx 5
	private static final String KEY_PRECEISE_GEO_LOCATION = "preciseGeolocation"; // mapped to idx 6
	private static final String KEY_CROSS_DEVICE_MAPPING = "crossDeviceMapping"; // mapped to idx 7
	private static final String KEY_ACCOUNT_MATCHING = "accountMatching"; // mapped to idx 8
	private static final String KEY_SEARCH_HISTORY = "searchHistory"; // mapped to idx 9
	private static final String KEY_FIRST_PARTY_ADS = "firstPartyAds"; // mapped to idx 10
	private static final String KEY_CONTENT_PERSONALIZATION = "contentPersonalization"; // mapped to idx 11

	/**
	 * Stays blank until forceRefresh or privacyInfoChange runs, so an addDomain or removeDomain
	 * before then reports a null cookie list.
	 */
	private String mOOCCookie = "";
	/**
	 * Replaced on forceRefresh by a new set built from the cached names, and written back through
	 * DiskCache after each add or successful remove.
	 */
	private HashSet<String> mDomains = new HashSet<String>();
	private Context mContext;
	private DiskCache mDiskCache;

	/**
	 * Accepted consent words, compared case-insensitively in getValueFromMap.
	 */
	private static final String CONSTANT_OPT_IN = "optedIn";
	private static final String CONSTANT_OPT_OUT = "optedOut";
	private static final String CONSTANT_TRUE = "true";
	private static final String CONSTANT_FALSE = "false";

	PrivacyCookie(QueueBase base, Context context, DiskCache diskCache) {
		super("Privacy Cookie Actor", base);
		mContext = context;
		mDiskCache = diskCache;
	}

	/***
	 * Gets the OOC info from the privacy SDK and reloads the domains from the
	 * disk cache.
	 */
	protected void forceRefresh(final InternalCallback.PrivacyCookieChangeCallback callback) {
		// Names the actor explicitly for the nested cache callback, where this refers to the
		// callback object.
		final PrivacyCookie finalThis = this;

		runAsync(new Runnable() {

			@Override
			public void run() {
				Logger.d("BCookieProvider", "Privacy Cookie force refresh is triggered");

				// The cache answers through a callback, and the follow-up is posted again with
				// runAsync, so the domains and OOC string are updated from the actor's queue
				// rather than from the cache's calling context.
				mDiskCache.getCachedDoamins(new InternalCallback.DomainsCacheRetrivalCallback() {
					@Override
					public void onCompleted(int resultCode, HashSet<String> domainList) {

						finalThis.runAsync(new Runnable() {
							@Override
							public void run() {
								Logger.d("BCookieProvider", "Privacy Cookie force refresh got triggered");
								// Built as a new set, so later adds and removes change only this
								// actor's copy and not the set the cache handed over.
								mDomains = new HashSet<String>(domainList);
								Map<String, String> consentInfo = PrivacyTrapsManager.with(mContext).getConsentRecord();
								mOOCCookie = constructOOCCookie(consentInfo);
								// A null callback is allowed; the state above is still updated.
								if (callback != null) {
									callback.omCompleted(0,
											mOOCCookie, constructOOCCookies(mOOCCookie, mDomains));
								}
							}
						});
					}
				});
			}
		});
	}

	/***
	 * Called when the privacy info in the device changes. The consent record is
	 * read again from {@link PrivacyTrapsManager}.
	 */
	protected void privacyInfoChange(final InternalCallback.PrivacyCookieChangeCallback callback) {

		runAsync(new Runnable() {

			@Override
			public void run() {
				Map<String, String> consentInfo = PrivacyTrapsManager.with(mContext).getConsentRecord();
				mOOCCookie = constructOOCCookie(consentInfo);
				if (callback != null) {
					callback.omCompleted(0, mOOCCookie, constructOOCCookies(mOOCCookie, mDomains));
				}
			}
		});
	}

	/**
	 * Adds a domain for the OOC cookie and caches the domain list.
	 */
	public void addDomain(final String domainName, final InternalCallback.PrivacyCookieChangeCallback callback) {

		runAsync(new Runnable() {

			@Override
			public void run() {
				// Null or empty names are ignored and no callback fires. A duplicate name still
				// rewrites the cache and fires the callback, because the result of add is not
				// checked.
				if (!Utils.isEmpty(domainName)) {
					mDomains.add(domainName);
					mDiskCache.cacheDomainNames(mDomains);
					callback.omCompleted(0,
							mOOCCookie, constructOOCCookies(mOOCCookie, mDomains));
				}
			}
		});
	}

	/**
	 * Removes a domain for the OOC cookie and caches the domain list
	 * if the domain was present.
	 */
	public void removeDomain(final String domainName, final InternalCallback.PrivacyCookieChangeCallback callback) {

		runAsync(new Runnable() {

			@Override
			public void run() {
				// remove returns false for an absent name, so nothing is cached or reported for
				// unknown domains.
				if (!Utils.isEmpty(domainName) && mDomains.remove(domainName)) {
					mDiskCache.cacheDomainNames(mDomains);
					callback.omCompleted(0,
							mOOCCookie, constructOOCCookies(mOOCCookie, mDomains));
				}
			}
		});
	}

	/**
	 This is the format we pick a value from and update our map
	 '1': optedIn,
	 '0': optedOut
	 'N': is N/A
	 one char per index:
	 0 = OOC version
	 1 = isGDPRJurisdiction
	 2 = nonEuConsent
	 3 = coreEuConsent
	 4 = oathAsThirdParty
	 5 = analysisOfCommunications
	 6 = preciseGeolocation
	 7 = crossDeviceMapping
	 8 = accountMatching
	 9 = searchHistory
	 10 = firstPartyAds
	 11 = contentPersonalization
	 */
	private static final int OOC_VERSION_IDX = 0;
	private static final int IS_GDPR_JURIDICTION_IDX = 1;
	private static final int NON_EU_CONSENT_IDX = 2;
	private static final int CORE_EU_CONSENT_IDX = 3;
	private static final int OATH_AS_THIRD_PARTY_IDX = 4;
	private static final int ANALYSIS_OF_COMMUNICATIONS_IDX = 5;
	private static final int PRECEISE_GEO_LOCATION_IDX = 6;
	private static final int CROSS_DEVICE_MAPPING_IDX = 7;
	private static final int ACCOUNT_MATCHING_IDX = 8;
	private static final int SEARCH_HISTORY_IDX = 9;
	private static final int FIRST_PARTY_ADS_IDX = 10;
	private static final int CONTENT_PERSONALIZATION_IDX = 11;

	/**
	 * A null or empty record yields "0". Otherwise the result is 12 chars: version '1' followed by
	 * one char per key. Example: {isGDPRJurisdiction: "true", nonEuConsent: "optedOut"} with no
	 * other keys gives "110NNNNNNNNN".
	 */
	protected static String constructOOCCookie(final Map<String,String> oocInfo) {

		if (oocInfo == null || oocInfo.size() == 0){
			return "0";
		}

		char oocValue[] = new char[12];
		oocValue[OOC_VERSION_IDX] = '1';
		oocValue[IS_GDPR_JURIDICTION_IDX] = getValueFromMap(KEY_IS_GDPR_JURIDICTION, oocInfo);
		oocValue[NON_EU_CONSENT_IDX] = getValueFromMap(KEY_NON_EU_CONSENT, oocInfo);
		oocValue[CORE_EU_CONSENT_IDX] = getValueFromMap(KEY_CORE_EU_CONSENT, oocInfo);
		oocValue[OATH_AS_THIRD_PARTY_IDX] = getValueFromMap(KEY_OATH_AS_THIRD_PARTY, oocInfo);
		oocValue[ANALYSIS_OF_COMMUNICATIONS_IDX] = getValueFromMap(KEY_ANALYSIS_OF_COMMUNICATIONS, oocInfo);
		oocValue[PRECEISE_GEO_LOCATION_IDX] = getValueFromMap(KEY_PRECEISE_GEO_LOCATION, oocInfo);
		oocValue[CROSS_DEVICE_MAPPING_IDX] = getValueFromMap(KEY_CROSS_DEVICE_MAPPING, oocInfo);
		oocValue[ACCOUNT_MATCHING_IDX] = getValueFromMap(KEY_ACCOUNT_MATCHING, oocInfo);
		oocValue[SEARCH_HISTORY_IDX] = getValueFromMap(KEY_SEARCH_HISTORY, oocInfo);
		oocValue[FIRST_PARTY_ADS_IDX] = getValueFromMap(KEY_FIRST_PARTY_ADS, oocInfo);
		oocValue[CONTENT_PERSONALIZATION_IDX] = getValueFromMap(KEY_CONTENT_PERSONALIZATION, oocInfo);
		return new String(oocValue);
	}

	/**
	 * A missing or empty value gives 'N', optedIn or true gives '1', and optedOut or false gives
	 * '0'. Any other text also falls through to '0', so an unrecognised value reads as opted out.
	 */
	private static char getValueFromMap(final String key, final Map<String, String> mapToLookup) {

		final String value = mapToLookup.get(key);
		if (Utils.isEmpty(value)) {
			return 'N';
		} else if (value.equalsIgnoreCase(CONSTANT_OPT_IN)) {
			return '1';
		} else if (value.equalsIgnoreCase(CONSTANT_OPT_OUT)) {
			return '0';
		} else if (value.equalsIgnoreCase(CONSTANT_TRUE)) {
			return '1';
		} else if (value.equalsIgnoreCase(CONSTANT_FALSE)) {
			return '0';
		}
		return '0';
	}

	/***
	 * All OOC cookies are currently treated as valid.
	 */
	private boolean isOOCCookieFormatValid(HttpCookie oocCookie) {
		return true;
	}

	 /**
	  * A blank string gives null rather than an empty list. Otherwise the first cookie is OOC on
	  * .yahoo.com, followed by one per stored domain. ".yahoo.com" is skipped in any case because
	  * the first cookie already covers it. Example: {".yahoo.com", ".example.com"} gives two
	  * cookies. After the first, the order follows HashSet iteration.
	  */
	 protected static List<HttpCookie> constructOOCCookies(final String oocCookie, final HashSet<String> domainList) {
		if (Utils.isEmpty(oocCookie)) {
			return null;
		}

	 	List<HttpCookie> cookies = new ArrayList<>();
		HttpCookie httpCookie = Utils.generateHTTPCookieObject("OOC",
				oocCookie, Constants.ONE_YR_SECONDS);
		cookies.add(httpCookie);
		// With a null set, only the .yahoo.com cookie is returned.
		if (domainList != null) {
			for (String domainName : domainList) {
				if (!".yahoo.com".equalsIgnoreCase(domainName)){
					HttpCookie cookie = Utils.generateHTTPCookieObject("OOC",
							oocCookie, domainName, Constants.ONE_YR_SECONDS);
					cookies.add(cookie);
				}
			}
		}
	 	return cookies;
	}
}
