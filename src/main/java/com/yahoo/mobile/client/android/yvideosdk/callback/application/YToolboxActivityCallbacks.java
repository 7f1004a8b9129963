/*
 * Relays Android activity lifecycle events to video toolboxes. Each start, resume, pause, stop or
 * destroy event goes to every toolbox key in mToolboxLoaders whose ownedByActivity accepts the
 * activity. The three weak maps come from the caller and are shared by reference, so registrations
 * and removals are visible on both sides. On destroy, the toolbox is notified and then removed
 * from all three maps. Create and save-instance-state events are ignored.
 */
package com.yahoo.mobile.client.android.yvideosdk.callback.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerBuilder;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolboxWithActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class YToolboxActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * The ViewGroup key is held weakly by the map, and the toolbox is held through a
     * WeakReference. As a result, this map keeps neither the view nor the toolbox alive.
     */
    public final WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> mToolboxInstances;
    /**
     * The key set of this map is the registry that every lifecycle method scans. A toolbox that
     * appears only in the other maps receives no events.
     */
    public final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder> mToolboxLoaders;
    public final WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> mToolboxPlayers;

    public YToolboxActivityCallbacks(
            WeakHashMap<ViewGroup, WeakReference<YVideoToolboxWithActivity>> toolboxInstances,
            WeakHashMap<YVideoToolboxWithActivity, YVideoPlayerBuilder>  toolboxLoaders,
            WeakHashMap<YVideoToolboxWithActivity, YVideoPlayer> toolboxPlayers) {
        mToolboxInstances = toolboxInstances;
        mToolboxLoaders = toolboxLoaders;
        mToolboxPlayers = toolboxPlayers;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // NOP
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The null check skips a null key. The ownership test keeps toolboxes that belong to other
        // activities in the same application from being notified.
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaderEntry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = toolboxLoaderEntry.getKey();
            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityStarted(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaderEntry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = toolboxLoaderEntry.getKey();
            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityResumed(activity);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaderEntry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = toolboxLoaderEntry.getKey();
            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityPaused(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder> toolboxLoaderEntry : mToolboxLoaders.entrySet()) {
            YVideoToolboxWithActivity toolbox = toolboxLoaderEntry.getKey();
            if (toolbox != null && toolbox.ownedByActivity(activity)) {
                toolbox.onActivityStopped(activity);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // NOP
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // An explicit Iterator is needed because entries are removed during the loop. Removing
        // through the map itself inside a for-each would make the fail-fast iterator throw
        // ConcurrentModificationException.
        Iterator<Map.Entry<YVideoToolboxWithActivity, YVideoPlayerBuilder>> toolboxLoaderIter =
                mToolboxLoaders.entrySet().iterator();
        while (toolboxLoaderIter.hasNext()) {
            YVideoToolboxWithActivity toolbox = toolboxLoaderIter.next().getKey();
            if (toolbox == null || !toolbox.ownedByActivity(activity)) {
                continue;
            }

            // Notification happens before any entry is removed, so the toolbox is still registered
            // in all three maps during its own teardown.
            toolbox.onActivityDestroyed(activity);

            // Remove all references to the given toolbox
            toolboxLoaderIter.remove();
            mToolboxPlayers.remove(toolbox);

            // The instance map is keyed by ViewGroup, so it must be scanned by value. Every view
            // entry that points to this toolbox is removed, with matches decided by the toolbox's
            // equals.
            Iterator<Map.Entry<ViewGroup, WeakReference<YVideoToolboxWithActivity>>> toolboxInstanceIter =
                    mToolboxInstances.entrySet().iterator();
            while (toolboxInstanceIter.hasNext()) {
                final WeakReference<YVideoToolboxWithActivity> toolboxWeakRef = toolboxInstanceIter.next().getValue();
                // Entries whose value is null, or whose reference has already been cleared, are
                // skipped and left in the map.
                if (toolboxWeakRef != null) {
                    final YVideoToolboxWithActivity toolboxWithActivity = toolboxWeakRef.get();
                    if (toolboxWithActivity != null && toolboxWithActivity.equals(toolbox)) {
                        toolboxInstanceIter.remove();
                    }
                }
            }
        }
    }
}
