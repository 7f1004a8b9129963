package app.config.fetch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;

/**
 * Configuration metadata.
 *
 * Stores the app version, OS version and locale, and the fetch settings.
 */
public class ConfigSettings {

    public final Context context;
    public final SharedPreferences prefs;

    /** The version of this application. */
    public int appVersionCode = 0;
    /** The operating system version. */
    public String osVersion = "";
    /** The current locale. */
    public String locale = "";

    public Object lock = new Object();
   public Set<String> pendingKeys = new HashSet<>();
    public Set<String> extraKeys = new HashSet<>();

    /** Whether config fetching is enabled. */
    public boolean enabled = true;
    /** The frequency of config fetches. */
    public long refreshIntervalMs = 3600000L;

    /** The refresh timer. */
    public Timer refreshTimer;
    /** Used to enable verbose level logging. */
    public boolean verbose;

    /**
     * Constructs a ConfigSettings.
     * @param context The host Context.
     */
    public ConfigSettings(final Context context) {
        this.context = context;
        // MODE_MULTI_PROCESS makes writes from other processes to the same file visible when it is
        // reloaded.
        prefs = this.context.getSharedPreferences("yconfig_meta", Context.MODE_MULTI_PROCESS);
        // If the package lookup throws, appVersionCode stays 0. osVersion and locale also keep
        // empty strings, because they are assigned after that call.
        try {
            appVersionCode = this.context.getPackageManager().getPackageInfo(
                    this.context.getPackageName(),
                    0).versionCode;
            osVersion = Build.VERSION.RELEASE;
            locale = Locale.getDefault().toString();
        } catch (final Exception e) {
            final String msg = e.getMessage();
        }
    }

    /**
     * Saves the app version, OS version and locale to the shared preferences.
     */
    public void saveMetadata() {
        // Each value is written with its own apply call.
        if (prefs != null) {
            prefs.edit().putInt("appVersion", appVersionCode).apply();
            prefs.edit().putString("osVersion", osVersion).apply();
            prefs.edit().putString("locale", locale).apply();
        }
    }

    /**
     * Cancels the refresh timer.
     */
    public void cancelTimer() {
        // Cancels and drops the timer under lock. Calling this again when there is no timer does
        // nothing.
        synchronized (lock) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer.purge();
                refreshTimer = null;
            }
        }
    }
}
