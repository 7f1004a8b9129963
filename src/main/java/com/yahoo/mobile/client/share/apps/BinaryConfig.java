/*
 * Loads a properties asset once per process and answers lookups from it. The first getInstance
 * call reads the asset, and every later call returns that same instance.
 */
package com.yahoo.mobile.client.share.apps;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Build-time properties packaged with the app as the asset "binary_config.properties"; without
 * that asset every property is unset.
 */
public class BinaryConfig {
    private static final String ASSET_NAME = "binary_config.properties";

    private static BinaryConfig sInstance;

    private final Properties mProperties = new Properties();

    private BinaryConfig(Context context) {
        try (InputStream in = context.getAssets().open(ASSET_NAME)) {
            mProperties.load(in);
        } catch (IOException e) {
            // no packaged properties
        }
    }

    public static synchronized BinaryConfig getInstance(Context context) {
        if (sInstance == null) {
            // Later calls ignore their context. The asset is read only here, so if it is missing,
            // the properties stay empty for the rest of the process and getProperty returns the
            // default.
            sInstance = new BinaryConfig(context.getApplicationContext());
        }
        return sInstance;
    }

    public String getProperty(String key, String defaultValue) {
        return mProperties.getProperty(key, defaultValue);
    }
}
