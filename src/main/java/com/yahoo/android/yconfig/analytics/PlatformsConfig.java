/*
 * Connects Yconfig to the analytics library. initialize registers the analytics package as an SDK
 * and adds a listener. On each update, that listener reads the "configuration" object from the
 * analytics domain config on a background thread and passes it to OathAnalytics. initialize then
 * starts setup. The singleton keeps the context from its first creation, and
 * getConfigurationForAnalytics reads through that stored context.
 */
package com.yahoo.android.yconfig.analytics;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.quatador.mobile.analytics.OathAnalytics;
import com.yahoo.android.yconfig.Config;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import app.config2.ConfigListener;

import org.json.JSONObject;

/**
 * Platforms's Yconfig wrapper.
 */
public class PlatformsConfig {

    @VisibleForTesting static PlatformsConfig sPlatformsConfig;

    private Context mContext;
    private static final String ANALYTICS_PACKAGE_NAME = "com.quatador.mobile.analytics";
    private static final String ANALYTICS_CONFIGURATION_KEY = "configuration";

    /**
     * Get PlatformsConfig Singleton.
     *
     * @param context used to create the instance
     * @return a instance of PlatformsConfig
     */
    public static PlatformsConfig getInstance(final Context context) {
        // Double-checked creation; later calls ignore their context argument and return the first
        // instance.
        if (sPlatformsConfig == null) {
            synchronized (PlatformsConfig.class) {
                if (sPlatformsConfig == null) {
                    sPlatformsConfig = new PlatformsConfig(context);
                }
            }
        }
        return sPlatformsConfig;
    }

    protected PlatformsConfig(final Context context) {
        this.mContext = context;
    }

    public void initialize(Context context) {
        getConfigManager(context).registerSdkIntoYconfig(ANALYTICS_PACKAGE_NAME, "1");

        // Only onUpdate does any work; the success and error callbacks are empty.
        getConfigManager(context).registerListener(new ConfigListener() {
            @Override
            public void onUpdate() {
                // Moves the config read off the callback thread onto AsyncTask's shared executor.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        getConfigurationForAnalytics();
                    }
                });
            }

            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(final ConfigManagerError configManagerError) {

            }
        });

        // Called after registration and the listener, so both are in place when setup begins.
        ConfigManager.getInstance(context).setup();
    }

    @VisibleForTesting
    ConfigManager getConfigManager(Context context) {
        return ConfigManager.getInstance(context);
    }

    @VisibleForTesting
    void getConfigurationForAnalytics() {
        final Config config
                = ConfigManager.getInstance(mContext).getDomainConfig(ANALYTICS_PACKAGE_NAME);
        JSONObject analyticsConfig = config.getOverriddenJsonObject(ANALYTICS_CONFIGURATION_KEY);
        // A missing "configuration" object leaves the analytics settings unchanged.
        if (analyticsConfig != null) {
            OathAnalytics.onConfigurationChanged(analyticsConfig);
        }
    }


}
