/*
 * Holds one process-wide YI13N instance. initYI13NInstance creates it from the application and
 * properties only when none exists, so later calls keep the first instance and ignore their
 * properties. After creating it, the method starts an async refresh whose callback does nothing.
 * getYI13NInstance returns the instance, or throws IllegalStateException if it has not been
 * created yet.
 */
package com.quatador.mobile.analytics;

import android.app.Application;

import com.yahoo.uda.yi13n.YI13N;
import com.yahoo.uda.yi13n.YI13NFactory;

import java.util.Properties;

public class YSNYI13NUtil {
    private static final String TAG = "YSNYI13NUtil";
    private static YI13N sInstance;
    public static void initYI13NInstance(Application application, Properties properties) throws Exception {
        if (sInstance == null) {
            sInstance = YI13NFactory.getConfiguredDefault(application, properties);
            YI13N.CompletionCallback callBack = new YI13N.CompletionCallback() {
                @Override
                public void onCompleted(final int status) {
                }
            };
            sInstance.forceRefreshAsync(callBack);
        }
    }

    public static YI13N getYI13NInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("YI13n is not initialized. Make sure Snoopy is initialized");
        }
        return sInstance;
    }

}
