/*
 * Adds ad-break lookup and URL macro expansion on top of AdFetcher. A network key is the REFRESH
 * network name joined with the ad source's network. getAdConfig looks that key up in
 * MvidParserObject's static ad-break map, and getAdSource reads a source from the break found.
 * expandMacros fills the bracketed placeholders in an ad tag URL.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.network;

import android.content.Context;
import android.text.TextUtils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdSource;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.resources.Constants;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MvidParserObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.CollectionUtil;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.YLog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdNetwork extends AdFetcher {

    /**
     * Group 1 captures the amount to subtract, digits only.
     */
    private static final Pattern AD_BREAK_DURATION_MINUS_REGEX = Pattern
            .compile("\\[AD_BREAK_DURATION_MINUS_([0-9]+)\\]");
    private static final Pattern AD_BREAK_LENGTH_MINUS_REGEX = Pattern
            .compile("\\[AD_BREAK_LENGTH_MINUS_([0-9]+)\\]");

    public AdNetwork(Context context) {
        super(context);
    }

    public String getNetwork(AdSource adSource) {
        // The two parts are joined with no separator, and a null source yields just the prefix.
        String network = Constants.AdNetworks.REFRESH.toString();
        if (adSource != null) {
            network += adSource.getNetwork();
        }
        return network;
    }

    public AdBreak getAdConfig(String network) {
        // Reads a static shared map; a null or empty map gives null, as does a missing key.
        Map<String, AdBreak> adBreakMap = MvidParserObject.adBreakMap;
        if (CollectionUtil.isNullOrEmpty(adBreakMap)) {
            return null;
        }

        return adBreakMap.get(network);
    }

    public AdSource getAdSource(AdBreak adConfig, String networkKey) {
        if (adConfig == null || networkKey == null) {
            return null;
        }
        return adConfig.getAdSource(networkKey);
    }

    public String expandMacros(String url, String id3tag, int cdtBreakCount,
            int adBreakDur, int adBreakLength) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = expandDynamicMacro(url, adBreakDur, AD_BREAK_DURATION_MINUS_REGEX);
        url = expandDynamicMacro(url, adBreakLength, AD_BREAK_LENGTH_MINUS_REGEX);
        // One timestamp in milliseconds is computed per call, so every [TIMESTAMP] in the URL gets
        // the same value.
        url = url.replaceAll("\\[TIMESTAMP\\]", String.valueOf(System.currentTimeMillis()));
        // quoteReplacement keeps any $ and backslashes in the tag literal instead of treating them
        // as group references; a null tag becomes an empty string.
        url = url.replaceAll("\\[ID3_TAG\\]", Matcher.quoteReplacement((id3tag != null) ? id3tag : ""));
        url = url.replaceAll("\\[CDT_BREAK\\]", String.valueOf(cdtBreakCount));
        url = url.replaceAll("\\[AD_BREAK_DURATION\\]", String.valueOf(adBreakDur));
        url = url.replaceAll("\\[AD_BREAK_LENGTH\\]", String.valueOf(adBreakLength));
        return url;
    }

    /**
     * Replaces each matched macro with replacementValue minus its number, falling back to
     * replacementValue when the result is zero or less. For example, with 30,
     * [AD_BREAK_DURATION_MINUS_5] becomes 25 and [AD_BREAK_DURATION_MINUS_40] becomes 30.
     */
    private String expandDynamicMacro(String url, int replacementValue, Pattern pattern) {
        if (TextUtils.isEmpty(url) || pattern == null) {
            return url;
        }

        Matcher matcher = pattern.matcher(url);
        // The matcher scans the original string, so rewriting url does not disturb it. replace()
        // swaps every identical copy at once, so a later find of the same macro replaces nothing.
        while (matcher.find()) {
            String macroFound = matcher.group();
            String minusAdDuration = matcher.group(1);
            try {
                int newValue = replacementValue - Integer.parseInt(minusAdDuration);
                if (newValue <= 0) {
                    newValue = replacementValue;
                }
                url = url.replace(macroFound, String.valueOf(newValue));
            } catch (NumberFormatException ex) {
                YLog.e("videoadsdk_",
                        "AdNetwork.expandMacros: Bad macro encountered " + macroFound
                                + " : " + ex.getMessage(),
                        Constants.LogSensitivity.YAHOO_SENSITIVE);
            }
        }
        return url;
    }
}
