/*
 * Static helpers for video ad objects. They derive beacon URL lists from an AdObject, parse and
 * percent-encode redirect URLs, trim a VAST response to its first ad, and reset SDK-wide ad state.
 * The error, impression and Gemini impression helpers each return a new list. That list is empty
 * when the ad or its list is null or empty, so callers can iterate without null checks. The
 * getBeacons overloads instead return the stored list itself.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.cache.AdStore;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AdUtil {
    /**
     * Every [ERRORCODE] macro in each error URL is replaced by the VAST code that VASTErrorMapping
     * gives for errType's code. A null errType yields an empty list rather than unreplaced URLs.
     */
    public static LinkedList<String> errorBeaconswithEob(AdObject adObj, Constants.ErrorTypes
            errType) {
        String itemToBeReplaced = "[ERRORCODE]";
        LinkedList<String> errorList = null;
        LinkedList<String> localError = new LinkedList<>();
        if (adObj != null) {
            errorList = adObj.getError();
        }
        if (errType == null || errorList == null || errorList.isEmpty()) {
            return localError;
        }
        for (String error : errorList) {
            error = error.replace(itemToBeReplaced, Constants.VASTErrorMapping.getVASTCode(errType.getCode
                    ()) + "");
            localError.add(error);
        }
        return localError;
    }

    /**
     * Copies the impression URLs unchanged into a fresh list, so the caller can change the result
     * without touching the AdObject's list.
     */
    public static LinkedList<String> updateCscBeaconWithUUID(AdObject adObj) {
        LinkedList<String> impressionList = null;
        LinkedList<String> localImpression = new LinkedList<>();
        if (adObj != null) {
            impressionList = adObj.getImpression();
        }

        if (impressionList == null || impressionList.isEmpty()) {
            return localImpression;
        }
        for (String impression : impressionList) {
            localImpression.add(impression);
        }
        return localImpression;

    }

    public static LinkedList<String> getBeacons(HashMap<String, LinkedList<String>> beacons,
                                                String event) {
        // Returns the mapped list itself, not a copy. A key mapped to null returns null, because
        // only the key's presence is checked.
        if (beacons == null || !beacons.containsKey(event)) {
            return new LinkedList();
        }
        return beacons.get(event);
    }

    public static LinkedList<String> getBeacons(LinkedList<String> beaconList) {
        if (beaconList == null) {
            return new LinkedList();
        }
        return beaconList;
    }

    public static String domainParser(String redUrl) {
        try {
            if (redUrl != null && !"".equals(redUrl)) {
                int start = redUrl.indexOf("://") + "://".length();
                String domain = redUrl.substring(start, redUrl.length());
                domain = domain.substring(0, domain.indexOf("/"));
                return domain;
            }
            return "";
        } catch (Exception e) {
            YLog.e("videoadsdk_",
                    "VastXMLResponseParser:domainParser: domain parsing has an exception for " +
                            "redirectUrl:" + redUrl,
                    Constants.LogSensitivity.YAHOO_SENSITIVE);
            return "ErrorInParsing";
        }

    }

    /**
     * Keeps the text from the first <VAST up to, but not including, the first </Ad>, then closes
     * both tags. A multi-ad response is thus cut down to its first Ad element. Input lacking
     * either marker returns an empty string.
     */
    public static String extractFirstAd(String ad) {
        if (ad.indexOf("</Ad>") != -1 && ad.indexOf("<VAST") != -1) {
            ad = ad.substring(ad.indexOf("<VAST"), ad.indexOf("</Ad>"));
            ad = ad + "</Ad></VAST>";
        } else {
            ad = "";
        }
        return ad;
    }

    /**
     * Clears the MVID parser state and the ad store, clears the timeout flag, and sets both
     * midroll call counters back to 1.
     */
    public static void resetAll() {
        MvidParserObject.resetMvidParserObject();
        AdStore.purgeAdStore();
        VideoAdsSDK.hasTimeOutOccured = false;
        VideoAdsSDK.backGroundMidRollCallCount = 1;
        VideoAdsSDK.midRollCallCount = 1;
    }

    public static String selectiveEncode(AdObject adObj) {
        String redirectUrl = adObj.getRedirectUrl();
        return selectiveEncode(redirectUrl);
    }

    /**
     * Only the listed characters are percent-encoded. % itself is left alone, so escapes already
     * present are kept; for example, a b#c becomes a%20b%23c. Null or empty input returns null.
     */
    public static String selectiveEncode(String redirectUrl) {
        if (TextUtils.isEmpty(redirectUrl)) {
            return null;
        }
        redirectUrl = redirectUrl.replace("|", "%7C");
        redirectUrl = redirectUrl.replace("\"", "%22");
        redirectUrl = redirectUrl.replace("<", "%3C");
        redirectUrl = redirectUrl.replace(">", "%3E");
        redirectUrl = redirectUrl.replace("#", "%23");
        redirectUrl = redirectUrl.replace("{", "%7B");
        redirectUrl = redirectUrl.replace("}", "%7D");
        redirectUrl = redirectUrl.replace("[", "%5B");
        redirectUrl = redirectUrl.replace("]", "%5D");
        redirectUrl = redirectUrl.replace(" ", "%20");
        return redirectUrl;
    }

    public static List<String> getGeminiImpressionBeacons(AdObject adObj) {
        List<String> impressionBeacons = null;
        List<String> beaconList = new LinkedList<>();

        if (adObj != null) {
            impressionBeacons = adObj.getGeminiImpression();
        }
        if (impressionBeacons == null || impressionBeacons.isEmpty()) {
            return beaconList;
        }

        for (String beacon : impressionBeacons) {
            beaconList.add(beacon);
        }
        return beaconList;

    }
}
