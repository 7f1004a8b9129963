package com.yahoo.mobile.client.android.lightraysdk;

import android.app.Application;

/**
 * Stand-in for the Lightray SDK (not served by the registry): only the member CommonModule calls.
 * It makes no SDK; the app's jobs do not rest on it.
 */
public class LightraySdkImpl {
    public static Object createInstace(Application application) {
        return null;
    }
}
