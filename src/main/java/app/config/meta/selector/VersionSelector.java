/*
 * Chooses a value by matching an underscore-separated string, the locale in MetaTagResolver,
 * against comma-separated key lists. A full match returns at once. Otherwise the best partial
 * match wins, in the order first two parts, then first part, then __def, with null when none
 * apply.
 */
package app.config.meta.selector;

import java.util.Map;

public class VersionSelector implements Selector {

    public String version;

    public VersionSelector(String version) {
        this.version = version;
    }

    @Override
    public Object select(Object data) {
        Object majorMinorMatch = null;
        Object majorMatch = null;
        Object defaultValue = null;

        if (data instanceof Map) {
            Map<String, Object> inputMap = (Map<String, Object>) data;
            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                String majorVersion = "";
                String majorMinorVersion = "";
                if (version != null) {
                    // Example: "1_2_3" gives majorVersion "1" and majorMinorVersion "1_2".
                    String[] versions = version.split("_");
                    majorVersion = versions[0];
                    if (versions.length > 1) {
                        majorMinorVersion = versions[0] + "_" + versions[1];
                    }
                }

                // A key such as "a,b" offers its value for either name; for each partial tier, the
                // last matching key seen is kept.
                String[] keys = key.split(",");
                for (String k : keys) {
                    if (k.equalsIgnoreCase(version)) {
                        return value;
                    } else if (k.equalsIgnoreCase(majorMinorVersion)) {
                        majorMinorMatch = value;
                    } else if (k.equalsIgnoreCase(majorVersion)) {
                        majorMatch = value;
                    }
                }

                // __def is compared exactly, and a null __def value gives no default.
                if (key.equals("__def")) {
                    defaultValue = value;
                }
            }

            if (majorMinorMatch != null) {
                return majorMinorMatch;
            } else if (majorMatch != null) {
                return majorMatch;
            } else if (defaultValue != null) {
                return defaultValue;
            }
        }

        return null;
    }
}
