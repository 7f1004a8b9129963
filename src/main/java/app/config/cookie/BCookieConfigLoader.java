package app.config.cookie;

import android.content.Context;

import com.google.common.base.Predicates;
import com.yahoo.android.yconfig.ConfigManagerError;

import app.config.BaseConfigManager;
import app.config.ConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BCookieConfigLoader implements ConfigListener {
    public final ExecutorHolder executorHolder;
    public final BaseConfigManager configManager;
    public final Context context;

    public BCookieConfigLoader(ExecutorHolder executorHolder, BaseConfigManager configManager, Context context) {
        this.executorHolder = executorHolder;
        this.configManager = configManager;
        this.context = context;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ConfigManagerError error) {
    }

    @Override
    public void onUpdate() {
        // Runs on the holder's single-thread executor, so successive updates are applied one at a
        // time, in submission order.
        executorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject config = ((app.config.fetch.ConfigManager) configManager)
                        .getConfigWithPolicy("com.yahoo.data.bcookieprovider", null)
                        .getJsonObject("configuration");

                // Only a present "disableBCookie" key is stored; a missing config, a missing key
                // or a non-boolean value all take the Predicates.z1 path instead.
                if (config != null && config.has("disableBCookie")) {
                    try {
                        boolean disableBcookie = config.getBoolean("disableBCookie");

                        // apply() writes the preference asynchronously, so a read straight after
                        // may still see the old value.
                        context.getApplicationContext().getSharedPreferences("disableBcookiePreference", Context.MODE_PRIVATE)
                                .edit().putBoolean("disableBCookie", disableBcookie).apply();
                    } catch (JSONException e) {
                        Predicates.z1(context, "disableBCookie");
                    }
                } else {
                    Predicates.z1(context, "disableBCookie");
                }
            }
        });
    }
}
