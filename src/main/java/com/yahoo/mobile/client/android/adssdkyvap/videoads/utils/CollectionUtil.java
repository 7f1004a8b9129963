/*
 * Needs two overloads because Map is not a Collection. Both treat null exactly like an empty
 * container, so callers need no separate null check.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Null-or-empty checks for collections and maps, written from their callers.
 */
public class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
