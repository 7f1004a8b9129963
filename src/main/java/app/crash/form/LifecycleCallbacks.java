/*
 * Turns activity lifecycle callbacks into helper updates: started, resumed, paused and stopped
 * each send the matching LifecycleEvent through the static sendActivityLifecycleUpdate. Created,
 * destroyed and save-instance-state do nothing. The activity itself is not passed on, so the
 * helper sees only the kind of event.
 */
package app.crash.form;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.yahoo.mobile.client.share.crashmanager.PririTraContextHelper;

/**
 * Forwards activity lifecycle events to the crash context helper.
 *
 */
public class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    public final PririTraContextHelper helper;

    public LifecycleCallbacks(PririTraContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every activity reports through the same helper field, so events from different
        // activities arrive in one interleaved stream.
        PririTraContextHelper.sendActivityLifecycleUpdate(helper, PririTraContextHelper.LifecycleEvent.PAUSED);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        PririTraContextHelper.sendActivityLifecycleUpdate(helper, PririTraContextHelper.LifecycleEvent.RESUMED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        PririTraContextHelper.sendActivityLifecycleUpdate(helper, PririTraContextHelper.LifecycleEvent.STARTED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        PririTraContextHelper.sendActivityLifecycleUpdate(helper, PririTraContextHelper.LifecycleEvent.STOPPED);
    }
}
