/*
 * Two callbacks, each passing the new network or lock state as a boolean.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.events;

/**
 * Callbacks of NotificationReceiver, written from Dispatcher, its only user.
 */
public interface NotificationListener {
    void onNetworkStateChanged(boolean isNetworkConnected);

    void onPhoneLockStateChanged(boolean isPhoneLocked);
}
