/*
 * Receives component callbacks and hands each new Configuration straight to the helper given at
 * construction; onLowMemory is an empty method, so low-memory signals are dropped.
 */
package app.crash.form;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.yahoo.mobile.client.share.crashmanager.PririTraContextHelper;

/**
 * Forwards configuration changes to the crash context helper.
 *
 */
public class ConfigurationCallbacks implements ComponentCallbacks {
    public final PririTraContextHelper helper;

    public ConfigurationCallbacks(PririTraContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        helper.sendConfigurationUpdate(newConfig);
    }

    @Override
    public void onLowMemory() {
    }
}
