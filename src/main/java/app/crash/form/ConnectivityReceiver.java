/*
 * Broadcast receiver that, for connectivity-change intents only, asks the ConnectivityManager for
 * the active network and hands it to the helper; other actions are ignored.
 */
package app.crash.form;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.yahoo.mobile.client.share.crashmanager.PririTraContextHelper;

import priritra.util.CrashLog;

public class ConnectivityReceiver extends BroadcastReceiver {
    public final PririTraContextHelper helper;
    public final ConnectivityManager connectivityManager;

    public ConnectivityReceiver(PririTraContextHelper helper, ConnectivityManager connManager) {
        super();
        this.helper = helper;
        this.connectivityManager = connManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // A RuntimeException from the lookup or from the helper is logged and swallowed, so it
            // never leaves onReceive.
            try {
                // getActiveNetworkInfo can return null when no network is active; that null is
                // passed on as is.
                helper.sendConnectivityUpdate(
                        connectivityManager.getActiveNetworkInfo());

            } catch (RuntimeException e) {
                CrashLog.logException(e, "in PririTraContextHelper.onReceive");
            }
        }
    }
}
