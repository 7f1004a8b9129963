/*
 * On each config update, reads the analytics domain's "configuration" object through the app-wide
 * config manager and hands it to the analytics parser. The work runs on AsyncTask's shared
 * executor, off the thread that delivered the update; the success and error callbacks do nothing.
 */
package app.config.startup;

import android.os.AsyncTask;

import com.yahoo.android.yconfig.ConfigManagerError;

import app.analytics2.OathAnalytics;
import app.config.BaseConfigManager;
import app.config.ConfigListener;
import app.config.fetch.ConfigManager;

import org.json.JSONObject;

public class AnalyticsConfigLoader implements ConfigListener {
    public final AppContextHolder contextHolder;

    public AnalyticsConfigLoader(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ConfigManagerError error) {
    }

    @Override
    public void onUpdate() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // The manager is looked up when the task runs, from the holder's context, so that
                // context must be set before an update arrives.
                ConfigManager configManager = (ConfigManager) BaseConfigManager.getInstance(contextHolder.context);
                JSONObject config = configManager.getConfigWithPolicy("com.quatador.mobile.analytics", null).getJsonObject("configuration");
                // A missing configuration object skips parsing.
                if (config != null) {
                    OathAnalytics.parseConfig(config);
                }
            }
        });
    }
}
