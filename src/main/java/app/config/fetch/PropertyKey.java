/*
 * Names a config property by a non-null domain and key, with value equality and hashing so it can
 * key hash maps. parse reads the "domain:key" form that toString writes.
 */
package app.config.fetch;

import android.text.TextUtils;

import app.prefs.PrefsUtil;

public class PropertyKey {
    /**
     * Domain name of this property key.
     */
    @h.g.c.z.b("domain")
    public final String domain;

    /**
     * The actual key of this property key.
     */
    @h.g.c.z.b("key")
    public final String key;

    /**
     * Constructs a {@link PropertyKey} instance.
     * @param domain non-null domain name
     * @param key non-null key name
     */
    public PropertyKey(String domain, String key) {
        if (domain == null || key == null) {
            throw new NullPointerException("Domain or key is null");
        }
        this.domain = domain;
        this.key = key;
    }

    public static final PropertyKey parse(String propertyString) {
        if (TextUtils.isEmpty(propertyString)) {
            throw new IllegalArgumentException(PrefsUtil.concat("Invalid property: ", propertyString));
        }
        // Further validation happens in constructor.
        int co = propertyString.indexOf(':');
        String domain = null, key = propertyString;
        // For "ads:on", co is 3, giving domain "ads" and key "on"; ":x" and "x" leave domain null,
        // so the constructor throws; "a:b:c" splits at the first colon into "a" and "b:c".
        if (co > 0) {
            domain = propertyString.substring(0, co);
        }
        if (co >= 0) {
            key = propertyString.substring(co + 1);
        }
        return new PropertyKey(domain, key);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PropertyKey)) {
            return false;
        }
        PropertyKey other = (PropertyKey) obj;
        if (!domain.equals(other.domain)) {
            return false;
        }
        if (!key.equals(other.key)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Summing the hashes keeps equal keys hashing alike; swapping domain and key gives the
        // same hash for an unequal pair.
        return key.hashCode() + domain.hashCode();
    }

    @Override
    public String toString() {
        final int domainLength = domain.length();
        // The capacity fits domain, colon and key exactly, so the builder never has to grow.
        final int capacity = domainLength + key.length() + 1;
        StringBuilder builder = new StringBuilder(capacity);
        builder.append(domain).append(':').append(key);
        return builder.toString();
    }
}
