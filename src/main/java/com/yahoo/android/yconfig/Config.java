package com.yahoo.android.yconfig;

import android.content.Context;

import app.config.fetch.ConfigOverrides;
import app.config.fetch.ConfigSnapshotHolder;
import com.yahoo.android.yconfig.internal.PropertyKey;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Utilities for reading configuration settings of one namespace.
 *
 */
public class Config {
    // string identifying the namespace of this config
    public final String namespace;

    // optional extra object for storing state
    public Object extra;

    /**
     * Supplies two snapshots: plain getters read currentSnapshot only, getOverridden* getters
     * check latestSnapshot first and fall back to currentSnapshot.
     */
    public final ConfigSnapshotHolder holder;

    /**
     * The cache policy options for reading configuration values.
     */
    public enum CachePolicy {
        /**
         * CachePolicy is not read anywhere in this class; each getter reads whichever snapshot the
         * holder has at call time.
         */
        UseLocalCache,
        UseLocalCacheNoDisqualification,
        IgnoreLocalCache,
    }

    /**
     * Constructor.
     * @param context Android application context.
     * @param namespace Namespace for configs retrieved by this class.
     * @param extra Optional extra object for holding local state.
     * @param holder Holder of the current and latest config snapshots.
     */
    public Config(Context context, String namespace, Object extra, ConfigSnapshotHolder holder) {
        // context is not stored; the namespace and holder are fixed for the life of this object,
        // and only extra can be reassigned.
        this.namespace = namespace;
        this.extra = extra;
        this.holder = holder;
    }

