package app.analytics2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores a set of key-value pairs.
 * This is used as the base class of parameter classes.
 */
public class ParamBag {
    /**
     * Values are untyped, so callers must know each key's stored type.
     */
    public final Map<String, Object> values = new HashMap<>();

    /**
     * Key<T> carries only a name; T is not checked against what is stored.
     */
    public static class Key<T> {
        public final String name;

        public Key(String name) {
            this.name = name;
        }
    }
}
