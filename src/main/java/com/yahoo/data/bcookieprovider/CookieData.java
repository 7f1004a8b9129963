/*
 * Holds one immutable snapshot of the cookies, ad-preference flags and device identifiers a
 * provider reports. The constructors normalise derived fields: deviceId is picked from the
 * advertising ids and empty identity strings are blanked, while the no-argument constructor yields
 * an unfilled snapshot. isReady tells callers whether every tracked field has been filled in.
 */
package com.yahoo.data.bcookieprovider;

import com.yahoo.data.bcookieprovider.util.Utils;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;

public class CookieData {

    public final static String EMPTY_STRING = "";
    /**
     * One store created at class load and shared by every instance built with the shorter or
     * no-argument constructors.
     */
    public final static CookieStore EMPTY_COOKIE_STORE = new CookieManager().getCookieStore();

    // Cookies and their strings
    public final CookieStore cookieStore;

    public final HttpCookie bCookie, aoCookie;

    /**
     * Zero means unset; isReady treats 0 as not ready.
     */
    public final int bCookieSource;

    public final String gucCookie;
    public final String oocCookie;

    // Current Ad Preference Data
    public final Boolean isOptedOut;
    public final String adInterestManagerValue;

    public final Boolean limitAdTracking;
    public final Boolean isConfigOptedOut;

    // Advertising Identifier and its hashed version
    public final String advertiserId;
    public final String hashedAdvertiserId;

    // Non-standard Advertising Id
    public final String amazonAdvertiserId;

    // Android id and its hashed version
    public final String androidId;
    public final String hashedAndroidId;

    // Hashed mac address
    public final String hashedMacAddress;

    // Hashed advertiser id, else hashed amazon advertiser id, else the given device id.
    public final String deviceId;
    public final String guid;

    public final String elsid;

    public final String eSID;

    public CookieData(
      HttpCookie bCookie,
      HttpCookie aoCookie,
      Boolean isOptedOut,
      String adInterestManagerValue,
      Boolean limitAdTracking,
      String advertiserId,
      String hashedAdvertiserId,
      String amazonAdvertiserId,
      String androidId,
      String hashedAndroidId,
      String deviceId,
      int bCookieSource,
      Boolean isConfigOptedOut,
      String hashedMacAddress,
      String guid,
      String elsid,
      String eSID,
      String gucCookie,
      String oocCookie,
      CookieStore cookieStore) {
        this.bCookie = bCookie;
        this.aoCookie = aoCookie;
        this.isOptedOut = isOptedOut;
        this.adInterestManagerValue = adInterestManagerValue;
        this.limitAdTracking = limitAdTracking;
        this.advertiserId = advertiserId;
        this.hashedAdvertiserId = hashedAdvertiserId;
        this.androidId = androidId;
        this.hashedAndroidId = hashedAndroidId;
        this.bCookieSource = bCookieSource;
        this.isConfigOptedOut = isConfigOptedOut;
        this.hashedMacAddress = hashedMacAddress;

        // deviceId precedence: hashedAdvertiserId "h1" wins even when a non-standard id is given;
        // with hashedAdvertiserId empty and amazonAdvertiserId "x", deviceId becomes the SHA-1 of
        // "x"; with both empty the deviceId argument is kept.
        if (!Utils.isEmpty(hashedAdvertiserId)) {
            this.deviceId = hashedAdvertiserId;
            this.amazonAdvertiserId = amazonAdvertiserId;
        } else if (!Utils.isEmpty(amazonAdvertiserId)) {
            this.amazonAdvertiserId = amazonAdvertiserId;
            this.deviceId = Utils.toSHA1(amazonAdvertiserId);
        } else {
            // Blanking rather than keeping null means amazonAdvertiserId never fails isReady for
            // instances built by this constructor.
            this.amazonAdvertiserId = "";
            this.deviceId = deviceId;
        }

        // Null or empty identity strings become "", so these three never fail isReady here;
        // gucCookie, oocCookie and cookieStore are stored as given, and a null oocCookie makes
        // isReady return false.
        this.guid = Utils.isEmpty(guid) ? "" : guid;
        this.elsid = Utils.isEmpty(elsid) ? "" : elsid;
        this.eSID = Utils.isEmpty(eSID) ? "" : eSID;
        this.gucCookie = gucCookie;
        this.oocCookie = oocCookie;
        this.cookieStore = cookieStore;
    }

