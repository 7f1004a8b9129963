/*
 * Provides app-wide Android objects from an Application and a YVideoSdk fixed at construction. The
 * system-service methods take a Context argument instead of reading mApp directly, so the caller
 * decides which Context is used, and getContext offers the application context for that role.
 * VideoCacheManager and FusedLocationProviderClient are built anew on each call, while the app,
 * context and SDK come from the stored fields.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;
import android.content.Context;
import android.hardware.display.DisplayManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.accessibility.AccessibilityManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import com.dratemex.mobile.client.android.player.VideoCacheManager;

public class YVideoSdkAppModule {
    public final Application mApp;
    public final YVideoSdk yVideoSdk;

    public YVideoSdkAppModule(YVideoSdk videoSdk, Application application) {
        this.yVideoSdk = videoSdk;
        this.mApp = application;
    }

    public Application getApp() {
        return this.mApp;
    }

    public Context getContext() {
        // Returns the application-level Context, which lives as long as the process rather than
        // any single Activity.
        return this.mApp.getApplicationContext();
    }

    public AccessibilityManager provideAccessibilityManager(Context context) {
        // getSystemService may return null for a service the device lacks; the matching factory
        // turns that into a NullPointerException.
        return (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    public ConnectivityManager provideConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public DisplayManager provideDisplayManager(Context context) {
        return (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public LocationManager provideLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public VideoCacheManager provideVideoCacheManager() {
        return new VideoCacheManager(getApp());
    }

    public YVideoSdk provideVideoSdk() {
        return this.yVideoSdk;
    }

    public FusedLocationProviderClient providesFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
