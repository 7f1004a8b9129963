/*
 * Holds the original and the latest ExperimentsDataStore snapshot and merges the values of each
 * snapshot's experiments meta info into one set of strings.
 */
package com.yahoo.android.yconfig.internal;

import java.util.HashSet;
import java.util.Set;

public class SnapShots {

    private ExperimentsDataStore mLatestSnapshot;
    private ExperimentsDataStore mOriginalSnapshot;

    // Store all the pp in one single HashSet.
    private volatile Set<String> mTestPP = new HashSet<>();

    public ExperimentsDataStore getOriginalSnapshot() {
        return mOriginalSnapshot;
    }

    public ExperimentsDataStore getLatestSnapshot() {
        return mLatestSnapshot;
    }

    public void setOriginalSnapshot(ExperimentsDataStore experimentsDataStore) {
        mOriginalSnapshot = experimentsDataStore;
    }

    public void setLatestSnapshot(ExperimentsDataStore experimentsDataStore) {
        mLatestSnapshot = experimentsDataStore;
    }

    public Set<String> getTestPP() {
        // The shared set is cleared and refilled under its own lock on each call, so values from a
        // replaced snapshot do not linger, and a copy is returned so callers never see a later
        // refill.
        synchronized (mTestPP) {
            mTestPP.clear();
            // get testPP's from original and latest snapshot
            if (mOriginalSnapshot != null && mOriginalSnapshot.getExperimentsMetaInfo() != null)
                mTestPP.addAll(mOriginalSnapshot.getExperimentsMetaInfo().values());
            if (mLatestSnapshot != null && mLatestSnapshot.getExperimentsMetaInfo() != null)
                mTestPP.addAll(mLatestSnapshot.getExperimentsMetaInfo().values());
            return new HashSet<>(mTestPP);
        }
    }
}