    /**
     * Gets a boolean from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @param defaultValue      Default value to use in case no value is available.
     * @return The value.
     */
    public boolean getBoolean(String fieldName, boolean defaultValue) {
        // Keys are scoped by namespace, so the same fieldName in two Config instances with
        // different namespaces reads two separate entries.
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // The snapshot is read once into a local, so a holder swap during this call cannot mix
        // values from two snapshots.
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            Boolean value = ConfigOverrides.getBoolean(key, latestValues.values);

            // A missing key and a value of the wrong type both give null here, and both return the
            // caller's default.
            if (value == null) {
                return defaultValue;
            } else {
                return value.booleanValue();
            }
        }
        return defaultValue;
    }

    /**
     * Gets a float from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @param defaultValue      Default value to use in case no value is available.
     * @return The value.
     */
    public float getFloat(String fieldName, float defaultValue) throws NumberFormatException {
        // The declared NumberFormatException is not thrown by this body; any conversion failure
        // would come from getFloatValue.
        PropertyKey key = new PropertyKey(namespace, fieldName);
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            Float value = ConfigOverrides.getFloat(key, latestValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.floatValue();
            }
        }
        return defaultValue;

    }

    /**
     * Gets an int from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @param defaultValue      Default value to use in case no value is available.
     * @return The value.
     */
    public int getInt(String fieldName, int defaultValue) throws NumberFormatException {
        // Same lookup as getFloat, but for int values; a null snapshot or missing entry returns
        // defaultValue.
        PropertyKey key = new PropertyKey(namespace, fieldName);
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            Integer value = ConfigOverrides.getInteger(key, latestValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.intValue();
            }
        }
        return defaultValue;

    }

    /**
     * Gets a json array from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @return The value.
     */
    public JSONArray getJsonArray(String fieldName) {
        // Has no default parameter: a missing snapshot, a missing key or a non-array value all
        // return null, so callers must check for null.
        PropertyKey key = new PropertyKey(namespace, fieldName);
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            JSONArray value = ConfigOverrides.getJsonArray(key, latestValues.values);

            if (value == null) {
                return null;
            } else {
                return value;
            }
        }
        return null;

    }

    /**
     * Gets a json object from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @return The value.
     */
    public JSONObject getJsonObject(String fieldName) {
        // Same lookup as getJsonArray, but for JSON objects; null means there is no usable value.
        PropertyKey key = new PropertyKey(namespace, fieldName);
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            JSONObject value = ConfigOverrides.getJsonObject(key, latestValues.values);

            if (value == null) {
                return null;
            } else {
                return value;
            }
        }
        return null;

    }

    /**
     * Gets a boolean, preferring the latest snapshot when it contains the key.
     */
    public boolean getOverriddenBoolean(String fieldName, boolean defaultValue) {
        // A key present in latestSnapshot wins over currentSnapshot even when its value cannot be
        // read as a boolean; in that case the default is returned with no fallback to
        // currentSnapshot.
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // containsKey is checked first so that only keys actually present in the latest snapshot
        // override; absent keys fall through to the current snapshot.
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            Boolean value = ConfigOverrides.getBoolean(key, overriddenValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.booleanValue();
            }
        } else {
            // Falls back to the current snapshot, which may in turn return defaultValue.
            return getBoolean(fieldName, defaultValue);
        }
    }

    /**
     * Gets a float, preferring the latest snapshot when it contains the key.
     */
    public float getOverriddenFloat(String fieldName, float defaultValue) {
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // As with getOverriddenBoolean, a present but unreadable value returns defaultValue rather
        // than the current snapshot's value.
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            Float value = ConfigOverrides.getFloat(key, overriddenValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.floatValue();
            }
        } else {
            return getFloat(fieldName, defaultValue);
        }
    }

    /**
     * Gets an int, preferring the latest snapshot when it contains the key.
     */
    public int getOverriddenInt(String fieldName, int defaultValue) {
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // Uses the same override rule as the other getOverridden* methods: presence of the key in
        // latestSnapshot decides which snapshot is used.
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            Integer value = ConfigOverrides.getInteger(key, overriddenValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.intValue();
            }
        } else {
            return getInt(fieldName, defaultValue);
        }
    }

    /**
     * Gets a json object, preferring the latest snapshot when it contains the key.
     */
    public JSONObject getOverriddenJsonObject(String fieldName) {
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // When the key is present but is not a JSON object, this returns null without consulting
        // currentSnapshot.
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            JSONObject value = ConfigOverrides.getJsonObject(key, overriddenValues.values);

            if (value == null) {
                return null;
            } else {
                return value;
            }
        } else {
            return getJsonObject(fieldName);
        }
    }

    /**
     * Gets a long, preferring the latest snapshot when it contains the key.
     */
    public long getOverriddenLong(String fieldName, long defaultValue) {
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // There is no plain long override of the fallback path; getLong reads currentSnapshot.
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            Long value = ConfigOverrides.getLong(key, overriddenValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.longValue();
            }
        } else {
            return getLong(fieldName, defaultValue);
        }
    }

    /**
     * Gets a String, preferring the latest snapshot when it contains the key.
     */
    public String getOverriddenString(String fieldName, String defaultValue) {
        ConfigOverrides overriddenValues = holder.latestSnapshot;
        PropertyKey key = new PropertyKey(namespace, fieldName);
        if (overriddenValues != null && overriddenValues.values != null && overriddenValues.values.containsKey(key)) {
            String value = ConfigOverrides.getString(key, overriddenValues.values);

            // An empty string stored in the latest snapshot is treated as absent and gives
            // defaultValue, not the current snapshot's value.
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                return value;
            }
        } else {
            // Falls back to getString, which also maps empty strings to defaultValue.
            return getString(fieldName, defaultValue);
        }
    }

    /**
     * Gets a long from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @param defaultValue      Default value to use in case no value is available.
     * @return The value.
     */
    public long getLong(String fieldName, long defaultValue) {
        PropertyKey key = new PropertyKey(namespace, fieldName);
        // Unlike getFloat and getInt, this declares no NumberFormatException; conversion is left
        // to getLongValue.
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            Long value = ConfigOverrides.getLong(key, latestValues.values);

            if (value == null) {
                return defaultValue;
            } else {
                return value.longValue();
            }
        }
        return defaultValue;

    }

    /**
     * Gets a String from the config.
     *
     * @param fieldName         Name of the field to retrieve.
     * @param defaultValue      Default value to use in case no value is available or it is empty.
     * @return The value.
     */
    public String getString(String fieldName, String defaultValue) {
        PropertyKey key = new PropertyKey(namespace, fieldName);
        ConfigOverrides latestValues = holder.currentSnapshot;
        if (latestValues != null) {
            String value = ConfigOverrides.getString(key, latestValues.values);

            // Empty and null strings both count as "no value", so a config can never return ""
            // from here unless defaultValue is "".
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            } else {
                return value;
            }
        }
        return defaultValue;

    }
}
