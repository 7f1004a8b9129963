/*
 * Schedules ad pings from the playback position. Each tick compares the position with the next
 * ping time the server last returned, sends a ping through UpLynkApi once that time is reached,
 * and passes a successful response to every listener. nextPingTimeS also gates ticks: while it is
 * -1 nothing is sent. It is -1 from the moment a ping goes out until a successful response or
 * setTimeBeforeSeekMillis sets a new time.
 */
package com.dratemex.mobile.client.android.uplynk.networking;

import androidx.annotation.VisibleForTesting;

import bolts.Continuation;
import bolts.Task;

import com.dratemex.mobile.client.android.uplynk.model.AdPing;
import com.dratemex.mobile.client.android.uplynk.model.AdPingData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AdPingFetcher {

    private UpLynkApi upLynkApi;
    private AdPingData adPingData;
    /**
     * Seconds; it starts at 0, so the first tick pings at once, and -1 means no ping is scheduled.
     */
    private float nextPingTimeS;
    private int timeBeforeSeekMillis;
    private final List<AdPingListener> listeners = new ArrayList<>();

    public AdPingFetcher(UpLynkApi upLynkApi, String sessionId, String prefix) {
        this.upLynkApi = upLynkApi;
        this.adPingData = new AdPingData(prefix, sessionId);
    }

    public void addListeners(AdPingListener... listeners) {
        for (AdPingListener lsn : listeners) {
            if (!this.listeners.contains(lsn)) {
                this.listeners.add(lsn);
            }
        }
    }

    public void tick(int positionMillis) {
        if (nextPingTimeS == -1) {
            return;
        }

        // Example: a next time of 12.5 s gives a threshold of 12500 ms, so a tick at 12499 does
        // nothing and a tick at 12500 pings.
        if (positionMillis >= Math.round(nextPingTimeS * 1000)) {
            // Cleared before pinging so that later ticks send nothing while this request is
            // pending.
            nextPingTimeS = -1;
            ping(positionMillis);
        }
    }

    public void setTimeBeforeSeekMillis(int timeBeforeSeekMillis) {
        this.timeBeforeSeekMillis = timeBeforeSeekMillis;
        this.nextPingTimeS = 0;
    }

    protected void ping(int positionMillis) {
        // Milliseconds are truncated to whole seconds, so 1500 becomes 1; a value above 0 makes
        // the request a seek ping.
        adPingData.setTimeBeforeSeek((int) TimeUnit.MILLISECONDS.toSeconds(timeBeforeSeekMillis));
        adPingData.setTimeS(positionMillis / 1000);
        timeBeforeSeekMillis = 0;

        upLynkApi.fetchPingAds(adPingData).continueWith(new Continuation<AdPing, Void>() {
            @Override
            public Void then(Task<AdPing> task) throws Exception {
                AdPing ping = task.getResult();
                if (!task.isFaulted() && ping != null) {
                    nextPingTimeS = ping.getNextTime();
                    for (AdPingListener listener : listeners) {
                        listener.onPingResponse(ping);
                    }
                }
                return null;
            }
        });

        // The URL is already built inside fetchPingAds, so this reset only keeps later pings from
        // reporting the same seek.
        adPingData.setTimeBeforeSeek(0);
    }

    @VisibleForTesting
    protected float getNextPingTimeS() {
        return nextPingTimeS;
    }

    @VisibleForTesting
    protected int getTimeBeforeSeekMillis() {
        return timeBeforeSeekMillis;
    }

    @VisibleForTesting
    protected List<AdPingListener> getListeners() {
        return listeners;
    }

    public interface AdPingListener {
        void onPingResponse(AdPing adPing);
    }
}
