/*
 * Both native entry points only log a warning, and init returns false whatever it is passed, so a
 * caller checking the result knows native reporting did not start. cpuArch alone reads real device
 * data.
 */
package com.yahoo.mobile.client.share.crashmanager;

import android.app.Application;
import android.os.Build;

import java.nio.ByteBuffer;

import priritra.util.CrashLog;

/**
 * Native crash reporting. It needs the crash manager's native library, which this app does not
 * ship, so {@link #init} reports it as unavailable and native crashes are not recorded.
 */
public final class YNativeCrashManager {
    private YNativeCrashManager() {
    }

    public static boolean init(Application application, PririTraManagerConfig.FrozenConfig config,
                               ByteBuffer breadcrumbs, ByteBuffer context) {
        CrashLog.println(android.util.Log.WARN, "Native crash reporting is not available in this build");
        return false;
    }

    public static void induceNativeCrashForTesting() {
        CrashLog.println(android.util.Log.WARN, "Native crash reporting is not available in this build");
    }

    /** The primary CPU architecture, e.g. arm64-v8a. */
    public static String cpuArch() {
        // Build.SUPPORTED_ABIS lists ABIs in order of preference, so index 0 is the primary one;
        // an empty array gives null.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null;
    }
}
