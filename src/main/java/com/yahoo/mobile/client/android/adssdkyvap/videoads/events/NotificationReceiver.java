/*
 * Turns three system broadcasts into listener calls, checking live connectivity whenever the
 * network changes.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells its listener when the data network comes and goes (CONNECTIVITY_ACTION, which the
 * Dispatcher registers it for) and when the screen is locked or unlocked; written from the
 * Dispatcher, its only user.
 */
public class NotificationReceiver extends BroadcastReceiver {

    private final String name;
    private final Context context;
    private final NotificationListener listener;

    public NotificationReceiver(String name, Context context, NotificationListener listener) {
        this.name = name;
        this.context = context;
        this.listener = listener;
    }

    /**
     * False when the connectivity service is missing or there is no active network. Otherwise it
     * gives whether that network is connected, read at call time rather than from the broadcast.
     */
    public boolean isNetworkConnectionAvailableNow(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen off counts as locked, and USER_PRESENT, sent once the user unlocks, counts as
        // unlocked. Any other action is ignored and makes no call.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            listener.onNetworkStateChanged(isNetworkConnectionAvailableNow(context));
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onPhoneLockStateChanged(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onPhoneLockStateChanged(false);
        }
    }

    @Override
    public String toString() {
        // Gives the name passed in, so string output shows that name.
        return name;
    }
}
