/*
 * Dumps Android settings for a crash report by reflecting over the public static String constants
 * of Settings.System, Secure or Global. Each constant's value is treated as a setting key and read
 * through the content resolver. The three public entry points only pick the class and share
 * collect. Excluded names are matched against the constant's field name, not its key; settings
 * without a value are left out, and a constant that can't be read is skipped silently.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.provider.Settings;

import java.util.Arrays;
import java.util.List;

/**
 * The system, secure and global settings named by the Settings classes' constants, one
 * "name=value" per line, leaving out the excluded names.
 */
public final class SettingsCollector {
    private SettingsCollector() {
    }

    public static String collectSystemSettings(Context context, String[] excluded) {
        return collect(context, Settings.System.class, excluded);
    }

    public static String collectSecureSettings(Context context, String[] excluded) {
        return collect(context, Settings.Secure.class, excluded);
    }

    public static String collectGlobalSettings(Context context, String[] excluded) {
        return collect(context, Settings.Global.class, excluded);
    }

    @SuppressWarnings("deprecation")
    private static String collect(Context context, Class<?> settings, String[] excluded) {
        // A null exclusion array means nothing is skipped.
        List<String> skip = excluded != null ? Arrays.asList(excluded) : Arrays.<String>asList();
        StringBuilder sb = new StringBuilder();
        for (java.lang.reflect.Field field : settings.getFields()) {
            // Non-String and instance fields are skipped, since field.get(null) needs a static
            // field.
            if (field.getType() != String.class || skip.contains(field.getName())
                    || !java.lang.reflect.Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                String name = (String) field.get(null);
                // The same class test picks the matching getString, so each key is looked up in
                // its own settings table.
                String value = settings == Settings.System.class
                        ? Settings.System.getString(context.getContentResolver(), name)
                        : settings == Settings.Secure.class
                        ? Settings.Secure.getString(context.getContentResolver(), name)
                        : Settings.Global.getString(context.getContentResolver(), name);
                if (value != null) {
                    sb.append(field.getName()).append('=').append(value).append('\n');
                }
            } catch (IllegalAccessException | RuntimeException e) {
                // not readable here
            }
        }
        return sb.toString();
    }
}
