/*
 * Keeps the auto-play managers in a WeakCopyOnWriteList so callers can register and unregister
 * them and look them up, either all at once or only those whose Context is one given object.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.util.WeakCopyOnWriteList;

import java.util.ArrayList;
import java.util.List;

/**
 * A registry for instances of {@link AutoPlayManager}.
 */
public class AutoPlayManagerRegistry {
    // intentionally weak to avoid leaks
    public final WeakCopyOnWriteList<AutoPlayManager> autoPlayManagers =
            new WeakCopyOnWriteList<>();

    /**
     * @return returns all registered instances of {@link AutoPlayManager}
     */
    public Iterable<AutoPlayManager> getAllAutoPlayManagers() {
        return autoPlayManagers.iteratorStrong();
    }

    public void register(AutoPlayManager autoPlayManager) {
        autoPlayManagers.addStrong(autoPlayManager);
    }

    public void unregister(AutoPlayManager autoPlayManager) {
        autoPlayManagers.removeStrong(autoPlayManager);
    }

    /**
     * Builds a fresh list on each call, so callers get an empty list rather than null when nothing
     * matches, and later registrations do not change a list already returned.
     */
    public Iterable<AutoPlayManager> getAutoPlayManagers(Context context) {
        List<AutoPlayManager> autoPlayManagerList = new ArrayList<>();
        for (AutoPlayManager autoPlayManager : autoPlayManagers.iteratorStrong()) {
            // Compares by reference, not equals, so only managers holding this exact Context
            // object are returned, not ones with an equal or wrapping Context.
            if (autoPlayManager.getContext() == context) {
                autoPlayManagerList.add(autoPlayManager);
            }
        }
        return autoPlayManagerList;
    }
}