    /**
     * Same deviceId precedence, but amazonAdvertiserId is stored as given, so a null one still
     * fails isReady; the identity and cookie strings default to empty and the store to the shared
     * empty one.
     */
    public CookieData(
      HttpCookie bCookie,
      HttpCookie aoCookie,
      Boolean isOptedOut,
      String adInterestManagerValue,
      Boolean limitAdTracking,
      String advertiserId,
      String hashedAdvertiserId,
      String amazonAdvertiserId,
      String androidId,
      String hashedAndroidId,
      String deviceId,
      int bCookieSource,
      Boolean isConfigOptedOut,
      String hashedMacAddress) {
        this.bCookie = bCookie;
        this.aoCookie = aoCookie;
        this.isOptedOut = isOptedOut;
        this.adInterestManagerValue = adInterestManagerValue;
        this.limitAdTracking = limitAdTracking;
        this.advertiserId = advertiserId;
        this.hashedAdvertiserId = hashedAdvertiserId;
        this.amazonAdvertiserId = amazonAdvertiserId;
        this.androidId = androidId;
        this.hashedAndroidId = hashedAndroidId;
        this.bCookieSource = bCookieSource;
        this.isConfigOptedOut = isConfigOptedOut;
        this.hashedMacAddress = hashedMacAddress;

        if (!Utils.isEmpty(hashedAdvertiserId)) {
            this.deviceId = hashedAdvertiserId;
        } else if (!Utils.isEmpty(amazonAdvertiserId)) {
            this.deviceId = Utils.toSHA1(amazonAdvertiserId);
        } else {
            this.deviceId = deviceId;
        }

        this.guid = EMPTY_STRING;
        this.elsid = EMPTY_STRING;
        this.eSID = EMPTY_STRING;
        this.gucCookie = EMPTY_STRING;
        this.oocCookie = EMPTY_STRING;
        this.cookieStore = EMPTY_COOKIE_STORE;
    }

    /**
     * Placeholder with nothing known: bCookieSource 0 and the null fields make isReady return
     * false.
     */
    public CookieData() {
        this.bCookie = null;
        this.aoCookie = null;
        this.isOptedOut = null;
        this.adInterestManagerValue = null;
        this.limitAdTracking = null;
        this.advertiserId = null;
        this.hashedAdvertiserId = null;
        this.amazonAdvertiserId = null;
        this.androidId = null;
        this.hashedAndroidId = null;
        this.deviceId = null;
        this.bCookieSource = 0;
        this.isConfigOptedOut = null;
        this.hashedMacAddress = EMPTY_STRING;

        this.guid = EMPTY_STRING;
        this.elsid = EMPTY_STRING;
        this.eSID = EMPTY_STRING;
        this.gucCookie = EMPTY_STRING;
        this.oocCookie = EMPTY_STRING;
        this.cookieStore = EMPTY_COOKIE_STORE;
    }

    /**
     * True only when every checked field is non-null and bCookieSource is non-zero; gucCookie,
     * hashedMacAddress and cookieStore are not checked, and empty strings count as present.
     */
    public boolean isReady() {
        if (bCookie == null) return false;
        if (aoCookie == null) return false;
        if (isOptedOut == null) return false;
        if (adInterestManagerValue == null) return false;
        if (limitAdTracking == null) return false;
        if (advertiserId == null) return false;
        if (hashedAdvertiserId == null) return false;
        if (amazonAdvertiserId == null) return false;
        if (androidId == null) return false;
        if (hashedAndroidId == null) return false;
        if (deviceId == null) return false;
        if (bCookieSource == 0) return false;
        if (isConfigOptedOut == null) return false;
        if (oocCookie == null) return false;
        if (guid == null) return false;
        if (elsid == null) return false;
        if (eSID == null) return false;
        return true;
    }
}
