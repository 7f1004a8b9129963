/*
 * Caches values up to a fixed count, ranking entries by how often get finds them, with a bounded
 * wait list that counts misses for keys not in the cache. get bumps a hit's count or records a
 * miss; offer stores a new key directly while there is room, and once full promotes it only if its
 * miss count reaches the count of the tracked least-used entry (or always when the wait list size
 * is 0), demoting that entry to the wait list. Synchronized wraps the same calls behind a lock,
 * and Stats tallies hits, misses, promotions and wait-list evictions.
 */
package com.yahoo.mobile.client.share.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache that evicts objects by their frequency of use.
 */
public class LFUCache<K, V> implements ILFUCache<K, V>, Iterable<V> {

    public final Stats stats;

    private final int maxCacheSize;
    private final int maxWaitListSize;
    /**
     * Below this fill level updateLeastUsed does nothing; it is 70% of maxCacheSize, at least 1,
     * so 10 gives 7 and 1 gives 1.
     */
    private final int trackLeastUsedFillThreshold;
    private Map<K, Hit<K, V>> hits;
    /**
     * Wait list of miss counts in insertion order; a repeat miss moves the key to the tail, so the
     * head is the least recently missed.
     */
    private Map<K, Integer> misses;
    /**
     * Eviction candidate for offer; null until the first offer and after clear, and otherwise
     * always an entry in hits.
     */
    private Hit<K, V> leastUsed;

    public LFUCache(int maxCacheSize, int maxWaitListSize) {
        stats = new Stats();
        if (maxCacheSize <= 0 || maxWaitListSize < 0) {
            throw new IllegalArgumentException("Make sure maxCacheSize > 0 and maxWaitListSize >= 0");
        }
        this.maxCacheSize = maxCacheSize;
        this.maxWaitListSize = maxWaitListSize;
        trackLeastUsedFillThreshold = Math.max(1, (int) (this.maxCacheSize * .7));
        hits = new LinkedHashMap<K, Hit<K, V>>(this.maxCacheSize);
        misses = new LinkedHashMap<K, Integer>(this.maxWaitListSize);
    }

    /**
     * Iterates over values in the cache, without update stats.
     */
    @Override
    public Iterator<V> iterator() {
        return new Values();
    }

    @Override
    public void clear() {
        hits.clear();
        misses.clear();
        leastUsed = null;
        stats.reset();
    }

    @Override
    public V get(K key) {
        final Hit<K, V> hit;
        hit = hits.get(key);
        if (hit == null) {
            this.addMiss(key);
            stats.misses++;
        } else {
            hit.count++;
            this.updateLeastUsed(hit);
            stats.hits++;
        }
        return hit != null ? hit.value : null;
    }

    private void addMiss(K key) {
        if (this.maxWaitListSize == 0)
            return;
        final Integer missCount;
        missCount = misses.get(key);
        if (missCount == null) {
            // A full wait list drops its head, the least recently missed key.
            if (misses.size() >= this.maxWaitListSize) {
                K evictKey = misses.keySet().iterator().next();
                misses.remove(evictKey);
                stats.waitListSwaps++;
            }
            misses.put(key, 1);
        } else {
            // making this a move-to-tail LRU
            misses.remove(key);
            misses.put(key, missCount + 1);
        }
    }

    @Override
    public void offer(K key, V value) {
        final Hit<K, V> hit;
        Hit<K, V> least;
        hit = hits.get(key);

        if (hit == null) {
            // add to cache hit list
            final Hit<K, V> newHit = new Hit<K, V>(key, value);
            final Integer missCount = misses.get(key);
            newHit.count = missCount == null ? 0 : missCount;
            if (hits.size() < this.maxCacheSize) {
                // cache is not full yet, just go along
                hits.put(key, newHit);
                misses.remove(key);
            } else {
                // decide to promote from wait list or not
                int leastCount = (least = this.leastUsed) != null ? least.count : 0;
                // Promotion needs a recorded miss count at least the least-used count, so a key
                // offered without a prior miss is dropped when the cache is full; with no wait
                // list every offer promotes.
                if ((missCount != null && missCount >= leastCount) || this.maxWaitListSize == 0) {
                    misses.remove(key);

                    // The victim is leastUsed, or the oldest inserted hit if none is tracked;
                    // re-adding it to the wait list with its count keeps the list size unchanged,
                    // since the promoted key just left it.
                    final Hit<K, V> lastUsed = (least = this.leastUsed) != null ? least : hits.values().iterator().next();
                    hits.remove(lastUsed.key);

                    if (this.maxWaitListSize > 0) {
                        // random eviction may cause thrashing below
                        // TODO inherit counts from removed items?
                        misses.put(lastUsed.key, lastUsed.count);
                    }

                    hits.put(newHit.key, newHit);
                    // The newcomer becomes the next eviction candidate, whatever its count.
                    this.leastUsed = newHit;
                    stats.promotions++;
                }
            }
            if (this.leastUsed == null) {
                this.leastUsed = newHit;
            }
        } else {
            //entry exists, override old record
            hit.value = value;
        }
    }

    private void updateLeastUsed(Hit<K, V> hit) {
        if (hits.size() < this.trackLeastUsedFillThreshold) {
            // cutt down on overhead
            return;
        }
        // When the least-used entry just gained a count, hits are scanned in insertion order for
        // lower counts, stopping at the first entry not lower after one was found. Example: counts
        // 5, 3, 4, 1 with hit count 6 settle on 3. If none is lower, leastUsed is unchanged.
        if (hit == this.leastUsed || this.leastUsed == null) {
            int leastCount = hit.count;
            boolean updated = false;
            for (Hit<K, V> h : hits.values()) {
                if (h.count < leastCount) {
                    this.leastUsed = h;
                    leastCount = h.count;
                    updated = true;
                    continue;
                }
                if (updated) {
                    break;
                }
            }
        } else if (hit.count < this.leastUsed.count) {
            this.leastUsed = hit;
        }
    }

    /**
     * Each call makes a new view locked on itself, so separate views do not share a lock, and only
     * the iterator's creation is locked.
     */
    public ILFUCache<K, V> getSynchronized() {
        return this.new Synchronized();
    }

    class Values implements Iterator<V> {
        private Iterator<Hit<K, V>> inner;

        Values() {
            inner = hits.values().iterator();
        }

        @Override
        public boolean hasNext() {
            return inner.hasNext();
        }

        @Override
        public V next() {
            return inner.next().value;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    static class Hit<K, V> {
        int count;
        K key;
        V value;

        Hit(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    public class Synchronized implements ILFUCache<K, V>, Iterable<V> {

        @Override
        synchronized public V get(K key) {
            return LFUCache.this.get(key);
        }

        @Override
        synchronized public void offer(K key, V value) {
            LFUCache.this.offer(key, value);
        }

        @Override
        synchronized public void clear() {
            LFUCache.this.clear();
        }

        @Override
        synchronized public Iterator<V> iterator() {
            return LFUCache.this.iterator();
        }
    }

    public static class Stats {
        public int hits;
        public int misses;
        public int promotions;
        public int waitListSwaps;

        void reset() {
            misses = 0;
            hits = 0;
            promotions = 0;
            waitListSwaps = 0;
        }

        /**
         * Before any get, hits + misses is 0 and the hit rate prints NaN.
         */
        public String report() {
            return String.format("Hit rate: %s%nHits: %s%nMisses: %s%nPromotions to cache: %s%nSwaps in wait list: %s%n",
                    (float) hits / (hits + misses), hits, misses, promotions, waitListSwaps);
        }
    }
}
