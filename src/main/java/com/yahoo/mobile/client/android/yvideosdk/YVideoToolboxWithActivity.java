/*
 * A toolbox bound to a single Activity through a weak reference, reacting to activity lifecycle
 * callbacks. Resuming or pausing that activity turns the active state on or off, and destroying it
 * destroys the toolbox. Callbacks for any other activity, or any that arrive after destruction,
 * are ignored. initializeWithActivity must bind the activity before any callback can match.
 * Disposal clears the keep-screen-on flag on the bound activity.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.player.ui.audiofocus.ScreenManager;

import java.lang.ref.WeakReference;

public class YVideoToolboxWithActivity extends YVideoToolbox
        implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = YVideoToolboxWithActivity.class.getSimpleName();
    /**
     * Weak, so the toolbox does not keep the activity alive. It is null until
     * initializeWithActivity runs.
     */
    public WeakReference<Activity> mActivityRef;

    public static YVideoToolboxWithActivity newInstance(Context context) {
        return new YVideoToolboxWithActivity(context);
    }

    public void initializeWithActivity(Activity activity) {
        // Stored before the parent initialize runs, so getActivity already returns this activity
        // during that call.
        mActivityRef = new WeakReference<>(activity);
        super.initialize();
    }

    public YVideoToolboxWithActivity(Context context) {
        super(context);
    }

    @Override
    public Activity getActivity() {
        // Null when never bound or once the activity has been garbage collected.
        return (mActivityRef == null) ? null : mActivityRef.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        hashCode();
        if (isDestroyed()) {
            return;
        }

        // Lifecycle callbacks can arrive for other activities, so only the bound one (same
        // instance) changes the active state.
        if (getActivity() == activity) {
            setIsActive(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        hashCode();
        if (isDestroyed()) {
            return;
        }

        if (getActivity() == activity) {
            setIsActive(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // If the toolbox is already destroyed, this returns early, so destroy is not called a
        // second time.
        if (isDestroyed()) {
            return;
        }

        if (getActivity() == activity) {
            destroy();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void cleanupDispose() {
        super.cleanupDispose();
        // Runs after the parent disposal. It does nothing if no activity is bound or it has been
        // collected.
        toggleKeepScreenOn(false);
    }

    public boolean ownedByActivity(Activity activity) {
        // The null check matters: with an unbound toolbox, getActivity() is null, so null == null
        // would otherwise report ownership.
        return activity != null && getActivity() == activity;
    }

    private void toggleKeepScreenOn(boolean enableKeepScreenOn) {
        Activity activity = getActivity();
        if (activity != null) {
            ScreenManager.INSTANCE.setKeepScreenOn(activity, enableKeepScreenOn);
        }
    }
}
