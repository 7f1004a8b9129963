/*
 * Static helpers that copy analytics parameter maps into the tracking library's PageParams and
 * ClickInfo, turn object-valued maps into string maps, and trim a string map to a size limit with
 * chosen keys first. Every map built here is a LinkedHashMap, so later readers see the insertion
 * order, which follows the source map's iteration and the priority list.
 */
package com.quatador.mobile.analytics;

import android.app.Activity;
import android.net.Uri;

import com.yahoo.uda.yi13n.ClickInfo;
import com.yahoo.uda.yi13n.PageParams;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Conversions between event parameter maps and the YI13N parameter containers.
 */
public final class SnoopyUtils {

    private SnoopyUtils() {
    }

    /**
     * Null for a null map; otherwise the pairs that PageParams accepts.
     */
    public static PageParams getPageParamsFromMap(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        PageParams pageParams = new PageParams();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            pageParams.addPair(entry.getKey(), entry.getValue());
        }
        return pageParams;
    }

    /**
     * A null map gives null, as for page params; otherwise each pair is added in the map's
     * iteration order.
     */
    public static ClickInfo getClickInfoFromMap(Map<String, ?> map) {
        if (map == null) {
            return null;
        }
        ClickInfo clickInfo = new ClickInfo();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            clickInfo.addPair(entry.getKey(), entry.getValue());
        }
        return clickInfo;
    }

    /**
     * Never returns null: a null map gives an empty map, entries with a null key or value are
     * dropped, and other values become their toString text, so 5 becomes "5".
     */
    public static Map<String, String> getStringMapFromObjectMap(Map<String, ?> map) {
        Map<String, String> result = new LinkedHashMap<>();
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    result.put(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        return result;
    }

    /**
     * At most {@code limit} pairs: the keys named in {@code priority} first, in that order, then the
     * others.
     */
    public static Map<String, String> getParamMapFilteredByPriorityFromMap(Map<String, String> map, List<String> priority, int limit) {
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (priority != null) {
            for (String key : priority) {
                // The limit is checked before each insert, so a limit of 0 or less yields an empty
                // map. Example: with map entries a, b, c, d in that order, priority [c, x, a] and
                // limit 3, c and a are taken, x is absent and costs nothing, and the second pass
                // adds b and stops.
                if (result.size() >= limit) {
                    return result;
                }
                if (map.containsKey(key)) {
                    result.put(key, map.get(key));
                }
            }
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (result.size() >= limit) {
                break;
            }
            if (!result.containsKey(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public static Uri getReferrer(Activity activity) {
        return activity.getReferrer();
    }

    /**
     * In DEVELOPMENT the exception is thrown so the mistake shows up early; other environments
     * drop it.
     */
    public static void logException(RuntimeException exception, YSNSnoopy.YSNEnvironment environment) {
        if (environment == YSNSnoopy.YSNEnvironment.DEVELOPMENT) {
            throw exception;
        }
    }
}
