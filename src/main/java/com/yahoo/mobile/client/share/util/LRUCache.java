/*
 * Keeps up to size key-value pairs in one array, interleaved as key then value, ordered from most
 * recently put or refreshed at index 0 to least recent at the end. put and getAndRefresh move a
 * pair to the front by shifting earlier pairs right, put drops the last pair when full, and reduce
 * and removeOldest trim from the end. Lookups call equals on the stored keys.
 */
package com.yahoo.mobile.client.share.util;

public final class LRUCache {

    private Object[] m_Items;
    private int m_ItemCount;
    /**
     * Key object passed to the last lookup that missed; put skips its scan when given that same
     * reference, since the key is then known to be absent.
     */
    private Object m_LastNotFound;

    public LRUCache(int size) {
        m_Items = new Object[size * 2];
    }

    public final synchronized void clear() {
        for (int i = m_ItemCount * 2; i > 0;)
            m_Items[--i] = null;
        m_ItemCount = 0;
        m_LastNotFound = null;
    }

    public final synchronized Object put(Object key, Object value) {

        // Example with capacity 2 holding [A,a,B,b]: put C finds no match, shifts all but the last
        // pair right to [A,a,A,a], dropping B, then writes [C,c,A,a].
        int currentSize = m_ItemCount * 2;
        if (currentSize == 0)
            m_ItemCount = 1;
        else {
            // check if key already exists in cache
            if (key != m_LastNotFound) {
                for (int i = 0; i < currentSize; i += 2) {
                    if (m_Items[i].equals(key)) {
                        Object oldValue = m_Items[i + 1];
                        // Pairs ahead of the match shift right by one pair, overwriting it, so the
                        // key returns to the front.
                        if (i > 0) {
                            System.arraycopy(m_Items, 0, m_Items, 2, i);
                        }
                        m_Items[0] = key;
                        m_Items[1] = value;
                        return oldValue;
                    }
                }
            }
            // not in cache. get LRU slot or add new slot
            if (currentSize >= m_Items.length)
                System.arraycopy(m_Items, 0, m_Items, 2, currentSize - 2);
            else {
                System.arraycopy(m_Items, 0, m_Items, 2, currentSize);
                m_ItemCount++;
            }
        }

        m_Items[0] = key;
        m_Items[1] = value;
        m_LastNotFound = null;

        return null;
    }

    /**
     * Does not reorder; getAndRefresh moves the found pair to the front.
     */
    public final synchronized Object get(Object key) {
        for (int i = 0, currentSize = m_ItemCount * 2; i < currentSize; i += 2)
            if (m_Items[i].equals(key))
                return m_Items[i + 1];
        m_LastNotFound = key;
        return null;
    }

    public final synchronized Object getAndRefresh(Object key) {
        for (int i = 0, currentSize = m_ItemCount * 2; i < currentSize; i += 2) {
            if (m_Items[i].equals(key)) {
                Object obj = m_Items[i + 1];
                if (i > 0) {
                    System.arraycopy(m_Items, 0, m_Items, 2, i);
                    m_Items[0] = key;
                    m_Items[1] = obj;
                }
                return obj;
            }
        }
        m_LastNotFound = key;
        return null;
    }

    public final synchronized Object remove(Object key) {
        for (int i = 0, currentSize = m_ItemCount * 2; i < currentSize; i += 2) {
            if (m_Items[i].equals(key)) {
                Object obj = m_Items[i + 1];
                // decrement item count
                m_ItemCount--;
                // Example: with three pairs, removing the one at index 2 copies indices 4 and 5
                // down to 2 and 3, then clears 4 and 5.
                currentSize = m_ItemCount * 2;

                // delete item from cache
                System.arraycopy(m_Items, i + 2, m_Items, i, currentSize - i);

                // dereference deleted item
                m_Items[currentSize] = null;
                m_Items[currentSize + 1] = null;

                return obj;
            }
        }

        return null;
    }

    // same as get internally, but this cannot be used as a lookup value
    public final synchronized boolean containsKey(Object key) {
        for (int i = 0, currentSize = m_ItemCount * 2; i < currentSize; i += 2)
            if (m_Items[i].equals(key))
                return true;
        m_LastNotFound = key;
        return false;
    }

    public final synchronized void refresh(Object key) {
        getAndRefresh(key);
    }

    public final synchronized Object[] getKeys() {
        Object[] keys = new Object[m_ItemCount];
        // --i runs before the right side is read, so keys[j] is the key at 2j and keys come out
        // most recent first.
        for (int i = keys.length; i > 0;)
            keys[--i] = m_Items[i * 2];
        return keys;
    }

    public final synchronized void reduce(int goalItemCount) {
        // Pairs leave from the end, least recent first; a goal of 0 or below empties the cache.
        while (m_ItemCount > goalItemCount) {
            int victimIndex = (m_ItemCount * 2) - 1;
            m_Items[victimIndex] = null; // dereference value
            m_Items[victimIndex - 1] = null; // dereference key

            m_ItemCount--;
        }
    }

    public final synchronized void removeOldest() {
        if (m_ItemCount > 0) {
            int victimIndex = (m_ItemCount * 2) - 1;
            m_Items[victimIndex] = null; // dereference value
            m_Items[victimIndex - 1] = null; // dereference key

            m_ItemCount--;
        }
    }

    public final int size() {
        return m_ItemCount;
    }

    public final boolean isEmpty() {
        return m_ItemCount == 0;
    }
}
