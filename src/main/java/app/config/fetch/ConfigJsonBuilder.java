/*
 * Turns a flat map of property keys and values into nested JSON of the form {name: {domain: {key:
 * value}}}. Every value goes under the domain of the first entry the iterator returns.
 */
package app.config.fetch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ConfigJsonBuilder {
    public HashMap<PropertyKey, Object> map = new HashMap<>();
    public String name;

    public ConfigJsonBuilder(String name) {
        this.name = name;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JSONObject mapJson = new JSONObject();
        JSONObject valuesJson = new JSONObject();
        try {
            Iterator<Map.Entry<PropertyKey, Object>> iter = map.entrySet().iterator();
            String domain = null;
            while (iter.hasNext()) {
                Map.Entry<PropertyKey, Object> entry = iter.next();
                valuesJson.put(entry.getKey().key, entry.getValue());
                if (domain == null) {
                    domain = entry.getKey().domain;
                }
            }
            // With an empty map domain stays null, put rejects the null name, the empty catch
            // swallows it, and an empty object is returned.
            mapJson.put(domain, valuesJson);
            json.put(name, mapJson);
        } catch (Exception e) {
        }

        return json;
    }

    @Override
    public String toString() {
        return name;
    }
}
