/*
 * Carries one Context, which AnalyticsConfigLoader uses to look up the config manager.
 */
package app.config.startup;

import android.content.Context;

public class AppContextHolder {
    public static AppContextHolder instance;

    public Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
