/*
 * Works out how the running app came to be on the device and which partner code to report. The
 * constructor checks the app's system-partition flags, reads an install-source string and partner
 * metadata through AppKeyDAO, and falls back to the manifest meta-data of a fixed partner package.
 * It also loads any stored install referrer from shared preferences. When no referrer is stored
 * yet, it listens on the local broadcast bus for INSTALL_REFERRER_RECEIVED, rereads the preference
 * when that arrives, and stops listening. The two partner-code getters then choose among the
 * referrer's partner id, the raw referrer, the install source and the metadata partner id.
 */
package com.quatador.mobile.analytics.partner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatador.mobile.analytics.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * A single process-wide instance comes from getInstance; the install-state fields are fixed at
 * construction and only installReferrer changes afterwards.
 */
public class PartnerManager {

    private static final String TAG = "PartnerManager";

    /**
     * Package whose manifest meta-data initPartnerMetaData reads, but only when AppKeyDAO returns
     * none of the four metadata values.
     */
    public static final String PARTNER_APK_PACKAGE_NAME = "com.yahoo.android.locker";
    /**
     * Preference file and key that hold the referrer; this class only reads them and never writes
     * them.
     */
    public static final String PARTNER_MANAGER_SHARED_PREFERENCE = "com.yahoo.mobile.client.android.snoopy.partner";
    public static final String PARTNER_MANAGER_INSTALL_REFERRER_KEY = "INSTALL_REFERRER";

    /**
     * Local broadcast action that makes installReferrerReceived reread the stored referrer.
     */
    public static final String INSTALL_REFERRER_RECEIVED = "com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED";
    /**
     * Query parameter names checked in a decoded referrer: pid is accepted only when af_tranid is
     * non-empty and af_sub1 equals "Partnerships", ignoring case.
     */
    private static final String APPS_FLYER_PARTNER_ID="pid";
    private static final String APPS_FLYER_SUB1 = "af_sub1";
    private static final String APPS_FLYER_SUB1_VALUE = "Partnerships";
    private static final String APPS_FLYER_TRANSACTION_ID="af_tranid";

    private static PartnerManager instance; // singleton
    /**
     * Null means no partner source. The literal "preinstalled" counts as pre-installed, and any
     * other value counts as installed by a partner and is itself used as the partner code.
     */
    private final String currentApplicationInstalledByPartner;
    private final boolean currentApplicationPreInstalled;
    private final PartnerAPKMetaData partnerAPKMetaData;

    private Config.LogLevel mLogLevel = Config.LogLevel.NONE;
    private static final String DUMMY_URI_SCHEME="dummy://";
    private static final String DUMMY_URI_DOMAIN ="dummy.domain.com/?";
    private static final String URL_CHARSET = "UTF-8";

    /**
     * Stays null unless registerLocalBroadcast ran while the referrer was empty.
     */
    LocalBroadcastManager mLocalBroadcastManager;
    IntentFilter mIntentFilter;

    /**
     * Null or empty means no referrer is known yet; it is replaced on each setReferrerValue call.
     */
    private String installReferrer;

