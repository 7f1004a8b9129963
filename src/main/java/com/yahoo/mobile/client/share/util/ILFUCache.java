/*
 * A cache contract with lookup by key, insertion through offer, and clear.
 */
package com.yahoo.mobile.client.share.util;

/**
 * A least-frequently-used cache.
 */
public interface ILFUCache<K, V> {
    V get(K key);

    void offer(K key, V value);

    void clear();
}
