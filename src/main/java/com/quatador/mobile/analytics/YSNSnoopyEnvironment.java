/*
 * Holds the environment, log level, event stores and Flurry key, and sends global parameters to
 * every store. The constructor sends the environment, SDK version and Flurry key at once, on the
 * calling thread. It also starts a separate task that sets up the PartnerManager and then sends
 * the partner id, campaign id and install referrer. That task runs on the main looper or on a new
 * thread. The task holds the class lock, and getPartnerManager takes the same lock, so a read
 * waits while setup is in progress and returns null before it starts.
 */
package com.quatador.mobile.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quatador.mobile.analytics.partner.PartnerManager;

import java.util.List;

class YSNSnoopyEnvironment {
    private final static String TAG = "$NPYEnvironment";
    final static String YSN_INSTALL_REFERRER = "referrer";
    private static final String YSN_PARTNER_ID = "prtr";
    private static final String YSN_CAMPAIGN_ID = "prtr_cpn";
    final static String YSN_DOWNLOAD_REFERRER = "_pnr";
    final static String YSN_DOWNLOAD_PARTNER = "tsrc";
    final static String YSN_DOWNLOAD_DISTRIBUTOR = "_dtr";
    static final String YSN_ONE_TRACK_PROPERTY = "prop";
    static final String YSN_FLURRY_API_KEY = "flurry";

    private static PartnerManager partnerManager;
    YSNSnoopy.YSNEnvironment environment;
    YSNSnoopy.YSNLogLevel mLogLevel;
    List<YSNEventStore> mStores;
    String mFlurryApiKey;

    YSNSnoopyEnvironment(final Context context, final List<YSNEventStore> stores, final YSNSnoopy.YSNEnvironment environmentType,
                         final YSNSnoopy.YSNLogLevel logLevel, final String flurryApiKey) {
        // Defaults to running partner setup on a new background thread.
        this(context, stores, environmentType, logLevel, flurryApiKey, false);
    }

    YSNSnoopyEnvironment(final Context context, final List<YSNEventStore> stores, final YSNSnoopy.YSNEnvironment environmentType,
                         final YSNSnoopy.YSNLogLevel logLevel, final String flurryApiKey, final boolean shouldInitSDKsOnSUIThread) {
        environment = environmentType;
        mLogLevel = logLevel;
        mStores = stores;
        mFlurryApiKey = flurryApiKey;

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Setup and the partner parameters run under the class lock as one step, so a
                // caller of getPartnerManager never sees them half done.
                synchronized (YSNSnoopyEnvironment.class) {
                     initializePartnerSDK(context, logLevel);
                     setPartnerSDKGlobalParameters();
                }
            }
        };
        // True posts the task to the main looper; false starts a thread named "YInitPartnerSDK".
        // setSnoopyGlobalParameters below does not wait for the task, so the two groups of global
        // parameters reach the stores in no fixed order.
        if(shouldInitSDKsOnSUIThread){
            (new Handler(Looper.getMainLooper())).post(runnable);
        } else {
            (new Thread(runnable, "YInitPartnerSDK")).start();
        }

        setSnoopyGlobalParameters();
    }

    static PartnerManager getPartnerManager() {
        synchronized (YSNSnoopyEnvironment.class) {
            return partnerManager;
        }
    }

    /**
     * Any exception from PartnerManager.getInstance is swallowed and partnerManager is left
     * unchanged, null on the first run. setPartnerSDKGlobalParameters then sends nothing.
     */
    private void initializePartnerSDK(final Context context, final YSNSnoopy.YSNLogLevel logLevel) {
        try {
            partnerManager = PartnerManager.getInstance(context, Config.LogLevel.YSNLogLevelToLogLevel(logLevel));
        } catch (Exception e) {
        }
    }

    private void setSnoopyGlobalParameters() {
        // "at" gets the environment's toString and "snsdkver" the fixed string "6.6.1"; the Flurry
        // key is added only when it is non-null.
        setGlobalParameter("at", environment.toString());
        setGlobalParameter("snsdkver", "6.6.1");

        if (mFlurryApiKey != null) {
            setGlobalParameter(YSN_FLURRY_API_KEY, mFlurryApiKey);
        }
    }

    /**
     * Sends to each store in list order through the String overload, so the Flurry store logs one
     * GlobalParam event per call.
     */
    private void setGlobalParameter(final String key, final String value) {
        for (YSNEventStore eventStore : mStores) {
            eventStore.setGlobalParameter(key, value);
        }
    }

    /**
     * Partner id and campaign id are sent only when the app was installed by a partner or
     * preinstalled. The install referrer is sent in either case. Null values are skipped.
     */
    void setPartnerSDKGlobalParameters() {
        if (partnerManager != null) {
            if (partnerManager.isCurrentApplicationInstalledByPartner() || partnerManager.isCurrentApplicationPreInstalled()) {
                String partnerId = partnerManager.getPartnerId();
                if (partnerId != null) {
                    setGlobalParameter(YSN_PARTNER_ID, partnerId);
                }
                String campaignId = partnerManager.getCampaignId();
                if (campaignId != null) {
                    setGlobalParameter(YSN_CAMPAIGN_ID, campaignId);
                }
            }

            String referrer = partnerManager.getInstallReferrer();
            if (referrer != null) {
                setGlobalParameter(YSN_INSTALL_REFERRER, referrer);
            }
        }
    }

}
