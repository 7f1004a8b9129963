package app.config.fetch;

import com.yahoo.android.yconfig.internal.Parser;
import com.yahoo.android.yconfig.internal.PropertyKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the updates about the configuration.
 */
public class ConfigOverrides {
    /** The updated parameter values. */
    public final HashMap<PropertyKey,Object> values;
    /** Experiment related information. */
    public final HashMap<String,String> filters;
    /**
     * applyFetchedConfig passes the server's log string here.
     */
    public final String version;

    /**
     * Constructs a ConfigOverrides.
     */
    public ConfigOverrides(HashMap<PropertyKey,Object> values, HashMap<String,String> filters, String version) {
        // The maps are stored as given, not copied, so later changes to them show through.
        this.values = values;
        this.filters = filters;
        this.version = version;
    }


    /**
     * Gets a Boolean value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A Boolean if the key exists and can be coerced to a boolean, otherwise null.
     */
    static public Boolean getBoolean(PropertyKey key, Map<PropertyKey,Object> parameters) {
        final Object valueObject;
        final Boolean boolValue;

        // A null map or a missing key gives null. The other typed getters follow the same rule,
        // except getString.
        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                if (valueObject instanceof Boolean) {
                    boolValue = (Boolean) valueObject;
                } else {
                    try {
                        // parseBoolean never throws. Any text other than "true" in any case gives
                        // false, so "TRUE" gives true and "yes" gives false.
                        boolValue = Boolean.parseBoolean(valueObject.toString());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return boolValue;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets a Float value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A Float if the key exists and can be coerced to a float, otherwise null.
     */
    static public Float getFloat(PropertyKey key, Map<PropertyKey, Object> parameters) {
        final Object valueObject;
        final Float floatValue;

        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                // Non-Float values are parsed from toString. A Double 1.5 gives 1.5f, and "abc"
                // gives null.
                if (valueObject instanceof Float) {
                    floatValue = (Float) valueObject;
                } else {
                    try {
                        floatValue = Float.parseFloat(valueObject.toString());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return floatValue;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets a Integer value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A Integer if the key exists and can be coerced to a integer, otherwise null.
     */
    static public Integer getInteger(PropertyKey key, Map<PropertyKey, Object> parameters) {
        final Object valueObject;
        final Integer intValue;

        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                // Only an Integer is taken directly. A Long 5 parses from "5", but "5.0" or a
                // value outside int range gives null.
                if (valueObject instanceof Integer) {
                    intValue = (Integer) valueObject;
                } else {
                    try {
                        intValue = Integer.parseInt(valueObject.toString());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return intValue;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets a {@link JSONArray} value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A parsed {@link JSONArray}.
     */
    static public JSONArray getJsonArray(PropertyKey key, Map<PropertyKey, Object> parameters) {
        final Object valueObject;
        final JSONArray arrayValue;

        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                // A conversion error and a non-array result both give null.
                Object json = null;
                try {
                    json = Parser.toJSON(valueObject);
                } catch (JSONException e) {
                    /* Ignore */
                }
                if (json != null) {
                    try {
                        arrayValue = (JSONArray) json;
                        return arrayValue;
                    } catch (ClassCastException e) {
                        /* Ignore */
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets a {@link JSONObject} value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A parsed {@link JSONObject}.
     */
    static public JSONObject getJsonObject(PropertyKey key, Map<PropertyKey, Object> parameters) {
        final Object valueObject;
        final JSONObject objValue;

        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                Object json = null;
                try {
                    json = Parser.toJSON(valueObject);
                } catch (JSONException e) {
                    /* Ignore */
                }
                if (json != null) {
                    try {
                        // If json is a JSONArray, this cast throws and is caught, and null is
                        // returned.
                        objValue = (JSONObject) json;
                        return objValue;
                    } catch (ClassCastException e) {
                        /* Ignore */
                    }
                }
            }
        }
        return null;
    }

    /**
     * Gets a Long value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A Long if the key exists and can be coerced to a long, otherwise null.
     */
    static public Long getLong(PropertyKey key, Map<PropertyKey, Object> parameters) {
        final Object valueObject;
        final Long longValue;

        if (parameters != null) {
            valueObject = parameters.get(key);
            if (valueObject != null) {
                // An Integer 7 parses from "7" to 7L. A Double 7.0 gives "7.0", which fails, so
                // null is returned.
                if (valueObject instanceof Long) {
                    longValue = (Long) valueObject;
                } else {
                    try {
                        longValue = Long.parseLong(valueObject.toString());
                    } catch (NumberFormatException e) {
                        return null;
                    }
                }
                return longValue;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Gets a String value from the specified map.
     * @param key The key to lookup in the given map.
     * @param parameters The map containing the key.
     * @return A String if the key exists and can be coerced to a string,
     *         otherwise an empty string.
     */
    static public String getString(PropertyKey key, Map<PropertyKey, Object> parameters) {
        // Unlike the other getters, a null map or a missing key gives "" rather than null. Callers
        // cannot tell an absent key from an empty value.
        if (parameters != null) {
            if (parameters.get(key) == null) {
                return "";
            } else {
                return parameters.get(key).toString();
            }
        } else {
            return "";
        }
    }
}
