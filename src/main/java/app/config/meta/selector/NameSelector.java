/*
 * Does the same lookup as the environment selector but against a fixed name string, which
 * MetaTagResolver fills with the device type. A case-insensitive key match wins at once; otherwise
 * __def is used, and failing that, null.
 */
package app.config.meta.selector;

import java.util.Map;

public class NameSelector implements Selector {

    public String name;

    public NameSelector(String name) {
        this.name = name;
    }

    @Override
    public Object select(Object data) {
        if (data instanceof Map) {
            Map<String, Object> inputMap = (Map<String, Object>) data;
            Object defaultValue = null;
            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // __def is compared exactly, so a key such as __DEF is treated as a name.
                if (key.equals("__def")) {
                    defaultValue = value;
                } else if (key.equalsIgnoreCase(name)) {
                    return value;
                }
            }

            return defaultValue;
        }

        return null;
    }
}
