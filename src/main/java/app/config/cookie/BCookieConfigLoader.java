/*
 * Mirrors one flag from remote config into local storage: on each config update it reads the
 * B-cookie provider domain's "configuration" object and saves its "disableBCookie" boolean in a
 * private SharedPreferences file, or removes the saved key. register must run before any update is
 * handled, because it sets the context and config manager that onUpdate reads, then registers the
 * domain and this loader as listener. Updates are handled on the holder's single-thread executor,
 * so preference writes happen in the order the updates arrive.
 */
package app.config.cookie;

import android.content.Context;

import com.yahoo.android.yconfig.ConfigManager;
import com.yahoo.android.yconfig.ConfigManagerError;

import app.config2.ConfigListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BCookieConfigLoader implements ConfigListener {
    private static BCookieConfigLoader instance;

    public final ExecutorHolder executorHolder;
    public ConfigManager configManager;
    public Context context;

    public BCookieConfigLoader(ExecutorHolder executorHolder, ConfigManager configManager, Context context) {
        this.executorHolder = executorHolder;
        this.configManager = configManager;
        this.context = context;
    }

    /**
     * Lazily creates one shared loader that has its own executor but no context or config manager;
     * only register fills those in.
     */
    public static synchronized BCookieConfigLoader getInstance() {
        if (instance == null) {
            instance = new BCookieConfigLoader(new ExecutorHolder(), null, null);
        }
        return instance;
    }

    /**
     * Registers the B-cookie bundle with the config SDK; each config update stores its
     * "disableBCookie" flag for the cookie provider.
     */
    public void register(Context context) {
        // Stores the application context rather than the caller's, so a loader kept in the static
        // singleton does not hold on to a short-lived context.
        this.context = context.getApplicationContext();
        this.configManager = ConfigManager.getInstance(this.context);
        configManager.registerSdkIntoYconfig("com.yahoo.data.bcookieprovider", "1");
        configManager.registerListener(this);
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(ConfigManagerError error) {
    }

    @Override
    public void onUpdate() {
        // Moves the config read and the preference write off the notifying thread; with one worker
        // thread, overlapping updates run one after another.
        executorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject config = configManager
                        .getDomainConfig("com.yahoo.data.bcookieprovider")
                        .getJsonObject("configuration");

                // Only a present "disableBCookie" key is stored; a missing config, a missing key
                // or a non-boolean value all remove the stored key instead.
                if (config != null && config.has("disableBCookie")) {
                    try {
                        // getBoolean also accepts the strings "true" and "false" in any case; any
                        // other value throws and sends control to the catch below.
                        boolean disableBcookie = config.getBoolean("disableBCookie");

                        context.getApplicationContext().getSharedPreferences("disableBcookiePreference", Context.MODE_PRIVATE)
                                .edit().putBoolean("disableBCookie", disableBcookie).apply();
                    } catch (JSONException e) {
                        context.getApplicationContext().getSharedPreferences("disableBcookiePreference", Context.MODE_PRIVATE)
                                .edit().remove("disableBCookie").apply();
                    }
                } else {
                    context.getApplicationContext().getSharedPreferences("disableBcookiePreference", Context.MODE_PRIVATE)
                                .edit().remove("disableBCookie").apply();
                }
            }
        });
    }
}
