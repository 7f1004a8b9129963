/*
 * Snapshots carrier, country, getMCCMNC, network and connection type and reachability flags from
 * Utils into a new ReachabilityData, then queues a notification to observers.
 */
package com.yahoo.uda.yi13n.impl;

import android.content.Context;

import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.internal.ReachabilityData;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Properties;

/**
 * Provides the current network reachability data
 */
public class ReachabilityDataProvider extends ProviderBase {
    public ReachabilityDataProvider(String name, final QueueBase queue, final Properties properties, final Context context) {
        super(name, queue, properties, context);
    }

    /**
     * Runs updateData through runSync so a getData call right after it sees the new snapshot, as
     * TransferManager.processFiles relies on.
     */
    public void forceRefreshSync() {
        this.runSync(new Runnable() {
            @Override
            public void run () {
                updateData();
            }
        });
    }

    @Override
    public void updateData() {
        super.updateData();
        mData = new ReachabilityData(Utils.getCarrier(mContext),
                Utils.getCountryCode(),
                Utils.getMCCMNC(mContext),
                Utils.getNetworkType(mContext),
                Utils.getConnectionType(mContext),
                Utils.isNetworkReachable(mContext),
                Utils.isWifiReachable(mContext));
        // Only queued here, so observers hear of the change after updateData returns.
        this.notifyObservers();
    }
}
