/*
 * Pushes global key/value parameters to every registered EventListener through broadcastParam. The
 * constructor starts a background thread running LoggerInitTask, then at once broadcasts the
 * environment, SDK version and, when present, the Flurry API key. Partner values arrive later:
 * LoggerInitTask stores a PartnerManager in the static logger field and calls sendPartnerParams
 * while holding the AnalyticsParamBroadcaster class lock.
 */
package app.analytics2;

import android.content.Context;

import com.quatador.mobile.analytics.YSNSnoopy;

import app.analytics2.device.PartnerManager;

import java.util.List;

public class AnalyticsParamBroadcaster {
    public YSNSnoopy.YSNEnvironment environment;
    public String flurryApiKey;
    /**
     * Static, so it is shared by all instances; it stays null until LoggerInitTask sets it, and
     * sendPartnerParams does nothing while it is null.
     */
    public static PartnerManager logger;
    public List<EventListener> delegates;

    public AnalyticsParamBroadcaster(Context context, List<EventListener> delegates, YSNSnoopy.YSNEnvironment environment, YSNSnoopy.YSNLogLevel logLevel, String flurryApiKey) {
        this.environment = environment;
        this.delegates = delegates;
        this.flurryApiKey = flurryApiKey;
        LoggerInitTask loggerInitTask = new LoggerInitTask(this, context, logLevel);
        // The thread starts before the broadcasts below, so partner parameters may reach listeners
        // before or after them.
        new Thread(loggerInitTask, "YInitPartnerSDK").start();
        broadcastParam("at", this.environment.toString());
        broadcastParam("snsdkver", "6.18.0");
        String apiKey = this.flurryApiKey;
        if (apiKey != null) {
            broadcastParam("flurry", apiKey);
        }
    }

    /**
     * Calls setParameter on each delegate in list order; an empty list sends nothing.
     */
    public final void broadcastParam(String key, String value) {
        for (EventListener eventListener : this.delegates) {
            eventListener.setParameter(key, value);
        }
    }

    public void sendPartnerParams() {
        PartnerManager partnerManager = logger;
        if (partnerManager != null) {
            String installationKey = partnerManager.installationKey;
            boolean sendPartner = false;
            // Partner id and campaign are sent when the installation key is set and is not
            // "preinstalled"; otherwise only when the manager is debuggable or the key equals
            // "preinstalled". For example, a null key on a non-debuggable manager sends neither.
            if ((installationKey == null || "preinstalled".equals(installationKey)) ? false : true) {
                sendPartner = true;
            } else {
                PartnerManager partnerManager2 = logger;
                if (partnerManager2.isDebuggable || (partnerManager2.installationKey != null && "preinstalled".equals(partnerManager2.installationKey))) {
                    sendPartner = true;
                }
            }
            if (sendPartner) {
                PartnerManager.PartnerInfo partnerInfo = logger.partnerInfo;
                String partnerId = partnerInfo == null ? null : partnerInfo.partnerId;
                if (partnerId != null) {
                    broadcastParam("prtr", partnerId);
                }
                PartnerManager.PartnerInfo partnerInfo2 = logger.partnerInfo;
                String campaignId = partnerInfo2 == null ? null : partnerInfo2.campaignId;
                if (campaignId != null) {
                    broadcastParam("prtr_cpn", campaignId);
                }
            }
            // The referrer is broadcast whatever the partner decision above was.
            String installReferrer = logger.installReferrer;
            if (installReferrer != null) {
                broadcastParam("referrer", installReferrer);
            }
        }
    }
}
