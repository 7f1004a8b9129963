package com.yahoo.mobile.client.android.yvideosdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionManager {
    public final ConnectivityManager connectivityManager;

    public ConnectionManager(ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
    }

    /** Returns true if there is network connection */
    public boolean hasConnectivity() {
        // getActiveNetworkInfo returns null when no default network exists, so null counts as not
        // connected.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Returns true if there is good mobile network connectivity
     *  May occur even if the user has a wifi connection
     */
    public boolean hasMobileConnectivity() {
        // Checks the mobile network on its own, regardless of which network is the active default.
        NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /** Returns true if there is a connected wifi network
     *  May occur even if the user has a mobile connection
     */
    public boolean hasWifiConnectivity() {
        // Checks the wifi network on its own; null from getNetworkInfo means the device has no
        // such network type.
        NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
