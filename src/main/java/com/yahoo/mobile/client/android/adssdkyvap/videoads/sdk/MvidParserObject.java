/*
 * Shared static state: parsers fill it while reading a response, other code reads it, and
 * resetMvidParserObject starts it over.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.parser.AdBreak;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What the last MVID response said about the content's ads, held statically for the whole ad
 * SDK: the video uuid, the ad network, the VMAP ad breaks by position (RefreshVmapParser) and the
 * break offsets by break id (MvidResponseParser). Written from its callers; AdUtil.resetAll clears
 * it before each new response.
 */
public class MvidParserObject {

    public static Map<String, AdBreak> adBreakMap = new HashMap<>();
    public static LinkedHashMap<Integer, String> adBreaks = new LinkedHashMap<>();
    private static String uuid;
    private static String adNetwork;

    private MvidParserObject() {
    }

    /**
     * Swaps in new maps rather than clearing the old ones, so anyone still holding an earlier map
     * keeps its old contents and sees no later additions.
     */
    public static void resetMvidParserObject() {
        adBreakMap = new HashMap<>();
        adBreaks = new LinkedHashMap<>();
        uuid = null;
        adNetwork = null;
    }

    public static String getUuid() {
        return uuid;
    }

    public static void setUuid(String id) {
        uuid = id;
    }

    public static String getAdNetwork() {
        return adNetwork;
    }

    public static void setAdNetwork(String network) {
        adNetwork = network;
    }

    public static void addAdBreaks(int breakId, String timeOffset) {
        // A repeated break id replaces its offset but keeps the place it first took in the map's
        // order.
        adBreaks.put(breakId, timeOffset);
    }
}
