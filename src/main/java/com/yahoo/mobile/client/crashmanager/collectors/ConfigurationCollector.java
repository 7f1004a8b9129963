/*
 * Turns an Android Configuration into a text block for a crash report, with the locale first when
 * asked for and ten more fields after it. Values are written raw, so orientation, uiMode and the
 * other int fields appear as the numeric values of the platform constants. The last line has no
 * trailing newline.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.res.Configuration;

/**
 * The device configuration of a report, one "name=value" per line.
 */
public final class ConfigurationCollector {
    private ConfigurationCollector() {
    }

    @SuppressWarnings("deprecation")
    public static String collectConfiguration(Configuration configuration, boolean includeLocale) {
        StringBuilder sb = new StringBuilder();
        if (includeLocale) {
            // Configuration.locale is deprecated, hence the suppression; a null locale is appended
            // as the text "null".
            sb.append("locale=").append(configuration.locale).append('\n');
        }
        sb.append("orientation=").append(configuration.orientation).append('\n')
                .append("screenLayout=").append(configuration.screenLayout).append('\n')
                .append("uiMode=").append(configuration.uiMode).append('\n')
                .append("densityDpi=").append(configuration.densityDpi).append('\n')
                .append("screenWidthDp=").append(configuration.screenWidthDp).append('\n')
                .append("screenHeightDp=").append(configuration.screenHeightDp).append('\n')
                .append("fontScale=").append(configuration.fontScale).append('\n')
                .append("keyboard=").append(configuration.keyboard).append('\n')
                .append("navigation=").append(configuration.navigation).append('\n')
                .append("touchscreen=").append(configuration.touchscreen);
        return sb.toString();
    }
}