    private BroadcastReceiver installReferrerReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(INSTALL_REFERRER_RECEIVED.equalsIgnoreCase(intent.getAction())) {
                // Rereads the preference so getInstallReferrer and the partner-code getters see
                // the value stored by now.
                setReferrerValue(context);
                registerLocalBroadcast(context);
                // LocalBroadcastManager.unregisterReceiver drops every registration of this
                // receiver, including one just added by registerLocalBroadcast, so listening ends
                // after the first matching broadcast.
                if(mLocalBroadcastManager != null)
                    mLocalBroadcastManager.unregisterReceiver(installReferrerReceived);
            }
        }
    };

    /**
     * Synchronized lazy singleton. Once the instance exists, the context and logLevel of later
     * calls are ignored. Only the application context is kept, so no Activity is retained.
     */
    public static synchronized PartnerManager getInstance(Context context, Config.LogLevel logLevel) {
        if (instance == null) {
            instance = new PartnerManager(context.getApplicationContext(), logLevel);
        }
        return instance;
    }

    /**
     * The three init steps run before the referrer is loaded; their results are final, while only
     * the referrer is refreshed later by the receiver.
     */
    private PartnerManager(Context context, Config.LogLevel logLevel) {
        this.currentApplicationPreInstalled = initCurrentApplicationInstalledOnSystemPartition(context);
        this.currentApplicationInstalledByPartner = initCurrentApplicationInstalledByPartner(context);
        this.partnerAPKMetaData = initPartnerMetaData(context);
        this.mLogLevel = logLevel;
        if(context != null && context.getApplicationContext() != null) {
            setReferrerValue(context);
            registerLocalBroadcast(context);
        }
        else{
            installReferrer = null;
        }
    }

    /**
     * True when the system-partition flags were set or the install source is exactly
     * "preinstalled".
     */
    public boolean isCurrentApplicationPreInstalled() {
        return currentApplicationPreInstalled ||
                (currentApplicationInstalledByPartner != null && "preinstalled".equals(currentApplicationInstalledByPartner));
    }

    /**
     * True for any non-null install source other than "preinstalled", so the two checks never both
     * come from the install source.
     */
    public boolean isCurrentApplicationInstalledByPartner() {
        return currentApplicationInstalledByPartner != null && !"preinstalled".equals(currentApplicationInstalledByPartner);
    }

    public String getPartnerId() {
        return partnerAPKMetaData == null ? null : partnerAPKMetaData.partnerId;
    }

    public String getCampaignId() {
        return partnerAPKMetaData == null ? null : partnerAPKMetaData.campaignId;
    }

    public String getHSPart() {
        return partnerAPKMetaData == null ? null : partnerAPKMetaData.hspart;
    }

    public String getPartnerName() {
        return partnerAPKMetaData == null ? null : partnerAPKMetaData.partnerName;
    }

    /**
     * The metadata is null only when neither the stored values nor the partner package's meta-data
     * were found.
     */
    public boolean isPartnerAPKPresentOnDevice() {
        return partnerAPKMetaData != null;
    }

    /**
     * A missing key yields null, which later triggers listening for the broadcast.
     */
    private void setReferrerValue(Context context)
    {
            SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PARTNER_MANAGER_SHARED_PREFERENCE, Context.MODE_PRIVATE);
            if(sharedPreferences == null){
                installReferrer = null;
            }
            else {
                installReferrer = sharedPreferences.getString(PARTNER_MANAGER_INSTALL_REFERRER_KEY, null);
            }
    }

    private void registerLocalBroadcast(Context context)
    {
        // Registers only when the referrer is null or empty, so a stored referrer means no
        // receiver is ever registered.
        if(TextUtils.isEmpty(installReferrer)) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(PartnerManager.INSTALL_REFERRER_RECEIVED);
            mLocalBroadcastManager.registerReceiver(installReferrerReceived, mIntentFilter);
        }
    }
    /**
     * sends the install referrer value
     * @return the install referrer value stored in the partner shared preferences
     */
    public String getInstallReferrer() {
        return installReferrer;
    }
    /**
     * returns the install referrer value or partner id based on the install referrer and pre-installation state
     * @return the AppsFlyer partner id or the raw install referrer, otherwise the partner/pre-install code
     */
    public String getPartnerCode(){
        String partnerCode = null;
        // A non-empty referrer takes precedence over install state. For example,
        // "pid%3Dabc%26af_tranid%3D7%26af_sub1%3DPartnerships" yields "abc", while "utm_source=x"
        // yields the raw string "utm_source=x".
        if (!TextUtils.isEmpty(getInstallReferrer())) {
            partnerCode = getInstallReferrer();
            String partnerId = getPartnerIdFromAppsFlyer(partnerCode);
            partnerCode = TextUtils.isEmpty(partnerId) ? partnerCode : partnerId;
        } else if (isPartnerAPKPresentOnDevice()) {
            if (isCurrentApplicationInstalledByPartner()) {
                partnerCode = currentApplicationInstalledByPartner;
            } else if (isCurrentApplicationPreInstalled()) {
                partnerCode = getPartnerId();
            }
        }
        return partnerCode;
    }
    /**
     * sends the value of AppsFlyer partner/ affiliate code or the pre-install code, but not the raw install referrer
     * @return the AppsFlyer partner id, otherwise the partner/pre-install code
     */
    public String getAppsFlyerOrPreInstallPartnerCode(){
        String partnerCode = null;
        if (!TextUtils.isEmpty(getInstallReferrer())) {
            // Unlike getPartnerCode, a referrer without a qualifying pid gives null here and never
            // falls back to the install state.
            partnerCode = getPartnerIdFromAppsFlyer(getInstallReferrer());
        } else if (isPartnerAPKPresentOnDevice()) {
            if (isCurrentApplicationInstalledByPartner()) {
                partnerCode = currentApplicationInstalledByPartner;
            } else if (isCurrentApplicationPreInstalled()) {
                partnerCode = getPartnerId();
            }
        }
        return partnerCode;
    }

    /**
     * Package-private. Returns null for an empty referrer, a referrer that fails to decode, or one
     * that fails any of the three parameter checks.
     */
    String getPartnerIdFromAppsFlyer(String referrer){
        if(TextUtils.isEmpty(referrer))
            return null;
        String partnerId = null;
        try {
            // URLDecoder turns %XX escapes into characters and '+' into a space; a malformed
            // escape such as "%zz" throws IllegalArgumentException, which is caught and leaves the
            // result null.
            Uri uri = Uri.parse(DUMMY_URI_SCHEME + DUMMY_URI_DOMAIN + URLDecoder.decode(referrer, URL_CHARSET));
            boolean af_trans = !TextUtils.isEmpty(uri.getQueryParameter(APPS_FLYER_TRANSACTION_ID));
            boolean af_sub1 = APPS_FLYER_SUB1_VALUE.equalsIgnoreCase(uri.getQueryParameter(APPS_FLYER_SUB1));
            if(!TextUtils.isEmpty(uri.getQueryParameter(APPS_FLYER_PARTNER_ID)) && af_trans && af_sub1)
                partnerId = uri.getQueryParameter(APPS_FLYER_PARTNER_ID);
        }catch (UnsupportedEncodingException | IllegalArgumentException e){
            new StringBuilder("Unable to decode apps flyer link -- ").append(e.getMessage());
        }
        return partnerId;
    }

    /**
     * FLAG_UPDATED_SYSTEM_APP also counts a system app that has since been updated, so it remains
     * pre-installed after an update.
     */
    private boolean initCurrentApplicationInstalledOnSystemPartition(Context context) {
        if (context == null)
            return false;

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null)
            return false;

        String applicationPackageName = context.getPackageName();
        if (applicationPackageName == null)
            return false;

        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(applicationPackageName, 0);
            if (applicationInfo == null)
                return false;

            // Application install on system partition
            boolean isPreInstalled = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                    ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);

            if (mLogLevel.getVal() >= Config.LogLevel.BASIC.getVal()) {
                new StringBuilder().append("Is ")
                        .append(applicationPackageName)
                        .append(" pre-installed ? : ")
                        .append(isPreInstalled);
            }

            return isPreInstalled;

        } catch (PackageManager.NameNotFoundException e) {
            // A package manager that cannot find its own package is treated as not pre-installed.
            return false;
        }
    }

    private String initCurrentApplicationInstalledByPartner(Context context) {
        if (context == null)
            return null;

        String applicationPackageName = context.getPackageName();
        if (applicationPackageName == null)
            return null;

        // The key is "installation." together with the package name; a null result means no
        // partner install source.
        String agentInstallSource = AppKeyDAO.readString(context, "installation.", applicationPackageName);

        if (mLogLevel.getVal() >= Config.LogLevel.BASIC.getVal()) {
            new StringBuilder().append("Is ")
                    .append(applicationPackageName)
                    .append(" installed thanks to a partner ? : ")
                    .append(agentInstallSource != null ? "yes (" + agentInstallSource + ")" : "no");
        }

        return agentInstallSource;
    }

    /**
     * Stored values win: if any of the four is non-null, they are returned as-is even when the
     * others are null. Otherwise all four come from the partner package's meta-data. A missing
     * package or missing meta-data gives null, which makes isPartnerAPKPresentOnDevice false.
     */
    private PartnerAPKMetaData initPartnerMetaData(Context context) {
        if (context == null)
            return null;

        PartnerAPKMetaData metaData = new PartnerAPKMetaData();
        metaData.partnerId = AppKeyDAO.readString(context, "meta.", "partner_id");
        metaData.campaignId = AppKeyDAO.readString(context, "meta.", "campaign_id");
        metaData.partnerName = AppKeyDAO.readString(context, "meta.", "partner_name");
        metaData.hspart = AppKeyDAO.readString(context, "meta.", "hspart");

        if (metaData.partnerId != null || metaData.campaignId != null || metaData.partnerName != null || metaData.hspart != null)
            return metaData;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(PARTNER_APK_PACKAGE_NAME, PackageManager.GET_META_DATA);

            if (applicationInfo == null)
                return null;

            if (applicationInfo.metaData == null)
                return null;

            // Bundle.getString returns null for absent keys, so a partially filled meta-data block
            // still yields a metadata object.
            metaData.partnerId = applicationInfo.metaData.getString("partner_id");
            metaData.campaignId = applicationInfo.metaData.getString("campaign_id");
            metaData.partnerName = applicationInfo.metaData.getString("partner_name");
            metaData.hspart = applicationInfo.metaData.getString("hspart");

            return metaData;

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Data class
     */
    static class PartnerAPKMetaData {
        String partnerId;
        String campaignId;
        String partnerName;
        String hspart;

        /**
         * Private, so only PartnerManager creates instances.
         */
        private PartnerAPKMetaData() {}
    }
}
