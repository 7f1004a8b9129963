/*
 * Collects the device's last known location and nearby Wi-Fi access points into LocationData and
 * publishes it to observers, but only while tracking is allowed. okToTrack decides this from the
 * logging flag, the last lifecycle state received from LifeCycleDataProvider through onReceived,
 * background permission and location permissions. forceRefresh, onConnected, onConnectionFailed
 * and lifecycle STARTED or RESUMED events all lead to updateData. updateData picks the newest fix
 * from the passive provider, the network provider and the fused Play services client. When
 * tracking is not allowed or no fix exists, mData is set to null and observers are told, so they
 * can drop stale data.
 */
package com.yahoo.uda.yi13n.impl;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.uda.yi13n.PageParams;
import com.yahoo.uda.yi13n.internal.Callback;
import com.yahoo.uda.yi13n.internal.DataCapsuleBase;
import com.yahoo.uda.yi13n.internal.LifeCycleData;
import com.yahoo.uda.yi13n.internal.LocationData;
import com.yahoo.uda.yi13n.internal.Observer;

import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationDataProvider extends ProviderBase implements Observer.OnDataChangeObserver,
    GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    public static final String TAG = "LocationDataProvider";
    public LocationManager mLocationManager;
    public WifiManager mWifiManager;
    /**
     * Play services client, built once in init and told to connect on each init call until
     * onConnected sets mIsInitialized.
     */
    public GoogleApiClient mLocationClient;
    /**
     * Latest state pushed by LifeCycleDataProvider. It is null until the first one arrives, and
     * until then only the background-permission check can allow tracking.
     */
    public LifeCycleData mLifeCycleData;
    /**
     * Set only in onConnected, so init keeps calling connect until the Play services client has
     * connected at least once.
     */
    public boolean mIsInitialized = false;
    public boolean mIsLocationTrackingEnabled = true;

    public LocationDataProvider(String name, QueueBase updateQueue, Properties properties, Context context) {
        super(name, updateQueue, properties, context);
        runAsync(new Runnable() {
            public void run()
            {
                // Only a value equal to false, ignoring case, turns tracking off. A missing
                // property defaults to true, and anything else, such as no, leaves tracking on.
                if (mProperties.getProperty("enable_location_logging", "true").equalsIgnoreCase("false"))
                    mIsLocationTrackingEnabled = false;
                else mIsLocationTrackingEnabled = true;
            }
        });
    }

    /**
     * Returns null when tracking is not allowed, when the client is missing or not connected, or
     * when getLastLocation throws; exceptions are only logged.
     */
    private Location getLastKnownGPServiceLocation() {
        Location location = null;
        if (!okToTrack()) {
            return location;
        }
        if (isLocationClientAvailable()) {
            try {
                location =
                    LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            } catch (IllegalStateException e) {
                Logger.w(TAG, "GP service location data retrieval error " + e.toString());
            } catch (Exception e) {
                Logger.w(TAG, "GP service location data retrieval error " + e.toString());
            }
        }
        return location;
    }

    /**
     * The passive provider needs the fine-location permission, while the network provider below
     * also accepts coarse.
     */
    private Location getLastKnownLocationByPassiveProvider() {
        Location location = null;
        if (okToTrack() && hasPassivePVPermission()) {
            location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
        }
        return location;
    }

    private Location getLastKnownNetworkLocation() {
        Location location = null;
        if (okToTrack() && hasNetworkPVPermission()) {
            location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location;
    }

    /**
     * Each provider check has its own try, so a provider that throws counts as disabled without
     * hiding the other. The result is true only when Wi-Fi state access is granted, fine or coarse
     * location is granted, and network or GPS is enabled; 0 is PackageManager.PERMISSION_GRANTED.
     * For example, coarse only, GPS off and network on gives true.
     */
    private boolean hasLocationTrackingPermission() {
        boolean hasPermission = false;
        boolean isNetworkProviderEnabled = false;
        boolean isGPSProviderEnabled = false;
        try {
            isNetworkProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException ex) {
            // Location provider is not available.
        }
        try {
            isGPSProviderEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException ex) {
            // GPS provider is not available.
        }
        try {
            int fineLocationAccessAllowed = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationAccessAllowed = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int mayAccessWifiState = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE);
            hasPermission = mayAccessWifiState == 0 && (fineLocationAccessAllowed == 0 || coarseLocationAccessAllowed == 0)
                && (isNetworkProviderEnabled || isGPSProviderEnabled);
        }
        catch (RuntimeException e) {
            // Cannot get the permission status.
        }
        return hasPermission;
    }

    /**
     * Any RuntimeException, from the permission check or from isProviderEnabled, leaves the result
     * false.
     */
    private boolean hasNetworkPVPermission() {
        boolean hasPermission = false;
        try {
            int fineLocationAccessAllowed = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int coarseLocationAccessAllowed = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            hasPermission =
                (fineLocationAccessAllowed == 0 || coarseLocationAccessAllowed == 0) &&
                    mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }
        catch (RuntimeException e) {
            // Failed to get the permission status.
        }
        return hasPermission;
    }

    private boolean hasPassivePVPermission() {
        boolean hasPermission = false;
        try {
            int fineLocationAccessAllowed = mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            hasPermission = fineLocationAccessAllowed == 0 && mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
        }
        catch (RuntimeException e) {
            // Failed to get the permission status.
        }
        return hasPermission;
    }

    /**
     * Started or resumed counts as foreground. Any other state, or no state yet, needs
     * ACCESS_BACKGROUND_LOCATION on API level Q and above. Below Q this returns false, so tracking
     * stops while the app is in the background.
     */
    private boolean isAppForegroundedOrHasBackgroundPermission() {
        if (mLifeCycleData != null) {
            LifeCycleData.ActivityState state = mLifeCycleData.mState;
            if (state == LifeCycleData.ActivityState.ACTIVITY_STARTED || state == LifeCycleData.ActivityState.ACTIVITY_RESUMED) {
                return true;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION) == 0;
        } else {
            return false;
        }
    }

    private boolean isLocationClientAvailable() {
        return mLocationClient == null ? false : mLocationClient.isConnected();
    }

    /**
     * The flag is changed inside runAsync, then forceRefresh queues init and updateData. Turning
     * tracking off therefore ends with updateData publishing a null mData.
     */
    public void enableLocationTracking(final boolean isLocationTrackingEnabled) {
        runAsync(new Runnable() {
            public void run()
            {
                mIsLocationTrackingEnabled = isLocationTrackingEnabled;
                forceRefresh(null);
            }
        });
    }

    /**
     * Builds a LocationData from the current data with the given location's fields laid over it,
     * keeping the current surroundings. Without current data, the location is used with an empty
     * surroundings array, and with neither, every number is 0. The page params are always pp, even
     * when null. Location time is in milliseconds and is divided by 1000, so 5999 becomes 5. The
     * callback receives the new data.
     */
    public void forceOverride(final Location location, final PageParams pp, final Callback.LocationDataForceOverrideCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run()
            {
                double latitude = 0.0, longitude = 0.0, altitude = 0.0;
                float horizontalAccuracy = 0, speed = 0, dirAngle = 0;
                long timestamp = 0;
                JSONArray surroundings = new JSONArray();
                PageParams actualPageParams = pp;
                if (mData != null) {
                    LocationData locData = (LocationData) mData;
                    latitude = locData.mLatitude;
                    longitude = locData.mLongitude;
                    altitude = locData.mAltitude;
                    horizontalAccuracy = locData.mHorizontalAccuracy;
                    speed = locData.mSpeed;
                    dirAngle = locData.mDirAngle;
                    timestamp = locData.mTimestamp;
                    surroundings = locData.mSurroundings;
                    if (location != null) {
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        altitude = location.getAltitude();
                        horizontalAccuracy = location.getAccuracy();
                        speed = location.getSpeed();
                        dirAngle = location.getBearing();
                        timestamp = location.getTime() / 1000;
                    }
                    if (pp != null)
                        actualPageParams = pp;
                }
                else if (location != null){
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    altitude = location.getAltitude();
                    horizontalAccuracy = location.getAccuracy();
                    speed = location.getSpeed();
                    dirAngle = location.getBearing();
                    timestamp = location.getTime() / 1000;
                    surroundings = new JSONArray();
                }
                mData = new LocationData(latitude, longitude, altitude, horizontalAccuracy,
                    speed, dirAngle, timestamp, surroundings, actualPageParams);
                notifyObservers();

                if (callback != null)
                    callback.onCompleted(0, (LocationData) mData);
            }
        });
    }

    /**
     * init may return at once if already connected, but updateData runs either way, and the
     * callback, if given, gets 0 afterwards.
     */
    @Override
    public void forceRefresh(final Callback.ForceRefreshCallback callback) {
        runAsync(new Runnable() {
            @Override
            public void run()
            {
                init();
                LocationDataProvider.this.updateData();
                if (callback != null)
                    callback.onCompleted(0);
            }
        });
    }

    /**
     * Returns whichever fix has the later time, or the only non-null one; equal times return l2.
     * For example, times 1000 and 2000 give the 2000 fix, and two nulls give null.
     */
    public Location freshestLocation(Location l1, Location l2) {
        if (l1 == null && l2 != null) return l2;
        if (l1 != null && l2 == null) return l1;
        if (l1 == null && l2 == null) return null;
        if (l1 != null && l2 != null) {
            if (l1.getTime() > l2.getTime()) return l1;
            else return l2;
        }
        return null;
    }

    /**
     * System services are fetched only when missing. Client creation and connect share one try, so
     * a failure is only logged and the managers stay set, letting updateData still use
     * LocationManager.
     */
    public void init() {
        if (mIsInitialized)
            return;

        if (mLocationManager == null)
            mLocationManager = (LocationManager) mContext.
                getSystemService(Context.LOCATION_SERVICE);
        if (mWifiManager == null)
            mWifiManager = (WifiManager) mContext.
                getSystemService(Context.WIFI_SERVICE);
        try {
            if (mLocationClient == null)
                mLocationClient = new GoogleApiClient.Builder(mContext).addApi(LocationServices.API).
                    addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            mLocationClient.connect();
        }
        catch (Exception ex) {
            Logger.w(TAG, "Error happened when trying to initialize the gp location client", ex);
        }
    }

    /**
     * Uses runSync and then returns what the Runnable stored. The one-element array carries the
     * value out because the anonymous Runnable cannot assign a local variable.
     */
    public boolean isLocationLoggingEnabled() {
        final boolean[] result = new boolean[1];
        runSync(new Runnable() {
            public void run()
            {
                result[0] = locationLoggingEnabled();
            }
        });
        return result[0];
    }

    public boolean locationLoggingEnabled()
    {
        return mIsLocationTrackingEnabled;
    }
    /**
     * The && operators short-circuit, so permission lookups run only after the managers exist,
     * logging is on and the app is foregrounded or has background access.
     */
    public boolean okToTrack()
    {
        return ((mLocationManager != null || mLocationClient != null) &&
            mWifiManager != null) && locationLoggingEnabled() && isAppForegroundedOrHasBackgroundPermission() &&
            hasLocationTrackingPermission();
    }

    /**
     * Marks the provider initialized so later init calls stop reconnecting, then refreshes now
     * that the fused location can be read.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Logger.d(TAG, "GP Location connection has been established");
        runAsync(new Runnable() {
            public void run()
            {
                mIsInitialized = true;
                updateData();
            }
        });
    }

    /**
     * Still refreshes so LocationManager providers can supply a fix. mIsInitialized stays false,
     * so the next init calls connect again.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.w(TAG, "GP Location connection failed :" + connectionResult);
        runAsync(new Runnable() {
            public void run()
            {
                updateData();
            }
        });
    }

    /**
     * Reconnects the same client and leaves mIsInitialized unchanged.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Logger.w(TAG, "GP Location connection suspended :" + cause);
        runAsync(new Runnable() {
            public void run()
            {
                mLocationClient.connect();
            }
        });
    }

    /**
     * Only LifeCycleDataProvider senders are handled, and their data is cast to LifeCycleData.
     * Every state is stored for okToTrack, but only STARTED or RESUMED trigger init and a refresh.
     * A STOPPED state only makes the next okToTrack depend on background permission.
     */
    @Override
    public void onReceived(final ProviderBase sender, final DataCapsuleBase data) {
        runAsync(new Runnable() {
            public void run()
            {
                if (sender instanceof LifeCycleDataProvider) {
                    mLifeCycleData = (LifeCycleData) data;
                    if (mLifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_STARTED ||
                        mLifeCycleData.mState == LifeCycleData.ActivityState.ACTIVITY_RESUMED) {
                        init();
                        updateData();
                    }
                }
            }
        });
    }

    @Override
    public void updateData() {
        super.updateData();
        // Publishing null rather than returning silently lets observers drop a location they
        // received while tracking was allowed.
        if (!(okToTrack())) {
            mData = null;
            notifyObservers();
            return;
        }
        Location corsLocation = getLastKnownLocationByPassiveProvider();
        Location netLocation = getLastKnownNetworkLocation();
        Location fineLocation = getLastKnownGPServiceLocation();

        // The inner call picks the newer of the passive and fused fixes, and the outer call
        // compares that with the network fix. Ties go to the later argument, so passive 1000,
        // fused 2000 and network 2000 end with the network fix.
        Location newestLocation = freshestLocation(freshestLocation(corsLocation, fineLocation), netLocation);

        if (newestLocation == null) {
            mData = null;
            notifyObservers();
            return;
        }
        JSONArray surroundings = new JSONArray();
        WifiInfo curWifiInfo = mWifiManager.getConnectionInfo();
        String curBSSID = curWifiInfo.getBSSID();
        List<ScanResult> scanResults = null;
        // A scan failure is swallowed and leaves surroundings empty; the location is still
        // published.
        try {
            scanResults = mWifiManager.getScanResults();
        }
        catch (Exception ex){}
        if (scanResults != null) {
            for (ScanResult aResult : scanResults) {
                // Each access point becomes an object with ssid, ss (signal level as a string) and
                // mac. The one whose BSSID equals the current connection's also gets connected set
                // to 1. If a put fails, the partial object is still added.
                JSONObject ap = new JSONObject();
                try {
                    ap.put("ssid", aResult.SSID);
                    ap.put("ss", Integer.toString(aResult.level));
                    ap.put("mac", aResult.BSSID);
                    if (aResult.BSSID.equals(curBSSID)) {
                        ap.put("connected", 1);
                    }
                } catch (Exception ex) {
                    Logger.w(TAG, "Error happened when constructing one ap :", ex);
                }
                surroundings.put(ap);
            }
        }

        // Time is converted from milliseconds to seconds as in forceOverride, and no page params
        // are passed here.
        mData = new LocationData(newestLocation.getLatitude(), newestLocation.getLongitude(), newestLocation.getAltitude(),
            newestLocation.getAccuracy(), newestLocation.getSpeed(), newestLocation.getBearing(),
            newestLocation.getTime() / 1000, surroundings);
        notifyObservers();
    }
}
