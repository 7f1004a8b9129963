/*
 * Gathers install-attribution data when constructed: whether the app carries system-app flags, an
 * installation key, partner metadata and an install referrer stored in shared preferences. While
 * no referrer is stored, it registers referrerReceiver with a LocalBroadcastHub by writing
 * straight into the hub's receivers and actions maps. When the matching action arrives, the
 * receiver reloads the referrer and strips its own records from both maps. Both edits hold the
 * hub's receivers lock and change the two maps together, so each record listed under an action is
 * also listed under its receiver.
 */
package app.telemetry.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.quatador.mobile.analytics.Config$LogLevel;

import support.broadcast.content.LocalBroadcastHub;

import java.util.ArrayList;

public class InstallReferrerTracker {

    public static InstallReferrerTracker instance;

    public final String installationKey;

    /**
     * Null or empty until a referrer has been stored; while it is empty, registerReceiver adds a
     * listener.
     */
    public String installReferrer;

    public LocalBroadcastHub localBroadcastManager;
    public IntentFilter intentFilter;

    /**
     * True when the app carries FLAG_SYSTEM or FLAG_UPDATED_SYSTEM_APP, as computed by
     * isDebuggable.
     */
    public final boolean isDebuggable;

    public Config$LogLevel logLevel = Config$LogLevel.NONE;

    public static class PartnerInfo {
        public String partnerId;
        public String campaignId;
        public String partnerName;
        public String hsPartner;
    }

    /**
     * Null when there is no context or no partner metadata could be found; otherwise individual
     * fields may still be null.
     */
    public final PartnerInfo partnerInfo;
    /**
     * Returns whether the application is flagged as a system app or an updated system app.
     * <p/>
     * The flag is set when either of the following conditions are met:
     * - ApplicationInfo.FLAG_SYSTEM
     * - ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
     *
     *
     * @param context Context of the application
     * @return true if either flag is set
     */
    private static boolean isDebuggable(final Context context) {
        // A missing context, package manager, package name or application info, or a
        // NameNotFoundException, all give false.
        if (context == null) {
            return false;
        }

        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        final String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }

        try {
            final ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
            if (info != null) {
                final boolean debug = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                        || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;

                return debug;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // continue
        }

        return false;
    }

    public InstallReferrerTracker(Context context, Config$LogLevel logLevel) {
        /**
         * True if any are true:
         *    app is a system app
         *    app is a system upgrade app
         */
        isDebuggable = isDebuggable(context);

        // installationKey needs a non-null context, while partnerInfo and isDebuggable check for
        // null themselves.
        installationKey = (context != null) ? installationKey(context) : null;
        partnerInfo = partnerInfo(context);

        this.logLevel = logLevel;
        // Without an application context no stored referrer is read and no receiver is registered.
        if (context == null || context.getApplicationContext() == null) {
            installReferrer = null;
        } else {
            loadInstallReferrer(context);
            registerReceiver(context);
        }
    }

