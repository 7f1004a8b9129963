/*
 * Values live in one HashMap under each Key's name. The type parameter exists only at compile
 * time, so get and put cast whatever is stored under that name.
 */
package com.quatador.mobile.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A map whose keys carry the type of their value, so reads need no casts at the call site.
 */
public class TypeSafeMap {

    private final Map<String, Object> values = new HashMap<>();

    /**
     * A key named by a string; two keys with the same name address the same entry.
     */
    public static final class Key<T> {
        public final String name;

        private Key(String name) {
            this.name = name;
        }

        /**
         * Equal names share an entry whatever the type: if a Long is written through Key<Long> "x"
         * and read through Key<String> "x", a ClassCastException is thrown where the result is
         * used as a String.
         */
        public static <T> Key<T> with(String name) {
            return new Key<>(name);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T put(Key<T> key, T value) {
        return (T) values.put(key.name, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key.name);
    }

    public int size() {
        return values.size();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public void clear() {
        values.clear();
    }

    public <T> boolean contains(Key<T> key) {
        return values.containsKey(key.name);
    }
}
