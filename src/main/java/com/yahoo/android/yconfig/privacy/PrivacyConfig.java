/*
 * A lazily created singleton that registers the privacy bundle id with ConfigManager and adds a
 * listener. On each update, the listener reads the "configuration" JSON object from that domain's
 * config in the background and passes it to ACookieProvider. Success and error callbacks do
 * nothing.
 */
package com.yahoo.android.yconfig.privacy;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.evnolin.mobile.acookieprovider.ACookieProvider;
import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;
import app.config2.ConfigListener;

import org.json.JSONObject;

public class PrivacyConfig {

    @VisibleForTesting
    static PrivacyConfig sInstance;

    private static final String PRIVACY_BUNDLE_ID = "com.quatador.mobile.privacy";
    private static final String PRIVACY_CONFIGURATION_KEY = "configuration";

    /**
     * Synchronization lets only one instance be created even when several threads call this first.
     */
    public static synchronized PrivacyConfig getInstance() {
        if (sInstance == null) {
            sInstance = new PrivacyConfig();
        }

        return sInstance;
    }

    private PrivacyConfig() {
    }

    public void initialize(final Context context) {

        ConfigManager.getInstance(context).registerSdkIntoYconfig(PRIVACY_BUNDLE_ID, "1");
        ConfigManager.getInstance(context).registerListener(new ConfigListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onUpdate() {
                // Runs the config read and the provider call off the calling thread.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject privacyConfig = ConfigManager.getInstance(context).getDomainConfig(PRIVACY_BUNDLE_ID).getOverriddenJsonObject(
                                PRIVACY_CONFIGURATION_KEY);

                        // A missing configuration object is skipped, so the provider keeps its
                        // current settings.
                        if (privacyConfig != null) {
                            ACookieProvider.getInstance(context).onConfigurationChanged(privacyConfig);
                        }
                    }
                });
            }

            @Override
            public void onError(ConfigManagerError error) {
            }
        });
    }
}