    public final void loadInstallReferrer(Context applicationContext) {
        final SharedPreferences sp = applicationContext.getApplicationContext()
                .getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0);
        if (sp == null) {
            installReferrer = null;
            return;
        }
        // A missing INSTALL_REFERRER entry leaves the referrer null, which makes registerReceiver
        // listen for it.
        installReferrer = sp.getString("INSTALL_REFERRER", null);
    }

    public BroadcastReceiver referrerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Action names are compared ignoring case, and any other action is ignored.
            if ("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED".equalsIgnoreCase(intent.getAction())) {
                InstallReferrerTracker.this.loadInstallReferrer(context);
                InstallReferrerTracker.this.registerReceiver(context);
                // Unregister this receiver from the local broadcast registry
                LocalBroadcastHub manager = InstallReferrerTracker.this.localBroadcastManager;
                if (manager != null) {
                    BroadcastReceiver receiver = InstallReferrerTracker.this.referrerReceiver;
                    synchronized (manager.receivers) {
                        // Removing the receiver's entry returns all its records; each is marked
                        // dead and then deleted from every action list it appears in, matched by
                        // receiver identity.
                        ArrayList<LocalBroadcastHub.ReceiverRecord> records = manager.receivers.remove(receiver);
                        if (records != null) {
                            for (int i = records.size() - 1; i >= 0; i--) {
                                LocalBroadcastHub.ReceiverRecord record = records.get(i);
                                record.dead = true;
                                for (int j = 0; j < record.filter.countActions(); j++) {
                                    String action = record.filter.getAction(j);
                                    ArrayList<LocalBroadcastHub.ReceiverRecord> actionRecords = manager.actions.get(action);
                                    if (actionRecords != null) {
                                        // Iterating backwards lets remove(k) shift later elements
                                        // without skipping any.
                                        for (int k = actionRecords.size() - 1; k >= 0; k--) {
                                            LocalBroadcastHub.ReceiverRecord actionRecord = actionRecords.get(k);
                                            if (actionRecord.receiver == receiver) {
                                                actionRecord.dead = true;
                                                actionRecords.remove(k);
                                            }
                                        }
                                        // An action left with no records is dropped from the map,
                                        // so the actions map holds only non-empty lists.
                                        if (actionRecords.size() <= 0) {
                                            manager.actions.remove(action);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    public final void registerReceiver(Context applicationContext) {
        // TextUtils.isEmpty treats null and empty alike, so registration happens only while no
        // referrer is known.
        if (TextUtils.isEmpty(installReferrer)) {
            localBroadcastManager = LocalBroadcastHub.getInstance(applicationContext);
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");
            LocalBroadcastHub manager = localBroadcastManager;
            BroadcastReceiver receiver = referrerReceiver;
            IntentFilter filter = intentFilter;
            synchronized (manager.receivers) {
                // One record is created per call and appended to both maps, so repeated calls add
                // duplicate records for the same receiver.
                LocalBroadcastHub.ReceiverRecord record = new LocalBroadcastHub.ReceiverRecord(filter, receiver);
                ArrayList<LocalBroadcastHub.ReceiverRecord> records = manager.receivers.get(receiver);
                if (records == null) {
                    records = new ArrayList<>(1);
                    manager.receivers.put(receiver, records);
                }
                records.add(record);
                // The record is indexed under each action of the filter; this filter has exactly
                // one.
                for (int i = 0; i < filter.countActions(); i++) {
                    String action = filter.getAction(i);
                    ArrayList<LocalBroadcastHub.ReceiverRecord> actionRecords = manager.actions.get(action);
                    if (actionRecords == null) {
                        actionRecords = new ArrayList<>(1);
                        manager.actions.put(action, actionRecords);
                    }
                    actionRecords.add(record);
                }
            }

        }
    }

    private static String installationKey(final Context context) {
        final String packageName = context.getPackageName();
        // Without a package name no key is looked up.
        if (packageName == null) {
            return null;
        }

        final String installationKey = Predicates.s1(context, "installation.", packageName);

        return installationKey;
    }

    private static PartnerInfo partnerInfo(final Context context) {
        if (context == null) {
            return null;
        }

        final PartnerInfo info = new PartnerInfo();
        info.partnerId = Predicates.s1(context, "meta.", "partner_id");
        info.campaignId = Predicates.s1(context, "meta.", "campaign_id");
        info.partnerName = Predicates.s1(context, "meta.", "partner_name");
        info.hsPartner = Predicates.s1(context, "meta.", "hspart");

        // Only when all four values are null does it fall back to another installed package's
        // metadata; a partial set is returned as is.
        if (info.partnerId == null && info.campaignId == null && info.hsPartner == null &&info.partnerName == null) {
            try {
                final ApplicationInfo metaData = context.getPackageManager().getApplicationInfo("com.yahoo.android.locker", PackageManager.GET_META_DATA);
                if (metaData != null && metaData.metaData != null) {
                    info.partnerId = metaData.metaData.getString("partner_id");
                    info.campaignId = metaData.metaData.getString("campaign_id");
                    info.partnerName = metaData.metaData.getString("partner_name");
                    info.hsPartner = metaData.metaData.getString("hspart");
                } else {
                    // If that package has no metadata or is not installed, the whole result is
                    // null rather than an empty PartnerInfo.
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        return info;
    }
}
