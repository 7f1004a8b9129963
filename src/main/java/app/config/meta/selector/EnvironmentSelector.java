/*
 * Picks the entry of a tag map whose key equals the current environment's name, ignoring case, and
 * returns its value at once. When nothing matches, it returns the __def entry's value, or null if
 * there is no __def or the input is not a map.
 */
package app.config.meta.selector;

import com.yahoo.android.yconfig.Environment;

import java.util.Map;

public class EnvironmentSelector implements Selector {

    public Environment environment;

    public EnvironmentSelector(Environment environment) {
        this.environment = environment;
    }

    @Override
    public Object select(Object data) {
        if (data instanceof Map) {
            Map<String, Object> inputMap = (Map<String, Object>) data;
            Object defaultValue = null;
            for (Map.Entry<String, Object> entry : inputMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // __def is compared case-sensitively, unlike environment names.
                if (key.equals("__def")) {
                    defaultValue = value;
                } else if (key.equalsIgnoreCase(environment.getEnvironmentName())) {
                    return value;
                }
            }

            return defaultValue;
        }

        return null;
    }
}
