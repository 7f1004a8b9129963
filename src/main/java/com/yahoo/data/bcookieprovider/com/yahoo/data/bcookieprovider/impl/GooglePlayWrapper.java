/*
 * Collects the advertising identifiers and the limit-ad-tracking flag. forceRefresh calls
 * updateAdInfo on this actor's queue and passes the advertiser id, the amazon advertiser id and
 * the flag to the callback with code 0. updateAdInfo asks Google Play services for the advertising
 * id info. On devices whose manufacturer matches AMAZON it also reads an id and the flag from
 * secure settings. Each failure it catches leaves an empty id or a null flag in place of an
 * exception.
 */
package com.yahoo.data.bcookieprovider.com.yahoo.data.bcookieprovider.impl;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GoogleApiAvailability;
import com.yahoo.actorkit.Actor;
import com.yahoo.actorkit.QueueBase;
import com.yahoo.data.bcookieprovider.internal.InternalCallback;
import com.yahoo.data.bcookieprovider.internal.YAdInfo;
import com.yahoo.data.bcookieprovider.util.Utils;

public class GooglePlayWrapper extends Actor {
    protected static final String NA = "NA";

    private static final String AMAZON = "Amazon";

    private Context mContext;

    public GooglePlayWrapper(QueueBase queue, Context context) {
        super("GooglePlayWrapper actor", queue);
        // The application context is held rather than the caller's, since it outlives any activity
        // passed in.
        mContext = context.getApplicationContext();
    }

    // APIs
    //
    protected void forceRefresh(final InternalCallback.GPForceRefreshCallback callback) {
        runAsync(new Runnable() {
            public void run() {
                // With no callback, nothing is queried at all.
                if (callback != null) {
                    YAdInfo adsInfo = updateAdInfo();
                    callback.onCompleted(0, adsInfo.mAdvertiserId, adsInfo.mAmazonAdvertiserId, adsInfo.mLimitAdTracking);
                }
            }
        });
    }

    // Helper functions
    //
    private YAdInfo updateAdInfo() {
        // Get advertising id directly
        String advertiserId = "";
        Boolean isLimitAdTrackingEnabled = null;
        YAdInfo adsInfo = new YAdInfo("", "", null);

        AdvertisingIdClient.Info adInfo;

        try {
            int playError = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            // Any status other than ConnectionResult.SUCCESS (0) skips the lookup, leaving the id
            // empty and the flag null.
            if (0 != playError) {
                // Play services unavailable; advertiser id stays empty
            } else {
                adInfo = null;

                try {
                    Logger.d("BCookieProvider", "Try to refresh google play advertiser id");
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                } catch (Exception ex) {
                    Logger.e("BCookieProvider", "GP refresh encountered exception : " + ex.toString());
                }

                if (adInfo == null) {
                    isLimitAdTrackingEnabled = null;
                }

                // Id and flag are read in separate try blocks, so a failure reading one still
                // keeps the other.
                try {
                    if (adInfo != null) {
                        advertiserId = adInfo.getId();
                        Logger.d("BCookieProvider", "Advertiser id retrieved : " + advertiserId);
                    }
                } catch (Throwable tAdvertisingId) {
                    advertiserId = "";
                    Logger.e("BCookieProvider", "Advertiser id retrieval encountered exception : " + tAdvertisingId.toString());
                }

                try {
                    if (adInfo != null) {
                        isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                        Logger.d("BCookieProvider", "Limit ad tracking retrieved : " + isLimitAdTrackingEnabled);
                    }
                } catch (Throwable tLimitAdTrack) {
                    isLimitAdTrackingEnabled = null;
                    Logger.e("BCookieProvider", "Limit ad tracking retrieval encountered exception : " + tLimitAdTrack.toString());
                }
            }
        } catch (Throwable t) {
            advertiserId = "";
            isLimitAdTrackingEnabled = null;
        }

        // Whatever Utils.isEmpty treats as empty, such as a missing id, becomes "".
        advertiserId = Utils.isEmpty(advertiserId) ? "" : advertiserId;
        String adAmazonAdvertiserId = "";
        Boolean limitAdTracking = null;

        // On Amazon devices the limit ad tracking flag comes only from the system settings
        if (AMAZON.equalsIgnoreCase(Build.MANUFACTURER) && mContext.getContentResolver() != null) {
            try {
                adAmazonAdvertiserId = Settings.Secure.getString(mContext.getContentResolver(), "advertising_id");
            } catch (Throwable t) {
                // Ignore if advertising id fails
            }

            try {
                // getInt throws when the setting is missing, which leaves the flag null; any
                // non-zero value means tracking is limited. On these devices the Play services
                // flag is dropped even when it was read.
                limitAdTracking = Settings.Secure.getInt(mContext.getContentResolver(), "limit_ad_tracking") != 0;
            } catch (Throwable t) {
                // Ignore if limit ad tracking fails
            }
        } else {
            // Elsewhere the flag is the Play value, and null means unknown; callers receive the
            // Boolean as it is.
            limitAdTracking = isLimitAdTrackingEnabled;
        }

        adAmazonAdvertiserId = Utils.isEmpty(adAmazonAdvertiserId) ? "" : adAmazonAdvertiserId;

        adsInfo.mAdvertiserId = advertiserId;
        adsInfo.mAmazonAdvertiserId = adAmazonAdvertiserId;
        adsInfo.mLimitAdTracking = limitAdTracking;

        return adsInfo;
    }
}
