/*
 * Turns Android activity lifecycle callbacks and memory-trim signals into LifeCycleData values and
 * publishes each one to observers. Nothing is registered until the first forceRefresh runs init.
 * init also emits ACTIVITY_STARTED up front when the app's own process is already in the
 * foreground, so observers learn the current state without waiting for the next transition. After
 * that, every callback is forwarded to a handle method. Through runAsync, that method replaces the
 * shared mData with a new state and calls notifyObservers, so observers see a stream of single
 * states, each replacing the previous one.
 */
package com.yahoo.uda.yi13n.impl;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.LifeCycleData;

import java.util.List;
import java.util.Properties;

public class LifeCycleDataProvider extends ProviderBase {
    /**
     * Kept so init can register the activity and component callbacks; the base class only receives
     * the application context.
     */
    public Application mApplication;
    /**
     * Set after the first init so repeated forceRefresh calls do not register the callbacks again,
     * which would make every lifecycle event be reported twice.
     */
    public boolean mIsInitialized = false;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public class ActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private ActivityLifecycleCallbacks() {}

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            handleActivityCreated();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            handleActivityDestroyed();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            handleActivityPaused();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            handleActivityResumed();
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            handleActivitySaveInstance();
        }

        @Override
        public void onActivityStarted(Activity activity) {
            handleActivityStarted();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            handleActivityStopped();
        }
    }

    /**
     * Looks for the running process whose name matches the package name, compared ignoring case,
     * and publishes ACTIVITY_STARTED at once if that process is IMPORTANCE_FOREGROUND. When
     * getRunningAppProcesses returns null or no entry matches, nothing is published here and the
     * first state comes from the callbacks.
     */
    private void init() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        String targetProcessName = mContext.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null) {
            for (ActivityManager.RunningAppProcessInfo procInfo : procInfos) {
                if (procInfo.processName.equalsIgnoreCase(targetProcessName)) {
                    if(procInfo.importance ==  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                        mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STARTED);
                        notifyObservers();
                    }
                }
            }
        }
        // From here on, states come only from real activity and trim callbacks.
        mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks());
        // Only onTrimMemory produces data; configuration changes and onLowMemory publish nothing.
        mApplication.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onLowMemory() {

            }
            @Override
            public void onTrimMemory(int level) {
                handleOnTrimMemoryCallback(level);
            }
        });
    }

    /**
     * Maps the trim level to the state of the same name, and any level not listed becomes UNKNOWN.
     * Every path through the switch reaches notifyObservers, so each trim call publishes exactly
     * one state.
     */
    public void handleOnTrimMemoryCallback (final int level){
        runAsync(new Runnable() {
            @Override
            public void run() {
                switch (level){
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_MODERATE);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_LOW);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_RUNNING_CRITICAL);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_BACKGROUND);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_MODERATE);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_COMPLETE);
                        break;
                    case ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.TRIM_MEMORY_UI_HIDDEN);
                        break;
                    default:
                        mData = new LifeCycleData(LifeCycleData.ActivityState.UNKNOWN);
                }
                notifyObservers();
            }
        });

    }
    /**
     * Passes the application context to the base class and registers nothing yet; registration
     * waits for the first forceRefresh.
     */
    public LifeCycleDataProvider(String name, QueueBase updateQueue, Properties properties, Application app) {
        super(name, updateQueue, properties, app.getApplicationContext());
        mApplication = app;
    }

    /**
     * The first call runs init and sets the flag, and later calls only report completion. The
     * callback, if given, gets 0 after the work whether or not init ran.
     */
    @Override
    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run()
            {
                if (!mIsInitialized) {
                    init();
                    mIsInitialized = true;
                }
                if (callback != null)
                    callback.onCompleted(0);
            }
        });
    }

    public void handleActivityCreated(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_CREATED);
                notifyObservers();
            }
        });
    }

    public void handleActivityDestroyed(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_DESTROYED);
                notifyObservers();
            }
        });
    }

    public void handleActivityPaused(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_PAUSED);
                notifyObservers();
            }
        });
    }

    public void handleActivityResumed(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_RESUMED);
                notifyObservers();
            }
        });
    }

    /**
     * Publishes nothing, so observers never see a state for saving instance state.
     */
    public void handleActivitySaveInstance(){
        // do nothing
    }

    public void handleActivityStarted(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STARTED);
                notifyObservers();
            }
        });
    }

    public void handleActivityStopped(){
        runAsync(new Runnable() {
            public void run()
            {
                mData = new LifeCycleData(LifeCycleData.ActivityState.ACTIVITY_STOPPED);
                notifyObservers();
            }
        });
    }
}
