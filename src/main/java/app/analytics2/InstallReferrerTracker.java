/*
 * Reads the install referrer string and keeps it in shared preferences: connectReferrerClient
 * returns early when one is already stored, otherwise stores a new b in referrerClient and passes
 * a callback to its c. On response code 0 the callback hands referrerClient.a() to
 * storeInstallReferrer; any other code, a success, or an exception all end in
 * disconnectReferrerClient. Failures to read or to connect are reported as the standard event
 * analytics_install_referrer_not_available.
 */
package app.analytics2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quatador.mobile.analytics.Config$EventTrigger;
import com.quatador.mobile.analytics.YSNSnoopy;

import h.c.a.a.a;
import h.c.a.a.b;
import h.c.a.a.c;
import h.c.a.a.d;

import java.util.HashMap;

public class InstallReferrerTracker {
    public a referrerClient;

    public final void storeInstallReferrer(Context context, d referrerDetails) {
        String string = referrerDetails.a.getString("install_referrer");
        // An empty or missing referrer stores nothing, so the next connectReferrerClient call
        // tries again.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        SharedPreferences.Editor edit = context.getApplicationContext().getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0).edit();
        // This is the key connectReferrerClient checks; apply updates the in-memory preferences at
        // once and writes to disk in the background.
        edit.putString("INSTALL_REFERRER", string);
        edit.apply();
        Intent intent = new Intent();
        intent.setAction("com.yahoo.mobile.client.android.snoopy.partner.INSTALL_REFERRER_RECEIVED");
        k.s.a.a.a(context).b(intent);
        YSNSnoopy.d().j("referrer", string);
    }

    public final void disconnectReferrerClient() {
        a referrerClient = this.referrerClient;
        // Does nothing when there is no client or referrerClient.b() returns false; clearing
        // referrerClient afterwards makes the callback's null check skip any later read.
        if (referrerClient != null && referrerClient.b()) {
            // Close the client and unbind it from the referrer service
            b clientImpl = (b) this.referrerClient;
            clientImpl.a_4 = 3;
            if (clientImpl.d != null) {
                k.e0.t_2.c1("InstallReferrerClient", "Unbinding from service.");
                clientImpl.b.unbindService(clientImpl.d);
                clientImpl.d = null;
            }
            clientImpl.c = null;
            this.referrerClient = null;
        }
    }

    public void connectReferrerClient(final Context context) {
        // A null context or an already stored referrer skips the whole lookup.
        if (context == null || !TextUtils.isEmpty(context.getApplicationContext().getSharedPreferences("com.yahoo.mobile.client.android.snoopy.partner", 0).getString("INSTALL_REFERRER", null))) {
            return;
        }
        this.referrerClient = new b(context);
        try {
            this.referrerClient.c(new c() {
                @Override
                public void a(int responseCode) {
                    if (responseCode == 0) {
                        try {
                            // The client may already have been cleared by a disconnect, in which
                            // case nothing is stored.
                            if (InstallReferrerTracker.this.referrerClient != null) {
                                InstallReferrerTracker.this.storeInstallReferrer(context, InstallReferrerTracker.this.referrerClient.a());
                            }
                        } catch (Exception e) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("error_message", e.getLocalizedMessage());
                            // The default app state true is replaced by false, and the exception
                            // message travels in the custom params entry.
                            EventParamsBuilder createDefault = EventParamsBuilder.createDefault();
                            createDefault.withAppState(false);
                            createDefault.params.values.put(ParamKeys.sdkName.name, "oathanalytics_android");
                            createDefault.params.values.put(ParamKeys.customParams.name, hashMap);
                            Analytics2.logStandardEvent("analytics_install_referrer_not_available", Config$EventTrigger.UNCATEGORIZED, createDefault);
                        } finally {
                            // Runs after both success and failure, so the client is always torn
                            // down once the callback finishes.
                            InstallReferrerTracker.this.disconnectReferrerClient();
                        }
                    } else {
                        InstallReferrerTracker.this.disconnectReferrerClient();
                    }
                }
            });
        } catch (SecurityException e) {
            // A SecurityException from starting the connection is reported with the default app
            // state and no custom params; referrerClient is not cleared on this path.
            EventParamsBuilder createDefault = EventParamsBuilder.createDefault();
            createDefault.params.values.put(ParamKeys.sdkName.name, "oathanalytics_android");
            Analytics2.logStandardEvent("analytics_install_referrer_not_available", Config$EventTrigger.UNCATEGORIZED, createDefault);
        }
    }
}
