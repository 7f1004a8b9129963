/*
 * Identifies one configuration property by a non-null domain and key. equals and hashCode use both
 * parts, so it serves as the HashMap key for Variant and Parser property maps, and toString
 * renders domain:key.
 */
package com.yahoo.android.yconfig.internal;

import android.text.TextUtils;

public class PropertyKey {
    private final String domain;
    private final String key;

    /**
     * Splits at the first colon: "ui:color" gives domain ui and key color, and "a:b:c" gives
     * domain a and key b:c. Input with no colon, or starting with one, leaves domain null, and the
     * constructor throws NullPointerException.
     */
    public static final PropertyKey parse(final String input) {
        if (TextUtils.isEmpty(input)) {
            throw new IllegalArgumentException("Invalid property: " + input);
        }

        String key = input;
        String domain = null;
        int pos = input.indexOf(':');
        if (pos > 0) {
            domain = input.substring(0, pos);
        }
        if (pos >= 0) {
            key = input.substring(pos + 1);
        }

        return new PropertyKey(domain, key);
    }

    public PropertyKey(String domain, String key) {
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }
        this.domain = domain;
        this.key = key;
    }

    public String getDomain() {
        return domain;
    }

    public String getKey() {
        return key;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PropertyKey)) {
            return false;
        }
        final PropertyKey that = (PropertyKey) o;
        if (!this.domain.equals(that.domain)) {
            return false;
        }
        if (!this.key.equals(that.key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Sum of both hashes, consistent with equals since equal keys have equal parts.
        return key.hashCode() + domain.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(domain.length() + key.length() + 1);
        sb.append(domain);
        sb.append(':');
        sb.append(key);
        return sb.toString();
    }
}
