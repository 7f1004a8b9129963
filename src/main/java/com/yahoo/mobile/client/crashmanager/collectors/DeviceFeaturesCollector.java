/*
 * Lists the system features the device declares for a crash report, one line each. It returns null
 * when there is no package manager or no feature list.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;

/**
 * The system features the device declares, one per line.
 */
public final class DeviceFeaturesCollector {
    private DeviceFeaturesCollector() {
    }

    public static String getFeatures(Context context) {
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] features = pm != null ? pm.getSystemAvailableFeatures() : null;
        if (features == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (FeatureInfo feature : features) {
            // A FeatureInfo without a name describes the required OpenGL ES version, so that entry
            // is printed as glEsVersion= followed by its version string.
            sb.append(feature.name != null ? feature.name : "glEsVersion=" + feature.getGlEsVersion()).append('\n');
        }
        return sb.toString();
    }
}
