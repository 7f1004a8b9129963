/*
 * DefaultUserAgentProvider builds one user-agent string in its constructor and getUserAgent
 * returns it unchanged every time. The string joins a fixed prologue, the package name and version
 * name, the OS release, build ID, device, manufacturer, model, screen diagonal in inches, and
 * pixel size. The result has the form "YMobile/1.0 (pkg/1.2; Android/R; ID; device; maker; model;
 * 6.58; 2400x1080;)". Nothing is recomputed later, so a change in orientation or display does not
 * change the string.
 */
package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 An IUserAgentProvider implementation that defines the default YME user agent.
 */
public class DefaultUserAgentProvider implements IUserAgentProvider {

    private static final String PROLOGUE = "YMobile/1.0";
    private static final String PREFIX = " (";
    private static final String SUFFIX = ";)";
    private static final String SEPARATOR = "; ";
    private static final String VERSION_STRING = "1.0";
    private static final String OS_NAME = "Android";

    private final String mUserAgent;

    public DefaultUserAgentProvider(final Context context) {
        final String packageName = context.getPackageName();
        // Stays null when there is no PackageManager, and StringBuilder then appends the text
        // "null".
        String appVersionName = null;
        final PackageManager pm = context.getPackageManager();
        if (pm != null) {
            appVersionName = "unknown";
            try {
                final PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                appVersionName = pi.versionName;
            } catch (final PackageManager.NameNotFoundException nnfe) {
                // We should never reach this code since we query from what the framework give us.
            } catch (final RuntimeException exception) {
                // A RuntimeException caused by a DeadObjectException or
                // TransactionTooLargeException leaves the version as "unknown"; any other
                // RuntimeException is thrown again out of the constructor.
                if (exception.getCause() instanceof DeadObjectException
                        || exception.getCause() instanceof TransactionTooLargeException) {
                    appVersionName = "unknown";
                } else {
                    throw exception;
                }
            }
        }

        final String release = Build.VERSION.RELEASE;
        final String buildID = Build.ID;
        final String device = Build.DEVICE;
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        // These defaults (0.0 and -1x-1) are printed when there is no WindowManager or no default
        // display.
        double deviceSize = 0.0D;
        int deviceScreenWidth = -1;
        int deviceScreenHeight = -1;

        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            final Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                deviceScreenWidth = displayMetrics.heightPixels;
                deviceScreenHeight = displayMetrics.widthPixels;
                // Pixels divided by dots per inch give inches; for example, 1080/400 = 2.7 and
                // 2400/400 = 6, which gives sqrt(7.29 + 36) = 6.5795…
                final double deviceWidth = Math.pow(deviceScreenHeight / displayMetrics.xdpi, 2);
                final double deviceHeight = Math.pow(deviceScreenWidth / displayMetrics.ydpi, 2);
                // Rounds to two decimals: 657.95… rounds to 658, and 658/100.0 gives 6.58.
                deviceSize = Math.round(Math.sqrt(deviceWidth + deviceHeight) * 100) / 100.0;
                // After the swap, deviceScreenWidth holds the larger value, so the text reads, for
                // example, 2400x1080 in either orientation.
                if (deviceScreenHeight > deviceScreenWidth) { // Swap them if flipped
                    final int temp = deviceScreenHeight;
                    deviceScreenHeight = deviceScreenWidth;
                    deviceScreenWidth = temp;
                }
            }
        }

        mUserAgent = new StringBuilder(128)
                .append(PROLOGUE)
                .append(PREFIX)
                .append(packageName).append('/').append(appVersionName)
                .append(SEPARATOR)
                .append(OS_NAME).append('/').append(release)
                .append(SEPARATOR)
                .append(buildID)
                .append(SEPARATOR)
                .append(device)
                .append(SEPARATOR)
                .append(manufacturer)
                .append(SEPARATOR)
                .append(model)
                .append(SEPARATOR)
                .append(deviceSize)
                .append(SEPARATOR)
                .append(deviceScreenWidth)
                .append('x')
                .append(deviceScreenHeight)
                .append(SUFFIX)
                .toString();
    }


    @Override
    public String getUserAgent() {
        return mUserAgent;
    }
}
