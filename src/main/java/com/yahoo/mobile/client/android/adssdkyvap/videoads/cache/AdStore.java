/*
 * Ads go in through the update methods, keyed by slot. They leave through the take methods, which
 * remove the matching entries and wrap each one as a VideoAdCallResponse, while getAdWithKey only
 * looks. Every method locks on the AdStore class, so a lookup and its removal happen as one step
 * between threads.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.cache;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.AdObject;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MediaFileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ads fetched ahead of their breaks, held statically for the whole ad SDK and written from
 * its callers. adStore holds the ad of each slot: a preroll under "preroll_{clipId}", a midroll
 * under "midroll_{call}_{pod}" (the background midroll call that fetched it and its place in that
 * response). adStoreFallBack holds, in fetch order, the ads of the sources tried before the one
 * that served, whose fallback beacons VideoAdsSDK fires. Ads handed out for a break leave the
 * store; durations are in seconds, as AdObject keeps them.
 */
public class AdStore {

    public static final LinkedHashMap<String, AdObject> adStore = new LinkedHashMap<>();
    public static final LinkedHashMap<String, AdObject> adStoreFallBack = new LinkedHashMap<>();

    private AdStore() {
    }

    /**
     * The key is the position, an underscore and the clip id, e.g. "preroll_42". A second ad under
     * the same key replaces the first but keeps the first one's place in the map's order; a null
     * ad is dropped.
     */
    public static synchronized void updateAdStore(AdObject adObject, String clipId, String position) {
        if (adObject != null) {
            adStore.put(position + "_" + clipId, adObject);
        }
    }

    /**
     * Call 3, pod 1 gives "midroll_3_1", which getMidRollAdsFor(3) later finds by its prefix.
     */
    public static synchronized void updateAdStore(AdObject adObject, Integer callCount, Integer pod, String position) {
        if (adObject != null) {
            adStore.put(position + "_" + callCount + "_" + pod, adObject);
        }
    }

    /**
     * Each fallback is kept under its own key (its place among the fallbacks of that slot), so a
     * second source tried for the same clip does not replace the first.
     */
    public static synchronized void updateAdStoreFallBack(AdObject adObject, String clipId, String position) {
        if (adObject != null) {
            // The suffix is the size of the whole map at that moment, not a count per slot, so
            // keys never repeat until a purge. After one fallback elsewhere, two fallbacks of clip
            // c1 get "preroll_c1_1" and "preroll_c1_2".
            adStoreFallBack.put(position + "_" + clipId + "_" + adStoreFallBack.size(), adObject);
        }
    }

    public static synchronized AdObject getAdWithKey(String key) {
        // Unlike the take methods, leaves the ad in the store; gives null if no ad has that key.
        return adStore.get(key);
    }

    /**
     * The midroll ads that the given background call fetched, in pod order, taken out of the
     * store.
     */
    public static synchronized LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsFor(Integer callCount) {
        // The trailing underscore keeps call 1 from also taking call 12's ads, since
        // "midroll_12_0" does not start with "midroll_1_".
        return take("midroll_" + callCount + "_");
    }

    /**
     * Every stored midroll ad, whichever call fetched it, taken out of the store.
     */
    public static synchronized LinkedHashMap<String, VideoAdCallResponse> getMidRollAdsForLive() {
        return take("midroll_");
    }

    /**
     * The stored midroll ads whose durations together come closest to maximumPodDuration without
     * going over it (earlier ads win a tie), in store order, taken out of the store.
     */
    public static synchronized LinkedHashMap<String, VideoAdCallResponse> findBestCombination(long maximumPodDuration) {
        List<String> keys = new ArrayList<>();
        for (String key : adStore.keySet()) {
            // Only ads whose isInline() is true are candidates; the others stay stored.
            if (key.startsWith("midroll_") && adStore.get(key).isInline()) {
                keys.add(key);
            }
        }
        // Only the first 20 candidates in store order are tried, since every subset is checked
        // (2^20, about a million, at most); later ads stay stored.
        int count = Math.min(keys.size(), 20);
        long bestDuration = -1;
        int bestMask = 0;
        // Bit i of a mask picks keys.get(i). With durations 15, 20 and 30 and a maximum of 40,
        // mask 3 (15 + 20 = 35) wins and the 30-second ad stays stored. An empty store or a
        // negative maximum leaves mask 0 and an empty result.
        for (int mask = 0; mask < (1 << count); mask++) {
            long duration = 0;
            for (int i = 0; i < count; i++) {
                if ((mask & (1 << i)) != 0) {
                    duration += adStore.get(keys.get(i)).getDuration();
                }
            }
            if (duration <= maximumPodDuration && duration > bestDuration) {
                bestDuration = duration;
                bestMask = mask;
            }
        }
        LinkedHashMap<String, VideoAdCallResponse> result = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            if ((bestMask & (1 << i)) != 0) {
                String key = keys.get(i);
                result.put(key, toResponse(adStore.remove(key)));
            }
        }
        return result;
    }

    public static synchronized void purgeAdStore() {
        adStore.clear();
        adStoreFallBack.clear();
    }

    private static LinkedHashMap<String, VideoAdCallResponse> take(String keyPrefix) {
        LinkedHashMap<String, VideoAdCallResponse> result = new LinkedHashMap<>();
        Iterator<Map.Entry<String, AdObject>> entries = adStore.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, AdObject> entry = entries.next();
            if (entry.getKey().startsWith(keyPrefix)) {
                result.put(entry.getKey(), toResponse(entry.getValue()));
                // Removing through the iterator lets entries leave while the map is being walked;
                // a direct remove would throw ConcurrentModificationException.
                entries.remove();
            }
        }
        return result;
    }

    private static VideoAdCallResponse toResponse(AdObject adObject) {
        // Every response made here carries the same false flag and the flat format, whatever the
        // ad.
        return new VideoAdCallResponse(adObject, false, MediaFileUtil.FORMAT_FLAT);
    }
}
